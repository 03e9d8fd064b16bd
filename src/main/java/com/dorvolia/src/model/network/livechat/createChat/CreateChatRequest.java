/*
 * Request body for creating a chat: the message text plus a CreateChatMetadata object nested under
 * "metadata".
 */
package com.dorvolia.src.model.network.livechat.createChat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class CreateChatRequest {

    @Expose
    @SerializedName("content")
    private String content;

    /**
     * If null, Gson leaves this key out unless set to serialize nulls.
     */
    @Expose
    @SerializedName("metadata")
    private CreateChatMetadata metadata;

}
