/*
 * Describes one websocket event as Gson reads it: the action taken, the kind of message, a
 * payload, and the UUIDs of the actor, the content and its container.
 */
package com.dorvolia.src.model.network.websocket.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * EventActionResponse
 */
@Data
public class EventActionResponse {

    /**
     * Gson matches the JSON string to a constant name exactly and yields null for an unknown
     * value.
     */
    @SerializedName("action")
    @Expose
    public EventActionType action;
    @SerializedName("message_type")
    @Expose
    public EventMessageType messageType;
    @SerializedName("payload")
    @Expose
    public EventPayloadResponse payload;
    @SerializedName("actor_uuid")
    @Expose
    public String actorUUID;
    @SerializedName("content_uuid")
    @Expose
    public String contentUUID;
    @SerializedName("container_uuid")
    @Expose
    public String containerUUID;
}
