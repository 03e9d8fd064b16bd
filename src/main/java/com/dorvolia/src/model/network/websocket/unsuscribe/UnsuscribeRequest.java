/*
 * Gson message body that ends a subscription by its id, with the type field preset to unsubscribe.
 */
package com.dorvolia.src.model.network.websocket.unsuscribe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class UnsuscribeRequest {
    @Expose
    @SerializedName("subscription_id")
    private String subscriptionId;
    @Expose
    @SerializedName("type")
    private String type = "unsubscribe";

    /**
     * Only the id is set here; type keeps its preset value.
     */
    public UnsuscribeRequest(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }
}
