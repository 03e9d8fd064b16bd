/*
 * Gson metadata describing a reply's origin: title, summary, image URL and URL, each under an
 * origin_ snake_case key. Only the all-args constructor exists.
 */
package com.dorvolia.src.model.network.comments.replyComment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ReplyCommentMetadata {
    @SerializedName("origin_title")
    @Expose
    private String originTitle;
    @SerializedName("origin_summary")
    @Expose
    private String originSummary;
    @SerializedName("origin_image_url")
    @Expose
    private String originImageUrl;
    @SerializedName("origin_url")
    @Expose
    private String originUrl;
}
