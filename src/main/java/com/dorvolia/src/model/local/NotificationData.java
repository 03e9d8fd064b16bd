/*
 * One entry in a notifications list, marked by type as a notification or a broadcast. It carries
 * whichever of comment, chat, user, broadcast, notification or trending data the caller supplied.
 * Fields that a constructor does not take stay null, so readers must handle null.
 */
package com.dorvolia.src.model.local;

import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.comments.CommentResponse;
import com.dorvolia.src.model.network.comments.trending.TrendingResponse;
import com.dorvolia.src.model.network.livechat.ChatResponse;
import com.dorvolia.src.model.network.notifications.notifications.AllNotificationsResponse;

public class NotificationData {
    public enum NotificationDataType {
        notification,
        broadcast
    }
    public NotificationDataType type;
    public CommentResponse comment;
    public ChatResponse chat;
    public UserResponse user;
    public AllNotificationsResponse.BroadcastResponse broadcast;
    public AllNotificationsResponse.NotificationResponse notification;
    public TrendingResponse.TrendingResultResponse trendingResponse;

    /**
     * Sets only type and trendingResponse; comment, chat, user, broadcast and notification stay
     * null.
     */
    public NotificationData(NotificationDataType type, TrendingResponse.TrendingResultResponse trendingData) {
        this.type = type;
        this.trendingResponse = trendingData;
    }

    /**
     * Leaves trendingResponse null and checks no argument for null.
     */
    public NotificationData(NotificationDataType type, CommentResponse comment, ChatResponse chat, AllNotificationsResponse.BroadcastResponse broadcast, UserResponse user, AllNotificationsResponse.NotificationResponse notification) {
        this.type = type;
        this.comment = comment;
        this.chat = chat;
        this.broadcast = broadcast;
        this.user = user;
        this.notification = notification;
    }

}
