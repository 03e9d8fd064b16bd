/*
 * Holds the parsed form of a JSON payload with two lists: flat broadcast entries, and notification
 * groups that each carry their own list of individual entries. Gson fills each field from the JSON
 * key in its @SerializedName. Lombok's @Data adds getters, setters, equals, hashCode and toString
 * to the outer class and to each nested class.
 */
package com.dorvolia.src.model.network.notifications.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class AllNotificationsResponse {


    @Expose
    @SerializedName("broadcasts")
    public List<BroadcastResponse> broadcasts;

    @Expose
    @SerializedName("notifications")
    public List<NotificationResponse> notifications;

    /**
     * A single broadcast entry. Unlike NotificationResponse it has no nested list and carries its
     * own time, status, actor and target display fields.
     */
    @Data
    public class BroadcastResponse {

        @Expose
        @SerializedName("notification_uuid")
        public String notificationUUID;

        @Expose
        @SerializedName("section_uuid")
        public String sectionUUID;

        @Expose
        @SerializedName("actor_uuid")
        public String actorUUID;

        /**
         * Boxed Long, so an absent time stays null instead of becoming 0.
         */
        @Expose
        @SerializedName("time")
        public Long time;

        @Expose
        @SerializedName("status")
        public String status;

        @Expose
        @SerializedName("notification_type")
        public NotificationType notificatioType;

        @Expose
        @SerializedName("target_url")
        public String target_url;

        @Expose
        @SerializedName("target_image_url")
        public String target_image_url;

        @Expose
        @SerializedName("target_title")
        public String target_title;

        @Expose
        @SerializedName("target_description")
        public String target_description;

        @Expose
        @SerializedName("target_topic_id")
        public String target_topic_id;
    }

    @Data
    public class NotificationResponse {

        @Expose
        @SerializedName("grouping_key")
        public Long grouping_key;

        @Expose
        @SerializedName("service_type")
        public NotificationServiceType service_type;


        @Expose
        @SerializedName("notification_type")
        public NotificationType notificationType;

        @Expose
        @SerializedName("target_uuid")
        public String targetUUID;

        @Expose
        @SerializedName("thread_uuid")
        public String threadUUID;

        @Expose
        @SerializedName("content_container_uuid")
        public String contentContainerUUID;

        @Expose
        @SerializedName("section_uuid")
        public String sectionUUID;

        /**
         * The individual entries of this group, each with its own actor, time, status and content
         * uuid.
         */
        @Expose
        @SerializedName("notifications")
        public List<NotificationPayload> notifications;

    }

    /**
     * An element of NotificationResponse.notifications. JSON keys not declared here are ignored by
     * Gson.
     */
    @Data
    public class NotificationPayload {
        @Expose
        @SerializedName("actor_type")
        public String actorType;

        @Expose
        @SerializedName("time")
        public Long time;

        @Expose
        @SerializedName("notification_uuid")
        public String notificationUUID;

        @Expose
        @SerializedName("status")
        public String status;

        @Expose
        @SerializedName("content_uuid")
        public String contentUUID;

        @Expose
        @SerializedName("actor_uuid")
        public String actorUUID;
    }

    /**
     * Gson matches JSON strings to these constant names exactly, so they keep the wire spelling. A
     * value not listed deserializes to null.
     */
    public enum NotificationServiceType {
        livecomments,
        notifications,
        livechat
    }


    /**
     * The same exact-name matching applies here, which is why reply_removed and the other
     * constants keep their snake_case spelling.
     */
    public enum NotificationType {
        reply,
        follow,
        like,
        reply_removed,
        subscribed_page_content,
        broadcast_topic,
        subscribed_user_content,
        broadcast_site
    }
}
