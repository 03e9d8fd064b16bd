/*
 * Holds the activation and expiry times for a chat container settings update, which Gson writes
 * under the snake_case keys given in each annotation.
 */
package com.dorvolia.src.model.network.livechat.updateChatContainerSettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UpdateChatContainerSettings {
    /**
     * Boxed Long lets either time be null, and Gson by default leaves null fields out of the JSON.
     */
    @Expose
    @SerializedName("activation_time")
    private Long activationTime;
    @Expose
    @SerializedName("expiry_time")
    private Long expiryTime;

    public UpdateChatContainerSettings(Long activationTime, Long expiryTime) {
        this.activationTime = activationTime;
        this.expiryTime = expiryTime;
    }
}
