/*
 * Chat list sections, passed to the chat loading and scrolling callbacks to say which list is
 * meant.
 */
package com.dorvolia.src.model.local;

public enum LiveChatSection{
    moderation,
    chatList
}
