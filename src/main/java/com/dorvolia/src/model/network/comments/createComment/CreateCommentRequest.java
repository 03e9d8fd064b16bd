/*
 * Request body for a new comment, built in one call from content then metadata and serialized by
 * Gson.
 */
package com.dorvolia.src.model.network.comments.createComment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class CreateCommentRequest {

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("metadata")
    private CreateCommentMetadata metadata;
}
