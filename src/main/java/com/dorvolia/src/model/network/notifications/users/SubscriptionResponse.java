/*
 * One subscription record tying a subscription to a user, with its creation time; the paginated
 * subscriber and subscription responses list these.
 */
package com.dorvolia.src.model.network.notifications.users;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class SubscriptionResponse {

    @SerializedName("subscription_uuid")
    @Expose
    public String subscriptionUUID;
    @SerializedName("user_uuid")
    @Expose
    public String userUUID;
    @SerializedName("date_created")
    @Expose
    public Long dateCreated;
}
