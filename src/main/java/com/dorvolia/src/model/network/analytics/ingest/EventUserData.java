/*
 * Account details attached to an event, five strings Gson writes under snake_case keys, including
 * pending email and username values alongside the current ones.
 */
package com.dorvolia.src.model.network.analytics.ingest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class EventUserData {
    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("email_pending")
    private String emailPending;

    @Expose
    @SerializedName("social_login_provider")
    private String socialLoginProvider;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("username_pending")
    private String usernamePending;
}
