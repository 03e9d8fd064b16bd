package com.dorvolia.src.interfaces;

import com.dorvolia.src.model.local.ChatContent;
import com.dorvolia.src.model.local.LiveChatSection;

import java.util.List;

/**
 * Live chat load callbacks; each method except newChatPosted names the LiveChatSection it
 * concerns, so one listener can serve both sections.
 */
public interface ChatLoadedInterface {
    //Fired when a new chat was posted
    void newChatPosted();
    //Fired when the chat successfully loaded chats
    void chatsLoaded(LiveChatSection liveChatSection, List<ChatContent> chat, boolean showLoadMore);
    //Fired when the chats start / are loading
    void chatsLoadingMore(LiveChatSection liveChatSection, boolean isLoading);
    //Fired when the chat failed to load
    void chatsFailedToLoad(LiveChatSection liveChatSection);
}
