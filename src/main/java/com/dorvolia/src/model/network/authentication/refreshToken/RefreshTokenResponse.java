/*
 * Gson reads a token refresh reply into this type, holding the status, a result string and a new
 * access and refresh token.
 */
package com.dorvolia.src.model.network.authentication.refreshToken;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class RefreshTokenResponse {

    @Expose
    @SerializedName("http_status")
    private Integer httpStatus;

    /**
     * Unlike the login replies, result is a String here, so a JSON object under this key makes
     * Gson throw.
     */
    @Expose
    @SerializedName("result")
    private String result;

    @Expose
    @SerializedName("access_token")
    public String accessToken;

    @Expose
    @SerializedName("refresh_token")
    public String refreshToken;
}
