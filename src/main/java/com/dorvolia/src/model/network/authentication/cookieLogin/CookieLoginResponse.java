/*
 * Gson model of the cookie-login reply: an HTTP status code, a message, an access and refresh
 * token pair, and the user record under result.
 */
package com.dorvolia.src.model.network.authentication.cookieLogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvolia.src.model.network.authentication.UserResponse;

import lombok.Data;

/**
 * {
 * "http_status": 200,
 * "message": "Success.",
 * "access_token": "<access token>",
 * "refresh_token": "<refresh token>",
 * "result": { ... }
 * }
 */
@Data
public class CookieLoginResponse {

    /**
     * Boxed Integer, so it stays null instead of zero when the reply omits http_status.
     */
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
    @SerializedName("result")
    @Expose
    public UserResponse result;

}
