/*
 * Listener for story loading that delivers ChatContent items, a loading-more flag, or a failure
 * signal.
 */
package com.dorvolia.src.interfaces;

import com.dorvolia.src.model.local.ChatContent;

import java.util.List;

public interface StoryLoadedInterface {
    void storiesLoaded(List<ChatContent> chats);
    void storiesLoadingMore(boolean isLoading);
    void storiesFailedToLoad();
}
