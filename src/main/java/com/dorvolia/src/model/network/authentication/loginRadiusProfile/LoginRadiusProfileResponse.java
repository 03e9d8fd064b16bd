/*
 * Gson model of a profile reply that lists linked identities, each an ID paired with the name of
 * its provider.
 */
package com.dorvolia.src.model.network.authentication.loginRadiusProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * "Identities":
 * {
 * "ID":"<id>",
 * "Provider":"aol"
 * }
 */
public class LoginRadiusProfileResponse {

    /**
     * Starts as an empty list, so a reply without an Identities key leaves it empty rather than
     * null.
     */
    @SerializedName("Identities")
    @Expose
    public List<LoginRadiusProfileIdentity> identities = new ArrayList<>();

    public class LoginRadiusProfileIdentity {
        @SerializedName("ID")
        @Expose
        public String id;

        @SerializedName("Provider")
        @Expose
        public String provider;
    }
}
