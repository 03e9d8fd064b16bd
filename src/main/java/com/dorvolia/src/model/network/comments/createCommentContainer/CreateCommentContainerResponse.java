/*
 * Gson response body holding one content container UUID, read from the JSON key
 * content_container_uuid, with Lombok-generated accessors.
 */
package com.dorvolia.src.model.network.comments.createCommentContainer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CreateCommentContainerResponse {
    @SerializedName("content_container_uuid")
    @Expose
    private String contentContainerUUID;
}
