/*
 * Models the JSON response for trending comment containers: a sort key plus a list of trending
 * entries. Gson fills each field from the snake_case key in its @SerializedName, and Lombok's
 * @Data adds accessors, equals, hashCode and toString.
 */
package com.dorvolia.src.model.network.comments.trending;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import lombok.Data;

@Data
public class TrendingResponse {
    @Expose
    @SerializedName("sorted_by")
    public String sortedBy;

    /**
     * Each element of the "trending" array becomes one TrendingResultResponse; if the key is
     * absent the list stays null rather than empty.
     */
    @Expose
    @SerializedName("trending")
    public ArrayList<TrendingResultResponse> trending;

    @Data
    public class TrendingResultResponse {
        @Expose
        @SerializedName("section_uuid")
        public String sectionUUID;

        @Expose
        @SerializedName("container_id")
        public String containerId;

        @Expose
        @SerializedName("content_container_uuid")
        public String contentContainerUUID;
        
        @Expose
        @SerializedName("origin_title")
        public String originTitle;

        @Expose
        @SerializedName("origin_summary")
        public String originSummary;

        @Expose
        @SerializedName("origin_url")
        public String originUrl;

        @Expose
        @SerializedName("origin_image_url")
        public String originImageUrl;

        /**
         * Wrapper types such as Long and Boolean let a missing or null JSON value stay null
         * instead of turning into 0 or false.
         */
        @Expose
        @SerializedName("total_visible_contents")
        public Long totalVisibleContents;

        @Expose
        @SerializedName("container_title")
        public String containerTitle;

        @Expose
        @SerializedName("is_live")
        public Boolean isLive;

        @Expose
        @SerializedName("recent_comments")
        public Long recentComments;

        /**
         * The publish date is kept as a raw number; its unit is not fixed by this class.
         */
        @Expose
        @SerializedName("date_published")
        public Long datePublished;
    }
}
