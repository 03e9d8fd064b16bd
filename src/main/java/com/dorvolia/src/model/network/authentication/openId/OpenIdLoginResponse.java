/*
 * Gson reads a login reply into this type: snake_case JSON keys map onto camelCase fields, and the
 * user data nests as a UserResponse.
 */
package com.dorvolia.src.model.network.authentication.openId;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvolia.src.model.network.authentication.UserResponse;

import lombok.Data;

@Data
public class OpenIdLoginResponse {

    @Expose
    @SerializedName("http_status")
    public Integer httpStatus;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("access_token")
    public String accessToken;

    @Expose
    @SerializedName("refresh_token")
    public String refreshToken;

    /**
     * If the reply has no "result" key, or it is JSON null, Gson leaves this field null.
     */
    @Expose
    @SerializedName("result")
    public UserResponse result;
}
