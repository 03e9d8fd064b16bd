/*
 * Holds page and session context for an analytics event as nine optional strings, which Gson reads
 * and writes under the keys in each @SerializedName; Lombok @Data supplies the accessors, equals,
 * hashCode and toString.
 */
package com.dorvolia.src.model.network.analytics.ingest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class EventMetadata {
    /**
     * This is the only field whose JSON key differs from its Java name.
     */
    @Expose
    @SerializedName("container_id")
    private String containerId;

    @Expose
    @SerializedName("domain")
    private String domain;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("git")
    private String git;

    @Expose
    @SerializedName("privilege")
    private String privilege;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("section")
    private String section;

    @Expose
    @SerializedName("site")
    private String site;

    @Expose
    @SerializedName("user")
    private String user;

    public EventMetadata() {
    }
}
