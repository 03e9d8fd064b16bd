/*
 * Reads the container UUID from a create-container reply; a missing key leaves it null.
 */
package com.dorvolia.src.model.network.livechat.createChatContainer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CreateChatContainerResponse {

    @Expose
    @SerializedName("content_container_uuid")
    private String contentContainerUUID;

}
