/*
 * Holds the JSON body of an authorization reply. Gson maps each snake_case key to a field, and
 * Lombok's @Data generates the accessors, equals, hashCode and toString.
 */
package com.dorvolia.src.model.network.authorize;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class AuthorizeResponse {
    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("client")
    @Expose
    private String client;

    @SerializedName("grant_type")
    @Expose
    private String grantType;
}
