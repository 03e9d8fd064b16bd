/*
 * Callback that delivers the number of unread notifications once it is loaded.
 */
package com.dorvolia.src.interfaces;

public interface NotificationsCountLoadedInterface {
    void notificationsCountLoaded(int unreadCount);
}
