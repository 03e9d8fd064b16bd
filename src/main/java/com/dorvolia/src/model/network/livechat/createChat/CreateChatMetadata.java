/*
 * Holds the origin title, summary, image URL and link sent as a new chat's metadata, each written
 * by Gson under its snake_case key.
 */
package com.dorvolia.src.model.network.livechat.createChat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The generated constructor takes the four strings in field order, title first and URL last.
 */
@AllArgsConstructor
@Data
public class CreateChatMetadata {

    @Expose
    @SerializedName("origin_title")
    private String originTitle;

    @Expose
    @SerializedName("origin_summary")
    private String originSummary;

    @Expose
    @SerializedName("origin_image_url")
    private String originImageUrl;

    @Expose
    @SerializedName("origin_url")
    private String originUrl;

}
