/*
 * Callbacks through which the notification rows report taps, deletions and each regular item shown
 * to the host that owns the list.
 */
package com.dorvolia.src.adapters.notifications;

import com.dorvolia.src.model.local.NotificationData;
import com.dorvolia.src.model.network.comments.trending.TrendingResponse;

public interface NotificationViewHolderInterface {
    void pressedNotification(NotificationData data);
    void deleteNotification(NotificationData data);
    void seenNotification(NotificationData data);
    void pressedTrending(TrendingResponse.TrendingResultResponse trendingResultResponse);
}
