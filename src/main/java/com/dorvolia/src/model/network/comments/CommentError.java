/*
 * Holds an error reply body with its error code kept as text.
 */
package com.dorvolia.src.model.network.comments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvolia.src.model.network.users.BanResponse;

import lombok.Data;

@Data
public class CommentError {

    @SerializedName("error_code")
    @Expose
    private String error_code;

    /**
     * The JSON key is "error", but Gson parses its nested object as a BanResponse.
     */
    @SerializedName("error")
    @Expose
    private BanResponse ban;
}
