/*
 * Request body for creating a review, holding the text, a rating and the origin metadata, each
 * sent under its matching JSON key.
 */
package com.dorvolia.src.model.network.livereviews.createReview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CreateReviewRequest {
    @Expose
    @SerializedName("content")
    private String content;
    /**
     * Integer rather than int, so a null rating is left out of the JSON under Gson's default
     * settings.
     */
    @Expose
    @SerializedName("rating")
    private Integer rating;
    @Expose
    @SerializedName("metadata")
    private CreateReviewMetadata metadata;

    public CreateReviewRequest(String content, Integer rating, CreateReviewMetadata metadata) {
        this.content = content;
        this.rating = rating;
        this.metadata = metadata;
    }
}
