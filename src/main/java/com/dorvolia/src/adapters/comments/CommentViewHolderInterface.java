/*
 * Actions that a comment row forwards to its host screen: options, follow, reply, like and dislike
 * toggles, profile, links and loading replies. Several of them return a boolean to the row.
 */
package com.dorvolia.src.adapters.comments;

import com.dorvolia.src.model.local.CommentContent;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.comments.CommentResponse;

public interface CommentViewHolderInterface {
    void showOptions(CommentContent commentContent);
    boolean followUser(CommentContent commentContent);
    void replyComment(CommentResponse comment);
    boolean likeComment(CommentContent commentContent);
    boolean unlikeComment(CommentContent commentContent);
    boolean dislikeComment(CommentContent commentContent);
    boolean undislikeComment(CommentContent commentContent);
    void openProfile(UserResponse user);
    void openLink(String url);
    void loadReplies(CommentContent commentContent);
}
