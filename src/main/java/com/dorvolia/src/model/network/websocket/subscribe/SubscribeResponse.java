/*
 * Gson target for a subscribe reply, holding the subscription id it refers to and a status string.
 */
package com.dorvolia.src.model.network.websocket.subscribe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscribeResponse {
    @Expose
    @SerializedName("subscription_id")
    public String subscriptionId;
    @Expose
    @SerializedName("status")
    public String status;
}
