/*
 * Implements the notifications API as a lazily created singleton that turns each call into an
 * asynchronous Retrofit request scoped by the static siteUUID and relays the outcome to the
 * caller's callback. initialize must run first, since it builds apiService and registers a
 * local-broadcast receiver, and every request method calls through apiService. The instance keeps
 * a cached list of user subscriptions that updateSubscriptionsState replaces wholesale; it
 * refreshes after auth-change broadcasts and after following or unfollowing a user, and the
 * synchronous isSubscribedToUser reads it. Unless a method checks the status itself, an HTTP
 * response of any status reaches onSuccess and only a transport failure reaches onError.
 */
package com.dorvolia.src.services.notifications;

import static com.dorvolia.src.DorvoLia.siteUUID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.notifications.contentContainer.ContentContainerSubscribeRequest;
import com.dorvolia.src.model.network.notifications.contentContainer.ContentContainerSubscribeResponse;
import com.dorvolia.src.model.network.notifications.notifications.AllNotificationsResponse;
import com.dorvolia.src.model.network.notifications.topics.Topic;
import com.dorvolia.src.model.network.notifications.topics.TopicSubscribeRequest;
import com.dorvolia.src.model.network.notifications.topics.TopicSubscribeResponse;
import com.dorvolia.src.model.network.notifications.users.SubscriptionResponse;
import com.dorvolia.src.model.network.notifications.users.UserSubscribeResponse;
import com.dorvolia.src.model.network.notifications.users.UserSubscribersResponse;
import com.dorvolia.src.model.network.notifications.users.UserSubscriptionsResponse;
import com.dorvolia.src.services.network.clients.NotificationsRestClient;
import com.dorvolia.src.services.network.services.NotificationApiService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsServiceImplementation implements NotificationsService {

    /**
     * Null until initialize runs, so calling any request method earlier throws a
     * NullPointerException.
     */
    private NotificationApiService apiService;

    /**
     * Starts empty, is replaced rather than merged on each refresh and is emptied when a refresh
     * fails, so isSubscribedToUser(UUID) reports false for every user until a refresh succeeds.
     */
    private List<SubscriptionResponse> subscriptions = new ArrayList<>();

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static NotificationsServiceImplementation instance;

    /**
     * Fetches the list through getUserSubscriptions with a null user argument and stores it before
     * notifying the optional callback, so a caller's onSuccess already sees the new cache; a null
     * callback, as the auth receiver passes, just refreshes.
     */
    private void updateSubscriptionsState(SubscriptionStateCallback subscriptionStateCallback) {
        getUserSubscriptions(null, new UserSubscriptionsCallback() {
            @Override
            public void onSuccess(UserSubscriptionsResponse response) {
                // With a null response the cache keeps its old contents and neither callback
                // method runs.
                if (response == null) {
                    return;
                }

                subscriptions = response.subscriptions;
                if (subscriptionStateCallback != null) {
                    subscriptionStateCallback.onSuccess();
                }
            }

            @Override
            public void onError(NetworkError error) {
                // Clearing the list instead of keeping the old one means a failed refresh makes
                // every cached lookup answer false.
                subscriptions = new ArrayList<>();
                if (subscriptionStateCallback != null) {
                    subscriptionStateCallback.onError(error);
                }
            }
        });
    }

    // Refreshes the cached subscriptions whenever the logged-in user changes
    private BroadcastReceiver authStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateSubscriptionsState(null);
        }
    };

    @Override
    public void initialize() {
        // Only broadcasts with the action USER_AUTH_CHANGE sent through LocalBroadcastManager
        // reach the receiver.
        LocalBroadcastManager.getInstance(DorvoLia.context).registerReceiver(
                authStateReceiver,
                new IntentFilter("USER_AUTH_CHANGE")
        );

        apiService = NotificationsRestClient.getInstance().createService(NotificationApiService.class);
    }

    /**
     * Does not call initialize, so whoever obtains the instance first must still do that.
     */
    public static NotificationsServiceImplementation getInstance() {
        if (instance == null) {
            instance = new NotificationsServiceImplementation();
        }

        return instance;
    }

    @Override
    public void subscribeToUser(UUID userUUID, UserSubscribeCallback callback) {
        apiService.userSubscribe(siteUUID, userUUID.toString()).enqueue(new Callback<UserSubscribeResponse>() {
            @Override
            public void onResponse(Call<UserSubscribeResponse> call, Response<UserSubscribeResponse> response) {
                // An error status is reported through onError; only 2xx replies count as success.
                if (!response.isSuccessful()) {
                    callback.onError(new NetworkError(response.message()));
                    return;
                }
                // The caller's onSuccess waits until the cache refresh ends, so when the refresh
                // succeeds isSubscribedToUser(UUID) already includes the newly followed user.
                updateSubscriptionsState(new SubscriptionStateCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(response.body());
                    }

                    // A failed refresh of the cached subscriptions is not reported to the caller
                    @Override
                    public void onError(NetworkError error) {
                        callback.onSuccess(response.body());
                    }
                });
            }

            @Override
            public void onFailure(Call<UserSubscribeResponse> call, Throwable t) {
                // Throwable.getLocalizedMessage can return null, in which case the NetworkError
                // carries no message.
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void unsuscribeFromUser(UUID userUUID, UserUnsuscribeCallback callback) {
        apiService.userUnsuscribe(siteUUID, userUUID.toString()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // There is no status check here: any HTTP response, including an error status,
                // triggers the refresh and then onSuccess however the refresh ends; only a
                // transport failure reaches onError.
                updateSubscriptionsState(new SubscriptionStateCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(NetworkError error) {
                        callback.onSuccess();
                    }
                });
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void notificationSeen(UUID notificationUUID, NotificationSeenCallback callback) {
        apiService.notificationSeen(siteUUID, notificationUUID.toString()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Any HTTP response, whatever its status, is reported as success.
                callback.onSuccess();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void deleteNotification(UUID notificationUUID, DeleteNotificationCallback callback) {
        apiService.deleteNotification(siteUUID, notificationUUID.toString()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // The caller is told first, and then a REFRESH_NOTIFICATIONS local broadcast lets
                // other listeners reload their notification lists; both happen for any HTTP
                // status.
                callback.onSuccess();

                Intent intent = new Intent("REFRESH_NOTIFICATIONS");
                LocalBroadcastManager.getInstance(DorvoLia.context).sendBroadcast(intent);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void getUserNotifications(UserNotificationsCallback callback) {
        apiService.userNotifications(siteUUID).enqueue(new Callback<AllNotificationsResponse>() {
            @Override
            public void onResponse(Call<AllNotificationsResponse> call, Response<AllNotificationsResponse> response) {
                // For a non-2xx status Retrofit's body() is null, so onSuccess may receive null
                // here.
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<AllNotificationsResponse> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void getUserSubscribers(Integer userUUID, UserSubscribersCallback callback) {
        apiService.userSubscribers(siteUUID, userUUID).enqueue(new Callback<UserSubscribersResponse>() {
            @Override
            public void onResponse(Call<UserSubscribersResponse> call, Response<UserSubscribersResponse> response) {
                // As in getUserNotifications, an error status passes a null body to onSuccess.
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<UserSubscribersResponse> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public boolean isSubscribedToUser(UUID userUUID) {
        // Linear scan comparing each cached userUUID with the string form of the argument; with a
        // cache holding entries for users A and B, asking for B gives true and asking for C gives
        // false.
        for (SubscriptionResponse response : subscriptions) {
            if (response.userUUID.equals(userUUID.toString())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void isSubscribedToUser(UUID userUUID, UserSubscribedCallback userSubscribedCallback) {
        // Uses the same null user argument as the cache refresh, but the fresh list is used only
        // for this answer and is never stored in subscriptions.
        apiService.userSubscriptions(siteUUID, null).enqueue(new Callback<UserSubscriptionsResponse>() {
            @Override
            public void onResponse(Call<UserSubscriptionsResponse> call, Response<UserSubscriptionsResponse> response) {
                boolean isSubscribed = false;

                // An error status or a missing body leaves isSubscribed false, so a failed lookup
                // looks the same as not being subscribed.
                if (response.isSuccessful() && response.body() != null) {
                    // The loop does not stop at a match; the result is true if any entry matches.
                    for (SubscriptionResponse subscription : response.body().subscriptions) {
                        if (subscription.userUUID.toString().equals(userUUID.toString())) {
                            isSubscribed = true;
                        }
                    }
                }

                userSubscribedCallback.onSuccess(isSubscribed);
            }

            @Override
            public void onFailure(Call<UserSubscriptionsResponse> call, Throwable t) {
                userSubscribedCallback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void getUserSubscriptions(Integer userUUID, UserSubscriptionsCallback callback) {
        apiService.userSubscriptions(siteUUID, userUUID).enqueue(new Callback<UserSubscriptionsResponse>() {
            @Override
            public void onResponse(Call<UserSubscriptionsResponse> call, Response<UserSubscriptionsResponse> response) {
                // A missing body, which is what an error status yields, becomes an empty
                // subscription list, so onSuccess here never receives a null response.
                if (response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    UserSubscriptionsResponse emptyResponse = new UserSubscriptionsResponse(new ArrayList<>());
                    callback.onSuccess(emptyResponse);
                }
            }

            @Override
            public void onFailure(Call<UserSubscriptionsResponse> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void unsubscribeContentContainer(UUID contentContainerUUID, UnsubscribeContentContainerCallback callback) {
        apiService.unsuscribeContentContainer(siteUUID, contentContainerUUID.toString()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Reported as success for any HTTP status.
                callback.onSuccess();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void subscribeContentContainer(UUID contentContainerUUID, UUID contentUUID, SubscribeContentContainerCallback callback) {

        // The content UUID goes in the request body, while the container UUID goes in as a
        // separate argument of the call.
        ContentContainerSubscribeRequest request = new ContentContainerSubscribeRequest(contentUUID.toString());

        apiService.subscribeContentContainer(siteUUID, contentContainerUUID.toString(), request).enqueue(new Callback<ContentContainerSubscribeResponse>() {
            @Override
            public void onResponse(Call<ContentContainerSubscribeResponse> call, Response<ContentContainerSubscribeResponse> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ContentContainerSubscribeResponse> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void isSubscribedToContentContainer(UUID contentContainerUUID, SubscribedContentContainerCallback callback) {
        apiService.contentContainerSubscription(siteUUID, contentContainerUUID.toString()).enqueue(new Callback<ContentContainerSubscribeResponse>() {
            @Override
            public void onResponse(Call<ContentContainerSubscribeResponse> call, Response<ContentContainerSubscribeResponse> response) {
                // Subscription is read from the HTTP status alone and the body is ignored: a 2xx
                // reply means subscribed, and a 404, for example, means not subscribed.
                callback.onSuccess(response.isSuccessful());
            }

            @Override
            public void onFailure(Call<ContentContainerSubscribeResponse> call, Throwable t) {
                // A transport failure is also reported as not subscribed, so this callback's
                // onError is never called.
                callback.onSuccess(false);
            }
        });
    }

    @Override
    public void topicsSubscribed(TopicsSubscribedCallback callback) {
        apiService.topicsSubscribed(siteUUID).enqueue(new Callback<List<Topic>>() {
            @Override
            public void onResponse(Call<List<Topic>> call, Response<List<Topic>> response) {
                // A missing body becomes an empty topic list rather than null.
                if (response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onSuccess(new ArrayList<>());
                }
            }

            @Override
            public void onFailure(Call<List<Topic>> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void subscribeTopic(String topicId, String topicName, SubscribeTopicCallback callback) {
        // The type sent is the enum constant's name, so the request always names the topic type.
        TopicSubscribeRequest request = new TopicSubscribeRequest(topicName, Topic.TopicType.topic.name());
        apiService.topicSubscribe(siteUUID, topicId, request).enqueue(new Callback<TopicSubscribeResponse>() {
            @Override
            public void onResponse(Call<TopicSubscribeResponse> call, Response<TopicSubscribeResponse> response) {
                // Unlike topicsSubscribed, a missing body counts as an error here and is reported
                // with the fixed message Failed.
                if (response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed"));
                }
            }

            @Override
            public void onFailure(Call<TopicSubscribeResponse> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void unsubscribeTopic(String topicId, UnsubscribeTopicCallback callback) {
        apiService.topicUnsubscribe(siteUUID, topicId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // A Void body is always null, so callers get onSuccess(null) for any HTTP
                // response.
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }
}
