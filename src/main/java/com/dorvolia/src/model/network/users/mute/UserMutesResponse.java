/*
 * Models a mute listing: one numeric top-level field plus a nested result object that wraps a list
 * of user entries, all read by Gson.
 */
package com.dorvolia.src.model.network.users.mute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvolia.src.model.network.authentication.UserResponse;

import java.util.ArrayList;

import lombok.Data;

/**
 * UserMutesResponse
 */
@Data
public class UserMutesResponse {

    /**
     * Filled from the JSON key more_available, not from a key matching its own name.
     */
    @SerializedName("more_available")
    @Expose
    public Integer http_status;

    @SerializedName("result")
    @Expose
    public UserMutesResult result;

    public @Data
    class UserMutesResult {

        /**
         * Starts as an empty list when the object is constructed.
         */
        @SerializedName("results")
        @Expose
        public ArrayList<UserResponse> results = new ArrayList<>();
    }
}
