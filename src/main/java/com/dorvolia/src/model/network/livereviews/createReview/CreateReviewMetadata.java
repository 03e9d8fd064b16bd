/*
 * Carries four strings describing the origin a review refers to, serialized by Gson under
 * origin-prefixed keys and nested as the metadata of a review creation request.
 */
package com.dorvolia.src.model.network.livereviews.createReview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CreateReviewMetadata {
    @Expose
    @SerializedName("origin_title")
    private String originTitle;
    @Expose
    @SerializedName("origin_summary")
    private String originSummary;
    @Expose
    @SerializedName("origin_image_url")
    private String originImageUrl;
    @Expose
    @SerializedName("origin_url")
    private String originUrl;

    /**
     * Arguments run title, summary, image URL, then URL, and all are Strings, so swapping two
     * still compiles and sends the wrong values.
     */
    public CreateReviewMetadata(String originTitle, String originSummary, String originImageUrl, String originUrl) {
        this.originTitle = originTitle;
        this.originSummary = originSummary;
        this.originImageUrl = originImageUrl;
        this.originUrl = originUrl;
    }
}
