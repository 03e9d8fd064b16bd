/*
 * One trending list item holding a trending result, an ad view, or both as given, with a random
 * UUID created for each instance as its identity.
 */
package com.dorvolia.src.model.local;

import android.view.ViewGroup;

import com.dorvolia.src.model.network.comments.trending.TrendingResponse;

import java.util.UUID;

public class TrendingContent {
    public TrendingResponse.TrendingResultResponse trending;
    public ViewGroup ad;
    public UUID uuid;
    public TrendingContent(TrendingResponse.TrendingResultResponse trending, ViewGroup commentAd) {
        this.uuid = UUID.randomUUID();
        this.trending = trending;
        this.ad = commentAd;
    }
}
