/*
 * Gson model of the logout reply; only http_status is mapped and read through the Lombok getter,
 * and Gson skips the other keys.
 */
package com.dorvolia.src.model.network.authentication.logout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 {
 "http_status": 200,
 "message": "Success."
 }
 */
@Data
public class LogoutResponse {
    @SerializedName("http_status")
    @Expose
    private Integer httpStatus;
}
