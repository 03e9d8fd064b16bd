/*
 * Describes one live-chat content item as read from or written to JSON with Gson, mapping each
 * snake_case key to a field through @SerializedName. Lombok generates accessors, equals, hashCode
 * and toString, plus a constructor taking every field in declaration order. A nested metadata
 * class and two enums hold the structured parts.
 */
package com.dorvolia.src.model.network.livechat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ChatResponse implements Serializable {

    @Expose
    @SerializedName("content_container_uuid")
    public String contentContainerUUID;

    @Expose
    @SerializedName("content_uuid")
    public String contentUUID;

    @Expose
    @SerializedName("parent_uuid")
    public String parentUUID;

    @Expose
    @SerializedName("thread_uuid")
    public String threadUUID;

    @Expose
    @SerializedName("actor_uuid")
    public String actorUUID;

    @Expose
    @SerializedName("metadata")
    public ChatMetadata metadata;

    @Expose
    @SerializedName("content")
    public String content;

    /**
     * Timestamps, counters and flags use boxed types, so a key missing from the JSON leaves the
     * field null rather than zero or false.
     */
    @Expose
    @SerializedName("time")
    public Long time;

    @Expose
    @SerializedName("date_created")
    public Long dateCreated;

    @Expose
    @SerializedName("total_replies")
    public Long totalReplies;

    @Expose
    @SerializedName("total_flags")
    public Long totalFlags;

    @Expose
    @SerializedName("total_direct_replies")
    public Long totalDirectReplies;

    @Expose
    @SerializedName("total_banned_replies")
    public Long totalBannedReplies;

    @Expose
    @SerializedName("total_likes")
    public Long totalLikes;

    @Expose
    @SerializedName("actions")
    public List<ChatAction> actions = new ArrayList<>();

    @Expose
    @SerializedName("total_dislikes")
    public Long totalDislikes;

    @Expose
    @SerializedName("is_edited")
    public Boolean isEdited;

    @Expose
    @SerializedName("is_pinned")
    public Boolean isPinned;

    @Expose
    @SerializedName("is_picked")
    public Boolean isPicked;

    @Expose
    @SerializedName("origin")
    public String origin;

    @Expose
    @SerializedName("simplified_state")
    public String simplifiedState;

    @Expose
    @SerializedName("state")
    public ChatState state;

    /**
     * Gson matches these constants by their exact lowercase names, so an action string such as
     * "like" maps to like, and an unrecognised one deserializes as null.
     */
    public enum ChatAction {
        like,
        flag,
        dislike,
    }

    public enum ChatState{
        deleted,
        visible,
        spam,
        disabled,
        awaiting_moderation
    }

    /**
     * This is a non-static inner class, so creating one in code needs an enclosing ChatResponse
     * instance.
     */
    public @Data class ChatMetadata implements Serializable
    {
        @Expose
        @SerializedName("origin_title")
        public String originTitle;

        @Expose
        @SerializedName("origin_summary")
        public String originSummary;

        @Expose
        @SerializedName("origin_url")
        public String originUrl;

        @Expose
        @SerializedName("origin_image_url")
        public String originImageUrl;

        @Expose
        @SerializedName("origin_image_alt")
        public String originImageAlt;
    }
}
