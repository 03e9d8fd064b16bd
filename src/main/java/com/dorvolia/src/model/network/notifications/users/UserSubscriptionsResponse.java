/*
 * Same paginated shape as UserSubscribersResponse, but can also be built in code from a list of
 * records.
 */
package com.dorvolia.src.model.network.notifications.users;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import lombok.Data;

@Data
public class UserSubscriptionsResponse {
    @SerializedName("total")
    @Expose
    public Integer total;
    @SerializedName("hasMore")
    @Expose
    public Boolean hasMore;
    @SerializedName("subscriptions")
    @Expose
    public ArrayList<SubscriptionResponse> subscriptions;

    /**
     * Sets only the list and keeps the caller's reference; total and hasMore stay null, and Lombok
     * adds no no-argument constructor beside this one.
     */
    public UserSubscriptionsResponse(ArrayList<SubscriptionResponse> subscriptions) {
        this.subscriptions = subscriptions;
    }
}
