/*
 * Holds one websocket event payload as Gson reads it from JSON, with each field bound to the
 * snake_case key in its @SerializedName, and converts chat payloads into a ChatResponse. Every
 * field is a boxed or reference type, so a key missing from the JSON leaves its field null.
 */
package com.dorvolia.src.model.network.websocket.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvolia.src.model.network.livechat.ChatResponse;

import java.util.ArrayList;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so two
 * payloads holding the same values compare equal.
 */
@Data
public class EventPayloadResponse {

    @SerializedName("actor_uuid")
    @Expose
    public String actorUUID;
    @SerializedName("is_picked")
    @Expose
    public Boolean isPicked;
    @SerializedName("is_edited")
    @Expose
    public Boolean isEdited;
    @SerializedName("is_pinned")
    @Expose
    public Boolean isPinned;
    @SerializedName("content_uuid")
    @Expose
    public String contentUUID;
    @SerializedName("origin")
    @Expose
    public String origin;
    @SerializedName("parent_uuid")
    @Expose
    public String parentUUID;
    @SerializedName("section_uuid")
    @Expose
    public String sectionUUID;
    @SerializedName("thread_uuid")
    @Expose
    public String threadUUID;
    /**
     * A boxed Long, so a missing "time" key gives null, not zero.
     */
    @SerializedName("time")
    @Expose
    public Long time;
    @SerializedName("total_dislikes")
    @Expose
    public Long totalDislikes;
    @SerializedName("total_likes")
    @Expose
    public Long totalLikes;
    @SerializedName("total_flags")
    @Expose
    public Long totalFlags;
    @SerializedName("total_replies")
    @Expose
    public Long totalReplies;
    @SerializedName("total_direct_replies")
    @Expose
    public Long totalDirectReplies;
    @SerializedName("total_banned_replies")
    @Expose
    public Long totalBannedReplies;
    @SerializedName("date_created")
    @Expose
    public Long dateCreated;
    @SerializedName("state")
    @Expose
    public String state;
    @SerializedName("content")
    @Expose
    public String content;
    /**
     * Filled from the JSON key content_container_uuid and passed as the first ChatResponse
     * constructor argument.
     */
    @SerializedName("content_container_uuid")
    @Expose
    public String contentContainerContainerUUID;
    @SerializedName("notification_uuid")
    @Expose
    public String notificationUUID;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("notification_type")
    @Expose
    public String notificationType;
    @SerializedName("target_url")
    @Expose
    public String targetUrl;
    @SerializedName("target_title")
    @Expose
    public String targetTitle;
    @SerializedName("target_description")
    @Expose
    public String targetDescription;
    @SerializedName("target_image_url")
    @Expose
    public String targetImageUrl;

    /**
     * Copies fields by position into the ChatResponse constructor, with null in two slots and a
     * new empty list in one. The state string must exactly match a ChatState constant name:
     * valueOf throws IllegalArgumentException for any other string, such as a lowercase variant,
     * and NullPointerException when state is null.
     */
    public ChatResponse toChatResponse() {
        return new ChatResponse(contentContainerContainerUUID,
                contentUUID, parentUUID, threadUUID, actorUUID, null, content, time,
                dateCreated, totalReplies, totalFlags, totalDirectReplies, totalBannedReplies,
                totalLikes, new ArrayList<>(), totalDislikes, isEdited, isPinned, isPicked,
                origin, null, ChatResponse.ChatState.valueOf(state));
    }
}
