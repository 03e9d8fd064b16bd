/*
 * One row of a subscriptions list, for a user or a topic as subscriptionType says, with the
 * matching subscription record. The constructor takes both topic and user without checking which
 * one is set. isLoading starts false and callers toggle it.
 */
package com.dorvolia.src.model.local;

import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.notifications.topics.Topic;
import com.dorvolia.src.model.network.notifications.users.SubscriptionResponse;

public class SubscriptionData {
    public enum SubscriptionType {
        user,
        topic
    }
    public SubscriptionType subscriptionType;
    public Topic topic;
    public UserResponse user;
    public SubscriptionResponse subscription;
    public boolean isLoading;

    public SubscriptionData(SubscriptionType subscriptionType, Topic topic, UserResponse user, SubscriptionResponse subscriptionData) {
        this.subscriptionType = subscriptionType;
        this.topic = topic;
        this.user = user;
        this.subscription = subscriptionData;
    }

}
