/*
 * Bundles client environment details for an event as eight short-keyed fields that Gson maps
 * one-to-one to identically named JSON keys; Lombok @Data adds accessors and equality.
 */
package com.dorvolia.src.model.network.analytics.ingest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class EventUserAgent {
    @Expose
    @SerializedName("de")
    private String de;

    @Expose
    @SerializedName("sd")
    private Integer sd;

    @Expose
    @SerializedName("dl")
    private String dl;

    @Expose
    @SerializedName("nl")
    private String nl;

    @Expose
    @SerializedName("nu")
    private String nu;

    @Expose
    @SerializedName("sr")
    private String sr;

    @Expose
    @SerializedName("vp")
    private String vp;

    @Expose
    @SerializedName("so")
    private String so;

    public EventUserAgent() {
    }

    /**
     * Sets seven of the eight fields in declaration order; so stays null unless its setter is
     * called afterwards.
     */
    public EventUserAgent(String de, Integer sd, String dl, String nl, String nu, String sr, String vp) {
        this.de = de;
        this.sd = sd;
        this.dl = dl;
        this.nl = nl;
        this.nu = nu;
        this.sr = sr;
        this.vp = vp;
    }
}
