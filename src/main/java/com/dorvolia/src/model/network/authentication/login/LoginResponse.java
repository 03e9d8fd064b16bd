/*
 * Gson model of the login reply, mapping the same five JSON keys as the cookie-login reply:
 * status, message, both tokens and the user result.
 */
package com.dorvolia.src.model.network.authentication.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvolia.src.model.network.authentication.UserResponse;

import lombok.Data;

@Data
public class LoginResponse {

    @SerializedName("http_status")
    @Expose
    public Integer httpStatus;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("access_token")
    @Expose
    public String accessToken;
    @SerializedName("refresh_token")
    @Expose
    public String refreshToken;
    /**
     * The nested object is parsed through the shared UserResponse type.
     */
    @SerializedName("result")
    @Expose
    public UserResponse result;
}
