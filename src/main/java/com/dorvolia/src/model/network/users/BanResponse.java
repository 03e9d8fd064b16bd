/*
 * Holds one ban record that Gson reads from snake_case JSON keys. Lombok @Data generates getters,
 * setters, equals, hashCode and toString for all seven fields.
 */
package com.dorvolia.src.model.network.users;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvolia.src.model.network.authentication.BanLevel;

import lombok.Data;

/**
 * BanResponse
 */
@Data
public class BanResponse {

    @SerializedName("ban_uuid")
    @Expose
    private String banUUID;
    @SerializedName("ban_level")
    @Expose
    private BanLevel banLevel;
    @SerializedName("user_message")
    @Expose
    private String userMessage;
    /**
     * This field and the two after it use boxed types, so each stays null rather than false or 0
     * when its key is missing.
     */
    @SerializedName("is_permanent")
    @Expose
    private Boolean isPermanent;
    @SerializedName("date_created")
    @Expose
    private Long dateCreated;
    @SerializedName("date_expired")
    @Expose
    private Long dateExpired;
    @SerializedName("user_uuid")
    @Expose
    private String userUUID;
}
