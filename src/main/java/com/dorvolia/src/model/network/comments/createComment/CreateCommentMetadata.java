/*
 * Describes the page a new comment comes from, and is serialized by Gson as the metadata object of
 * a create-comment request.
 */
package com.dorvolia.src.model.network.comments.createComment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The all-arguments constructor takes title, summary, image URL, then URL, in field order.
 */
@Data
@AllArgsConstructor
public class CreateCommentMetadata {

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
}
