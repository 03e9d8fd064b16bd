/*
 * Callback asking one chat section's list to scroll to its bottom.
 */
package com.dorvolia.src.interfaces;

import com.dorvolia.src.model.local.LiveChatSection;

public interface ChatScrollingInterface {
    void scrollToBottom(LiveChatSection liveChatSection, boolean animated);
}
