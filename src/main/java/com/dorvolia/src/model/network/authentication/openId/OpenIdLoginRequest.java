/*
 * Request body with one token, which Gson writes under the JSON key "token"; Lombok supplies the
 * accessors and an all-args constructor.
 */
package com.dorvolia.src.model.network.authentication.openId;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class OpenIdLoginRequest {

    @Expose
    @SerializedName("token")
    private String token;
}
