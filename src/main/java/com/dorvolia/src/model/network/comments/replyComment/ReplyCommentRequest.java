/*
 * Gson request body for a reply, holding the text content, the origin metadata and two UUIDs for
 * the container and the content. Its JSON keys are camelCase, as written in the sketch below.
 */
package com.dorvolia.src.model.network.comments.replyComment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 {
 "content": string,
 "metadata": ReplyCommentMetadata,
 "contentContainerUUID": string,
 "contentUUID": string
 }
 */

@Data
public class ReplyCommentRequest {

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("contentUUID")
    private String contentUUID;

    @Expose
    @SerializedName("contentContainerUUID")
    private String contentContainerUUID;

    @Expose
    @SerializedName("metadata")
    private ReplyCommentMetadata metadata;

    /**
     * Parameters follow the sketch's order, not the field order, so both UUID strings sit last;
     * swapping them still compiles but sends each under the other key.
     */
    public ReplyCommentRequest(String content, ReplyCommentMetadata metadata, String contentContainerUUID,
            String contentUUID) {
        this.content = content;
        this.metadata = metadata;
        this.contentUUID = contentUUID;
        this.contentContainerUUID = contentContainerUUID;
    }
}
