/*
 * Gson target for an unsubscribe reply, shaped like the subscribe reply: a subscription id and a
 * status.
 */
package com.dorvolia.src.model.network.websocket.unsuscribe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UnsuscribeResponse {

    @Expose
    @SerializedName("subscription_id")
    public String subscriptionId;
    @Expose
    @SerializedName("status")
    public String status;
}
