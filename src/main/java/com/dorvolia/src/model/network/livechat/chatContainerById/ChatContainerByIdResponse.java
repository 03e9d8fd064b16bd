/*
 * Describes a chat container decoded by Gson from JSON: its ids, owner actor, title, visible
 * content count and a nested settings object. Lombok @Data supplies accessors, equals, hashCode
 * and toString for both classes. The settings class can also report whether the container is past
 * its expiry time.
 */
package com.dorvolia.src.model.network.livechat.chatContainerById;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class ChatContainerByIdResponse {

    @Expose
    @SerializedName("container_id")
    public String containerId;

    @Expose
    @SerializedName("content_container_uuid")
    public String contentContainerUUID;

    @Expose
    @SerializedName("actor_uuid")
    public String actorUUID;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("total_visible_content")
    public Integer total_visible_content;

    @Expose
    @SerializedName("settings")
    public ChatContainerSettings settings;

    @Data
    public class ChatContainerSettings implements Serializable {

        @Expose
        @SerializedName("activation_time")
        public Long activation_time;

        @Expose
        @SerializedName("expiry_time")
        public Long expiryTime;

        @Expose
        @SerializedName("maximum_toplevel_body_length")
        public Integer maximum_toplevel_body_length;

        @Expose
        @SerializedName("is_toplevel_premoderation_enabled")
        public Boolean is_toplevel_premoderation_enabled;

        @Expose
        @SerializedName("is_reply_premoderation_enabled")
        public Boolean is_reply_premoderation_enabled;

        @Expose
        @SerializedName("maximum_content_length")
        public Integer maximum_content_length;

        @Expose
        @SerializedName("is_hidden")
        public Boolean isHidden;

        /**
         * Compares expiryTime with System.currentTimeMillis, so expiryTime must be in epoch
         * milliseconds. A missing expiry counts as not expired. For example, expiryTime 1000 at
         * time 1001 gives true, and at 1000 gives false.
         */
        public boolean isExpired() {
            // The null test must come first, because unboxing a null expiryTime in the comparison
            // would throw NullPointerException.
            return expiryTime != null && System.currentTimeMillis() > expiryTime;
        }
    }
}
