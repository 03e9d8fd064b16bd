/*
 * Pairs a section title with the NotificationData entries listed under it, keeping the given list
 * as is.
 */
package com.dorvolia.src.model.local;

import java.util.List;

public class NotificationGroup {
    public String title;
    public List<NotificationData> notifications;

    public NotificationGroup(String title, List<NotificationData> notifications) {
        this.title = title;
        this.notifications = notifications;
    }
}
