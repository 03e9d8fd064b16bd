/*
 * Request body that Gson serializes to change a comment container's hidden flag, expiry time and
 * premoderation setting; @AllArgsConstructor takes the three values in field order.
 */
package com.dorvolia.src.model.network.comments.updateCommentContainer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class UpdateCommentContainerSettingsRequest {
    /**
     * Gson omits a field left null unless the Gson instance was built with serializeNulls.
     */
    @Expose
    @SerializedName("is_hidden")
    private Boolean isHidden;

    @Expose
    @SerializedName("expiry_time")
    private Long expiryTime;

    @Expose
    @SerializedName("is_content_premoderation_enabled")
    private Boolean isContentPremoderationEnabled;
}
