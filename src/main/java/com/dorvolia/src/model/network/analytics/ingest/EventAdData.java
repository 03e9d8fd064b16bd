/*
 * Carries ad-related fields as a Gson-serialized payload for analytics ingest events. The JSON
 * keys mix snake_case and camelCase exactly as written in @SerializedName, so renaming a Java
 * field leaves its wire key unchanged. Every field is a boxed type or a String, so any field the
 * caller never sets stays null.
 */
package com.dorvolia.src.model.network.analytics.ingest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class EventAdData {

    @SerializedName("ad_integration")
    @Expose
    private String adIntegration;

    @SerializedName("adIframes")
    @Expose
    private Integer adIframes;

    @SerializedName("viewedAds")
    @Expose
    private Integer viewedAds;

    @SerializedName("viewableAds")
    @Expose
    private Integer viewableAds;

    @SerializedName("ads_enabled")
    @Expose
    private Boolean adsEnabled;

    @SerializedName("index")
    @Expose
    private Integer index;

    @SerializedName("scrollDepth")
    @Expose
    private Integer scrollDepth;

    @SerializedName("failureReason")
    @Expose
    private String failureReason;

    /**
     * isOpportunity is declared as a String, not a Boolean, so its value goes out as a JSON
     * string.
     */
    @SerializedName("isOpportunity")
    @Expose
    private String isOpportunity;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("promo_interval")
    @Expose
    private Integer promoInterval;

    @SerializedName("total_count")
    @Expose
    private Integer totalCount;

    @SerializedName("child_limit")
    @Expose
    private Integer childLimit;

    @SerializedName("limit")
    @Expose
    private Integer limit;

    @SerializedName("thread_type")
    @Expose
    private String threadType;

    @SerializedName("first_promo_position")
    @Expose
    private Integer firstPromoPosition;

    /**
     * The constructor sets nothing, so every field starts as null until the caller sets it through
     * a Lombok setter.
     */
    public EventAdData() {}
}
