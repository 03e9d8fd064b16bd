/*
 * Listener that receives the loaded TrendingContent items, or a signal that loading failed.
 */
package com.dorvolia.src.interfaces;

import com.dorvolia.src.model.local.TrendingContent;

import java.util.List;

public interface TrendingLoadedInterface {
    void trendingLoaded(List<TrendingContent> trending);
    void trendingFailedToLoad();
}
