/*
 * Declares an asynchronous notifications API in which each server operation takes a nested
 * callback and reports either a result through onSuccess or a NetworkError through onError, so
 * callers never wait on the network. The operations mark and delete notifications, follow users,
 * content containers and topics, and list notifications, subscribers and subscriptions. The one
 * synchronous member, the boolean isSubscribedToUser overload, answers from state the
 * implementation caches locally. The implementation expects initialize to run before any request
 * method.
 */
package com.dorvolia.src.services.notifications;

import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.notifications.contentContainer.ContentContainerSubscribeResponse;
import com.dorvolia.src.model.network.notifications.notifications.AllNotificationsResponse;
import com.dorvolia.src.model.network.notifications.topics.Topic;
import com.dorvolia.src.model.network.notifications.topics.TopicSubscribeResponse;
import com.dorvolia.src.model.network.notifications.users.UserSubscribeResponse;
import com.dorvolia.src.model.network.notifications.users.UserSubscribersResponse;
import com.dorvolia.src.model.network.notifications.users.UserSubscriptionsResponse;

import java.util.List;
import java.util.UUID;

public interface NotificationsService {

    interface NotificationSeenCallback {
        void onSuccess();
        void onError(NetworkError error);
    }

    void notificationSeen(UUID notificationUUID, NotificationSeenCallback callback);

    interface DeleteNotificationCallback {
        void onSuccess();
        void onError(NetworkError error);
    }

    void deleteNotification(UUID notificationUUID, DeleteNotificationCallback callback);

    interface SubscribedContentContainerCallback {
        /**
         * In the implementation isSubscribed is true exactly when the server answers with a 2xx
         * status, and a failed request reports false instead of calling onError.
         */
        void onSuccess(boolean isSubscribed);
        void onError(NetworkError error);
    }

    void isSubscribedToContentContainer(UUID contentContainerUUID, SubscribedContentContainerCallback callback);

    interface SubscribeContentContainerCallback {
        void onSuccess(ContentContainerSubscribeResponse response);
        void onError(NetworkError error);
    }

    void subscribeContentContainer(UUID contentContainerUUID, UUID contentUUID, SubscribeContentContainerCallback callback);

    interface UnsubscribeContentContainerCallback {
        void onSuccess();
        void onError(NetworkError error);
    }

    void unsubscribeContentContainer(UUID contentContainerUUID, UnsubscribeContentContainerCallback callback);

    interface UserSubscribedCallback {
        void onSuccess(boolean isSubscribed);
        void onError(NetworkError error);
    }

    /**
     * Must be called before any request method, because the implementation creates its API client
     * here and starts listening for the broadcasts that refresh its subscription cache.
     */
    void initialize();

    void subscribeToUser(UUID userUUID, UserSubscribeCallback callback);

    void unsuscribeFromUser(UUID userUUID, UserUnsuscribeCallback callback);

    interface UserSubscribeCallback {
        void onSuccess(UserSubscribeResponse response);
        void onError(NetworkError error);
    }

    interface UserSubscribersCallback {
        void onSuccess(UserSubscribersResponse response);
        void onError(NetworkError error);
    }

    /**
     * Answers from the locally cached subscription list without a network call, so it returns
     * false until that cache has been filled by a refresh.
     */
    boolean isSubscribedToUser(UUID userUUID);

    /**
     * Queries the server on every call and does not update the cache that the other overload
     * reads.
     */
    void isSubscribedToUser(UUID userUUID, UserSubscribedCallback callback);

    void getUserSubscribers(Integer userUUID, UserSubscribersCallback callback);

    interface UserSubscriptionsCallback {
        void onSuccess(UserSubscriptionsResponse response);
        void onError(NetworkError error);
    }

    interface TopicsSubscribedCallback {
        void onSuccess(List<Topic> response);
        void onError(NetworkError error);
    }

    void getUserSubscriptions(Integer userUUID, UserSubscriptionsCallback callback);

    interface UserNotificationsCallback {
        void onSuccess(AllNotificationsResponse response);
        void onError(NetworkError error);
    }

    void getUserNotifications(UserNotificationsCallback callback);

    interface UserUnsuscribeCallback {
        void onSuccess();
        void onError(NetworkError error);
    }

    /**
     * No method declared here takes it; the implementation uses it to learn when a refresh of its
     * subscription cache has finished.
     */
    interface SubscriptionStateCallback {
        void onSuccess();
        void onError(NetworkError error);
    }

    interface SubscribeTopicCallback {
        void onSuccess(TopicSubscribeResponse response);
        void onError(NetworkError error);
    }

    interface UnsubscribeTopicCallback {
        /**
         * The request returns no content, so the value passed here is null.
         */
        void onSuccess(Void response);
        void onError(NetworkError error);
    }

    void topicsSubscribed(TopicsSubscribedCallback callback);

    void subscribeTopic(String topicId, String topicName, SubscribeTopicCallback callback);

    void unsubscribeTopic(String topicId, UnsubscribeTopicCallback callback);
}
