/*
 * Listener told when notifications finish loading and when they later change.
 */
package com.dorvolia.src.interfaces;

public interface NotificationsLoadedInterface {
    void notificationsLoaded();
    void notificationsChanged();
}
