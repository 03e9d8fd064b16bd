/*
 * Request body with one token, which Gson writes under the JSON key "token"; an instance can be
 * built empty or with the token set.
 */
package com.dorvolia.src.model.network.authentication.socialLogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class SocialLoginRequest{

    @Expose
    @SerializedName("token")
    private String token;

    public SocialLoginRequest(String token) {
        this.token = token;
    }
}
