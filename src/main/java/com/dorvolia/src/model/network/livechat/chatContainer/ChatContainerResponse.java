/*
 * Holds one chat response decoded from JSON by Gson: a page of chat messages, the container they
 * belong to, and a flag for whether more messages can be fetched. Lombok @Data generates its
 * accessors.
 */
package com.dorvolia.src.model.network.livechat.chatContainer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvolia.src.model.network.livechat.ChatResponse;
import com.dorvolia.src.model.network.livechat.chatContainerById.ChatContainerByIdResponse;

import java.util.ArrayList;

import lombok.Data;

@Data
public class ChatContainerResponse {

    @Expose
    @SerializedName("more_available")
    public Boolean moreAvailable;

    @Expose
    @SerializedName("content_container_uuid")
    public String contentContainerUUID;

    @Expose
    @SerializedName("container")
    public ChatContainerByIdResponse container;

    @Expose
    @SerializedName("contents")
    public ArrayList<ChatResponse> contents = null;
}
