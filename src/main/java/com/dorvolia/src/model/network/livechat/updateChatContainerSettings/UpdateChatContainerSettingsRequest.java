/*
 * Request body that pairs a title with a nested settings object, which Gson serializes under the
 * settings key using that object's own keys.
 */
package com.dorvolia.src.model.network.livechat.updateChatContainerSettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UpdateChatContainerSettingsRequest {
    @Expose
    @SerializedName("title")
    private String title;
    /**
     * If settings is null, Gson's default omits the settings key entirely instead of writing null.
     */
    @Expose
    @SerializedName("settings")
    private UpdateChatContainerSettings settings;

    public UpdateChatContainerSettingsRequest(String title, UpdateChatContainerSettings settings) {
        this.title = title;
        this.settings = settings;
    }
}
