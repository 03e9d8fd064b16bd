/*
 * Holds the new comment's identifier from the create-comment response, read through the
 * Lombok-generated getter.
 */
package com.dorvolia.src.model.network.comments.createComment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CreateCommentResponse {

    @Expose
    @SerializedName("content_uuid")
    private String contentUUID;
}
