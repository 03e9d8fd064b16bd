/*
 * Kinds of action reported through VFActionsInterface, each passed with a VFActionData payload.
 */
package com.dorvolia.src.model.local;

public enum VFActionType {
    seeMoreCommentsPressed,
    writeNewCommentPressed,
    closeNewCommentPressed,
    openProfilePressed,
    notificationPressed,
    closeProfilePressed,
    trendingArticlePressed,
    commentPosted,
    replyPosted,
    authPressed
}
