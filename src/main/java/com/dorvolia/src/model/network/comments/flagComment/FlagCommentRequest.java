/*
 * Gson request body carrying a single reason string under the key reason, built only through the
 * all-args constructor.
 */
package com.dorvolia.src.model.network.comments.flagComment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class FlagCommentRequest {

    @SerializedName("reason")
    @Expose
    private String reason;
}
