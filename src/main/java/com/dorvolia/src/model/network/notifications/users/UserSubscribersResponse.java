/*
 * One page of subscription records, with an overall total and a flag for further pages.
 */
package com.dorvolia.src.model.network.notifications.users;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import lombok.Data;

@Data
public class UserSubscribersResponse {
    @SerializedName("total")
    @Expose
    public Integer total;
    /**
     * This key is camelCase, unlike the snake_case keys elsewhere.
     */
    @SerializedName("hasMore")
    @Expose
    public Boolean hasMore;
    /**
     * Stays null when the JSON has no subscriptions key.
     */
    @SerializedName("subscriptions")
    @Expose
    public ArrayList<SubscriptionResponse> subscriptions = null;
}
