/*
 * Carries only the subscription identifier from subscription_uuid, the same shape as
 * TopicSubscribeResponse.
 */
package com.dorvolia.src.model.network.notifications.users;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UserSubscribeResponse {

    @SerializedName("subscription_uuid")
    @Expose
    private String subscriptionUUID;
}
