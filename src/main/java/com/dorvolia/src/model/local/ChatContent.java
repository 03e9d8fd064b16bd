/*
 * Wraps one chat message with its author and, for a reply, the ChatContent it answers, so replies
 * form a chain that is serialized along with the message; hidden is the only field with a setter.
 */
package com.dorvolia.src.model.local;

import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.livechat.ChatResponse;

import java.io.Serializable;

public class ChatContent implements Serializable {
    private ChatResponse chat;
    private UserResponse user;
    private ChatContent replyingTo;
    private Boolean hidden;

    public ChatContent(ChatResponse chat, UserResponse user, ChatContent replyingTo) {
        this.chat = chat;
        this.user = user;
        this.replyingTo = replyingTo;
    }

    /**
     * hidden is null until setHidden runs, so unboxing isHidden() before then throws
     * NullPointerException.
     */
    public Boolean isHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public ChatContent getReplyingTo() {
        return replyingTo;
    }

    public ChatResponse getChat() {
        return chat;
    }

    public UserResponse getUser() {
        return user;
    }
}
