/*
 * Gson reads one user result and an HTTP status into public fields, with no Lombok accessors.
 */
package com.dorvolia.src.model.network.users;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvolia.src.model.network.authentication.UserResponse;

/**
 * UserInfoResponse
 */
public class UserInfoResponse {

    @SerializedName("result")
    @Expose
    public UserResponse result;
    /**
     * Being a primitive, this is 0 when the key is absent.
     */
    @SerializedName("http_status")
    @Expose
    public int httpStatus;
}
