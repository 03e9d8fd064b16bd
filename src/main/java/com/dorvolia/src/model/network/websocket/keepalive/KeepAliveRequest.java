/*
 * Gson-serialized message whose single exposed field defaults to the keep-alive type string.
 */
package com.dorvolia.src.model.network.websocket.keepalive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class KeepAliveRequest {
    @Expose
    @SerializedName("type")
    private String type = "keep-alive";
}
