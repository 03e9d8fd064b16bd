/*
 * Request body for the LoginRadius login call, sending one token string under the JSON key token.
 */
package com.dorvolia.src.model.network.authentication.loginradius;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class LoginRadiusLoginRequest {

    @SerializedName("token")
    @Expose
    private String token;
}
