/*
 * Signup event payload with one string, written by Gson under the key login_type.
 */
package com.dorvolia.src.model.network.analytics.ingest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class EventSignupData {
    @Expose
    @SerializedName("login_type")
    private String loginType;
}
