/*
 * Gson message body for a subscription request, carrying an id, a filter of rules and a type field
 * preset to subscribe.
 */
package com.dorvolia.src.model.network.websocket.subscribe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class SubscribeRequest {
    @Expose
    @SerializedName("subscription_id")
    private String subscriptionId;

    @Expose
    @SerializedName("type")
    private String type = "subscribe";

    @Expose
    @SerializedName("filter")
    private SubscribeRequestFilter filter;

    /**
     * Sets only the id and the filter, so type keeps its preset value; a null filter is stored as
     * given.
     */
    public SubscribeRequest(String subscriptionId, SubscribeRequestFilter filter) {
        this.subscriptionId = subscriptionId;
        this.filter = filter;
    }
}
