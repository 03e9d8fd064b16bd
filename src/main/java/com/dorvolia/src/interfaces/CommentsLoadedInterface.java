/*
 * Listener for comment loading: total count, the loaded CommentNode list, the loading-more state,
 * and failure.
 */
package com.dorvolia.src.interfaces;

import com.dorvolia.src.model.local.CommentNode;

import java.util.List;

public interface CommentsLoadedInterface {
    void commentCountLoaded(int count, boolean calledFromOnCreateMethod);
    void commentsLoaded(List<CommentNode> comment);
    void commentsLoadingMore(boolean isLoading);
    void commentsFailedToLoad();
}
