/*
 * Wraps the notification service's Retrofit routes: reading, marking and deleting notifications,
 * and managing subscriptions to content containers, topics and users. Every route puts the site id
 * right after one of two prefixes, notifications or subscriptions. Several resources reuse one
 * path under different HTTP verbs to read, create or remove a subscription. Calls typed Void parse
 * no response body.
 */
package com.dorvolia.src.services.network.services;

import com.dorvolia.src.model.network.notifications.contentContainer.ContentContainerSubscribeRequest;
import com.dorvolia.src.model.network.notifications.contentContainer.ContentContainerSubscribeResponse;
import com.dorvolia.src.model.network.notifications.notifications.AllNotificationsResponse;
import com.dorvolia.src.model.network.notifications.topics.Topic;
import com.dorvolia.src.model.network.notifications.topics.TopicSubscribeRequest;
import com.dorvolia.src.model.network.notifications.topics.TopicSubscribeResponse;
import com.dorvolia.src.model.network.notifications.users.UserSubscribeResponse;
import com.dorvolia.src.model.network.notifications.users.UserSubscribersResponse;
import com.dorvolia.src.model.network.notifications.users.UserSubscriptionsResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NotificationApiService {

    /**
     * Shares its path with subscribeContentContainer and unsuscribeContentContainer. This GET
     * reads the subscription for one container without changing it.
     */
    @GET("subscriptions/{siteId}/contentcontainers/{contentContainerId}")
    Call<ContentContainerSubscribeResponse> contentContainerSubscription(@Path("siteId") String siteId,
                                                                         @Path("contentContainerId") String contentContainerId);

    /**
     * Deletes a single notification by id; the Void type means no response body is parsed.
     */
    @DELETE("notifications/{siteId}/single/{notificationId}")
    Call<Void> deleteNotification(@Path("siteId") String siteId,
                                  @Path("notificationId") String notificationId);

    /**
     * Read and seen are separate PATCH routes that send no body. The notification id in the path
     * alone selects what is marked.
     */
    @PATCH("notifications/{siteId}/read/{notificationId}")
    Call<Void> notificationRead(@Path("siteId") String siteId,
                                  @Path("notificationId") String notificationId);

    @PATCH("notifications/{siteId}/seen/{notificationId}")
    Call<Void> notificationSeen(@Path("siteId") String siteId,
                                  @Path("notificationId") String notificationId);

    /**
     * The only content container call that sends a body, a ContentContainerSubscribeRequest
     * serialized by the Retrofit instance's converter.
     */
    @POST("subscriptions/{siteId}/contentcontainers/{contentContainerId}")
    Call<ContentContainerSubscribeResponse> subscribeContentContainer(@Path("siteId") String siteId,
                                                                      @Path("contentContainerId") String contentContainerId,
                                                                      @Body ContentContainerSubscribeRequest request);

    /**
     * Same path as topicUnsubscribe. This one is a POST that sends a body; topicUnsubscribe is a
     * DELETE.
     */
    @POST("notifications/{siteId}/topics/{topicId}")
    Call<TopicSubscribeResponse> topicSubscribe(@Path("siteId") String siteId,
                                                @Path("topicId") String topicId,
                                                @Body TopicSubscribeRequest request);

    /**
     * Identical to topicSubscribe's route but sent without a body, as a DELETE that reverses
     * topicSubscribe.
     */
    @DELETE("notifications/{siteId}/topics/{topicId}")
    Call<Void> topicUnsubscribe(@Path("siteId") String siteId, @Path("topicId") String topicId);

    /**
     * Unlike the other lookups, this one returns the topics directly rather than inside a response
     * wrapper. The converter must therefore map a list-shaped body onto List<Topic>.
     */
    @GET("subscriptions/{siteId}/topics")
    Call<List<Topic>> topicsSubscribed(@Path("siteId") String siteId);

    @DELETE("subscriptions/{siteId}/contentcontainers/{contentContainerId}")
    Call<Void> unsuscribeContentContainer(@Path("siteId") String siteId,
                                          @Path("contentContainerId") String contentContainerId);

    /**
     * Takes only the site id, so this route has no paging or filtering parameters.
     */
    @GET("notifications/{siteId}/all")
    Call<AllNotificationsResponse> userNotifications(@Path("siteId") String siteId);

    /**
     * Subscribing to a user is a POST with no body, and userUnsuscribe reverses it with a DELETE
     * on the same path. The fixed segments subscribers and subscriptions sit at the same depth but
     * are reached only by GET. They therefore never match these POST and DELETE routes.
     */
    @POST("subscriptions/{siteId}/users/{userId}")
    Call<UserSubscribeResponse> userSubscribe(@Path("siteId") String siteId, @Path("userId") String userId);

    /**
     * @param pageNumber Page to fetch.
     */
    @GET("subscriptions/{siteId}/users/subscribers")
    Call<UserSubscribersResponse> userSubscribers(@Path("siteId") String siteId,
                                                  @Query("page_number") Integer pageNumber);

    /**
     * @param pageNumber Page to fetch.
     */
    @GET("subscriptions/{siteId}/users/subscriptions")
    Call<UserSubscriptionsResponse> userSubscriptions(@Path("siteId") String siteId,
                                                      @Query("page_number") Integer pageNumber);

    @DELETE("subscriptions/{siteId}/users/{userId}")
    Call<Void> userUnsuscribe(@Path("siteId") String siteId, @Path("userId") String userId);
}
