/*
 * Gson reads a social login reply into this type, using the same keys as the OpenID login reply:
 * status, message, tokens and nested user data.
 */
package com.dorvolia.src.model.network.authentication.socialLogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvolia.src.model.network.authentication.UserResponse;

import lombok.Data;

@Data
public class SocialLoginResponse {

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
     * Gson builds a UserResponse from the nested "result" object; a missing key leaves this null.
     */
    @Expose
    @SerializedName("result")
    public UserResponse result;
}
