/*
 * Holds the subscription identifier returned after subscribing to a topic, read from the
 * subscription_uuid key.
 */
package com.dorvolia.src.model.network.notifications.topics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class TopicSubscribeResponse {
    @SerializedName("subscription_uuid")
    @Expose
    private String subscriptionUUID;
}
