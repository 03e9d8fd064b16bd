/*
 * Carries a user's comment activity counts parsed by Gson: content created, likes and dislikes
 * given, and likes and dislikes received.
 */
package com.dorvolia.src.model.network.comments.commentsProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CommentsProfileResponse {

    /**
     * Each count is a boxed Integer, so it is null rather than zero when its key is absent.
     */
    @Expose
    @SerializedName("content_created")
    public Integer contentCreated;

    @Expose
    @SerializedName("dislikes_created")
    public Integer dislikesCreated;

    @Expose
    @SerializedName("likes_created")
    public Integer likesCreated;

    @Expose
    @SerializedName("likes_received")
    public Integer likesReceived;

    @Expose
    @SerializedName("dislikes_received")
    public Integer dislikesReceived;
}
