/*
 * Gson model of the device section of an ingest event. Lombok's @Data generates the getters,
 * setters, equals, hashCode and toString. @Expose marks each field for a Gson instance that
 * excludes fields without that annotation.
 */
package com.dorvolia.src.model.network.analytics.ingest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * The "device" part of an ingest event; the location fields stay null until a location is known.
 */
@Data
public class EventDevice {
    @Expose
    @SerializedName("appName")
    private String appName;

    @Expose
    @SerializedName("bundleId")
    private String bundleId;

    @Expose
    @SerializedName("sdkVersion")
    private String sdkVersion;

    @Expose
    @SerializedName("model")
    private String model;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("connectionType")
    private String connectionType;

    @Expose
    @SerializedName("carrierName")
    private String carrierName;

    @Expose
    @SerializedName("os")
    private String os;

    /**
     * The coordinates are boxed so they can stay null, and Gson leaves null fields out of the JSON
     * unless it is set to serialize nulls.
     */
    @Expose
    @SerializedName("lat")
    private Double lat;

    @Expose
    @SerializedName("lon")
    private Double lon;

    @Expose
    @SerializedName("ha")
    private Float ha;
}
