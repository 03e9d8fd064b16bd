/*
 * Gson model of the LoginRadius login reply with the same keys as the other login replies; it has
 * no Lombok annotations, so callers read its public fields directly.
 */
package com.dorvolia.src.model.network.authentication.loginradius;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvolia.src.model.network.authentication.UserResponse;

public class LoginRadiusLoginResponse {

    /**
     * Boxed, so a missing http_status reads as null.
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
