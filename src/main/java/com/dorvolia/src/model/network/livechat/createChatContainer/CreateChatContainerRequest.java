/*
 * Request body naming a chat container by ID and title; the generated constructor takes
 * containerId first, then title.
 */
package com.dorvolia.src.model.network.livechat.createChatContainer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class CreateChatContainerRequest {

    @Expose
    @SerializedName("container_id")
    private String containerId;

    @Expose
    @SerializedName("title")
    private String title;

}
