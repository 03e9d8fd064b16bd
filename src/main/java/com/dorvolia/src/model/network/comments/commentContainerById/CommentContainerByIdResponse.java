/*
 * Models the comment container response that Gson maps from JSON. It holds the container's
 * identifiers, title and visible-content count, plus two nested objects: settings for posting
 * limits and the active time window, and a ratings summary with a per-star distribution. Each JSON
 * key is bound to its field through @SerializedName, and Lombok @Data adds accessors, equals,
 * hashCode and toString. The only logic is the time-window check in the settings class, which
 * compares its stored times with the current clock.
 */
package com.dorvolia.src.model.network.comments.commentContainerById;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class CommentContainerByIdResponse {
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
    public CommentContainerSettings settings;

    @Expose
    @SerializedName("ratings_summary")
    public RatingSummary ratingsSummary;

    /**
     * Carries the per-container limits and the activation/expiry window that hasStarted, isExpired
     * and isActive read.
     */
    @Data
    public class CommentContainerSettings implements Serializable {

        @Expose
        @SerializedName("activation_time")
        public Long activationTime; // unix ts

        /**
         * A null activationTime means no start limit, so this returns true; otherwise the value is
         * compared directly against System.currentTimeMillis(), inclusive at the boundary.
         */
        public boolean hasStarted() {
            if (activationTime == null) return true;

            return System.currentTimeMillis() >= activationTime;
        }

        @Expose
        @SerializedName("expiry_time")
        public Long expiryTime; // unix ts

        /**
         * A null expiryTime means the container never expires; the strict > leaves the exact
         * expiry instant still unexpired.
         */
        public boolean isExpired() {
            if (expiryTime == null) return false;

            return System.currentTimeMillis() > expiryTime;
        }

        /**
         * Both checks must pass: with activationTime 1000 and expiryTime 2000, a clock of 999 is
         * inactive, 1000 through 2000 is active, and 2001 is expired.
         */
        public boolean isActive() {
            if (isExpired()) return false;
            if (!hasStarted()) return false;

            return true;
        }

        @Expose
        @SerializedName("is_top_comment_filtering_enabled")
        public Boolean isTopCommentsFilteringEnabled;

        @Expose
        @SerializedName("maximum_toplevel_body_length")
        public Integer maximum_toplevel_body_length;

        @Expose
        @SerializedName("is_toplevel_removal_enabled")
        public Boolean is_toplevel_removal_enabled;

        @Expose
        @SerializedName("is_toplevel_premoderation_enabled")
        public Boolean is_toplevel_premoderation_enabled;

        @Expose
        @SerializedName("is_toplevel_editing_enabled")
        public Boolean is_toplevel_editing_enabled;

        @Expose
        @SerializedName("toplevel_editing_duration")
        public Integer toplevel_editing_duration;

        @Expose
        @SerializedName("maximum_reply_body_length")
        public Long maximum_reply_body_length;

        @Expose
        @SerializedName("is_reply_removal_enabled")
        public Boolean is_reply_removal_enabled;

        @Expose
        @SerializedName("is_reply_premoderation_enabled")
        public Boolean is_reply_premoderation_enabled;

        @Expose
        @SerializedName("reply_editing_duration")
        public Long reply_editing_duration;

        @Expose
        @SerializedName("maximum_content_length")
        public Integer maximumContentLength;

        @Expose
        @SerializedName("is_content_removal_enabled")
        public Boolean isContentRemovalEnabled;

        @Expose
        @SerializedName("is_content_premoderation_enabled")
        public Boolean isContentPremoderationEnabled;

        @Expose
        @SerializedName("is_content_editing_enabled")
        public Boolean isContentEditingEnabled;

        @Expose
        @SerializedName("content_editing_duration")
        public Long contentEditingDuration;

        @Expose
        @SerializedName("is_hidden")
        public Boolean isHidden;
    }

    @Data
    public class RatingSummary {

        @Expose
        @SerializedName("total_ratings")
        public Integer totalRatings;

        @Expose
        @SerializedName("avg_rating")
        public Double averageRating;

        @Expose
        @SerializedName("distribution")
        public Distribution distribution;

        @Data
        public class Distribution {
            @Expose
            @SerializedName("1")
            public Double value1;

            @Expose
            @SerializedName("2")
            public Double value2;

            @Expose
            @SerializedName("3")
            public Double value3;

            @Expose
            @SerializedName("4")
            public Double value4;

            @Expose
            @SerializedName("5")
            public Double value5;
        }
    }


}
