/*
 * Holds one analytics visit event as JSON-mapped fields, with Lombok's @Data generating accessors,
 * equals, hashCode and toString.
 */
package com.dorvolia.src.model.network.analytics.ingest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class EventView {

    @Expose
    @SerializedName("domain")
    private String domain;

    @Expose
    @SerializedName("previousVisit")
    private String previousVisit;

    @Expose
    @SerializedName("currentVisit")
    private String currentVisit;

    @Expose
    @SerializedName("firstVisit")
    private String firstVisit;

    /**
     * The JSON key is "siteUuid", while the Java field is siteUUID.
     */
    @Expose
    @SerializedName("siteUuid")
    private String siteUUID;

    @Expose
    @SerializedName("uniqueId")
    private String uniqueId;

    @Expose
    @SerializedName("sessionStart")
    private String sessionStart;

    /**
     * Kept as a String, so numeric parsing is up to callers.
     */
    @Expose
    @SerializedName("visitCount")
    private String visitCount;

    /**
     * Defaults to true, so an event whose JSON omits "isProd" reads as production.
     */
    @Expose
    @SerializedName("isProd")
    private Boolean isProd = true;
}
