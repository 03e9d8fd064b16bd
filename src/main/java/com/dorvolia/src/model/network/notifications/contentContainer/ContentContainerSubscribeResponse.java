/*
 * Gson fills the one field from the subscription_uuid key, and @Data supplies its accessors and a
 * no-argument constructor.
 */
package com.dorvolia.src.model.network.notifications.contentContainer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ContentContainerSubscribeResponse {
    @Expose
    @SerializedName("subscription_uuid")
    private String subscriptionUUID;
}
