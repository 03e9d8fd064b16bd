/*
 * Request body for replying in a chat: the message text plus a ReplyChatMetadata object nested
 * under "metadata".
 */
package com.dorvolia.src.model.network.livechat.replyChat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class ReplyChatRequest {

    @Expose
    @SerializedName("content")
    private String content;

    /**
     * If null, Gson leaves this key out unless set to serialize nulls.
     */
    @Expose
    @SerializedName("metadata")
    private ReplyChatMetadata metadata;

}
