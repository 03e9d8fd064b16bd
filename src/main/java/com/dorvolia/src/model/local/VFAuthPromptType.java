/*
 * Values stored through VFActionData.setAuthPromptType, naming the interaction, such as like, flag
 * or follow.
 */
package com.dorvolia.src.model.local;

public enum VFAuthPromptType {
    dislike,
    like,
    standaloneBellPressed,
    bellPressed,
    header,
    postContent,
    followConversation,
    followUser,
    muteUser,
    flag
}
