/*
 * Gson reads a sign-up reply into this type: only the HTTP status and the user data under
 * "result", with no tokens.
 */
package com.dorvolia.src.model.network.authentication.signup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvolia.src.model.network.authentication.UserResponse;

import lombok.Data;

@Data
public class SignUpResponse {

    @Expose
    @SerializedName("http_status")
    public Integer httpStatus;

    @Expose
    @SerializedName("result")
    public UserResponse result;
}
