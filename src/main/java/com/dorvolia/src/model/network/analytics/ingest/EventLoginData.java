/*
 * Carries a login analytics event as an error string plus the login type, sent under the key
 * login_type.
 */
package com.dorvolia.src.model.network.analytics.ingest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class EventLoginData {

    @SerializedName("error")
    @Expose
    private String error;

    @SerializedName("login_type")
    @Expose
    private String loginType;

    public EventLoginData() {
    }
}
