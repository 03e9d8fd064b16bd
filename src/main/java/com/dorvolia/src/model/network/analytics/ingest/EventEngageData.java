/*
 * Carries engagement figures for analytics: a focus count as an Integer and three time values as
 * Longs. They go out under the keys focuses, hiddenTime, time and vftime.
 */
package com.dorvolia.src.model.network.analytics.ingest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class EventEngageData {

    @SerializedName("focuses")
    @Expose
    private Integer focuses;

    @SerializedName("hiddenTime")
    @Expose
    private Long hiddenTime;

    @SerializedName("time")
    @Expose
    private Long time;

    @SerializedName("vftime")
    @Expose
    private Long vftime;

    public EventEngageData() {}
}
