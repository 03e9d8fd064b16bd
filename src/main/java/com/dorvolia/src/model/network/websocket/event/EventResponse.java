/*
 * Gson binding for one websocket message that pairs a subscription identifier with the event
 * action it carries.
 */
package com.dorvolia.src.model.network.websocket.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class EventResponse {

    @SerializedName("subscription_id")
    @Expose
    public String subscriptionId;
    @SerializedName("event")
    @Expose
    public EventActionResponse event;
}
