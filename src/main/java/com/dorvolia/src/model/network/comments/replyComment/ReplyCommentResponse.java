/*
 * Gson response body returning one content UUID read from the JSON key content_uuid.
 */
package com.dorvolia.src.model.network.comments.replyComment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ReplyCommentResponse {
    @SerializedName("content_uuid")
    @Expose
    private String contentUUID;
}
