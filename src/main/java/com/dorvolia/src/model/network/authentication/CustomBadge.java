/*
 * Serializable badge entry that Gson reads from a user's custom_badges array; Lombok @Data
 * supplies accessors, equals and hashCode.
 */
package com.dorvolia.src.model.network.authentication;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class CustomBadge implements Serializable {
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("label")
    @Expose
    public String label;
    @SerializedName("id")
    @Expose
    public Long id;
}
