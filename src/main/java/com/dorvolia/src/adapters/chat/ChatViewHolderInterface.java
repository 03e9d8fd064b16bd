/*
 * Callbacks a chat row uses to hand user actions back to its host: toggling reported content,
 * moderation changes, showing options, and opening a profile, a message or a reply.
 */
package com.dorvolia.src.adapters.chat;

import com.dorvolia.src.model.local.ChatContent;
import com.dorvolia.src.model.network.authentication.UserResponse;

public interface ChatViewHolderInterface {

    void setChatHidden(ChatContent chatContent, Boolean hide);

    void disableChat(ChatContent chatContent);

    void enableChat(ChatContent chatContent);

    void unflagChat(ChatContent chatContent);

    void deleteChat(ChatContent chatContent);

    /**
     * Offers the moderation actions for the message.
     */
    void showOptions(ChatContent chatContent);

    void openProfile(UserResponse user);

    void openChat(ChatContent chatContent);

    void openReply(ChatContent chatContent);
}
