/*
 * Receives the trending result of a row the user tapped.
 */
package com.dorvolia.src.adapters.trending;

import com.dorvolia.src.model.network.comments.trending.TrendingResponse;

public interface TrendingViewHolderInterface {
    void trendingSelected(TrendingResponse.TrendingResultResponse result);
}
