/*
 * A/B-test record for an event; the Lombok constructor takes hash, isIn, control, expiry and name
 * in that order, matching field declaration.
 */
package com.dorvolia.src.model.network.analytics.ingest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class EventTestInfo {
    @Expose
    @SerializedName("hash")
    private Double hash;

    @Expose
    @SerializedName("isIn")
    private Boolean isIn;

    @Expose
    @SerializedName("control")
    private Integer control;

    @Expose
    @SerializedName("expiry")
    private Long expiry;

    @Expose
    @SerializedName("name")
    private String name;

    // Alias of getIsIn()
    public Boolean getIn() {
        // Gson reads fields directly, so this getter does not change the JSON key.
        return isIn;
    }
}
