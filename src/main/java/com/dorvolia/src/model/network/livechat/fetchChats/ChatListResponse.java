/*
 * One page of fetched chats plus a flag for more pages.
 */
package com.dorvolia.src.model.network.livechat.fetchChats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvolia.src.model.network.livechat.ChatResponse;

import java.util.ArrayList;

import lombok.Data;

@Data
public class ChatListResponse {

    /**
     * Boxed, so it is null if the key is absent.
     */
    @Expose
    @SerializedName("more_available")
    public Boolean moreAvailable;

    /**
     * Null rather than empty when "contents" is missing.
     */
    @Expose
    @SerializedName("contents")
    public ArrayList<ChatResponse> contents = null;

}
