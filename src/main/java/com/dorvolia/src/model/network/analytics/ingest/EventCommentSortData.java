/*
 * Records a comment sort change as three strings: the default sort, the previous sort and the
 * newly chosen sort.
 */
package com.dorvolia.src.model.network.analytics.ingest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class EventCommentSortData {

    @SerializedName("defaultSort")
    @Expose
    private String defaultSort;

    @SerializedName("previousSort")
    @Expose
    private String previousSort;

    @SerializedName("sort")
    @Expose
    private String sort;

    public EventCommentSortData() {
    }
}
