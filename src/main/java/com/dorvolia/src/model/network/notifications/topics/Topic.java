/*
 * Gson-mapped notification topic: identifier, name, type and creation time, each read from a
 * snake_case JSON key.
 */
package com.dorvolia.src.model.network.notifications.topics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Topic {
    @SerializedName("topic_id")
    @Expose
    public String topicId;
    @SerializedName("topic_name")
    @Expose
    public String topicName;
    @SerializedName("topic_type")
    @Expose
    public TopicType topicType;
    @SerializedName("date_created")
    @Expose
    public Long dateCreated;

    /**
     * Gson matches JSON strings to these constants by exact name, so topic_type values must be
     * lowercase.
     */
    public enum TopicType {
        author, area, topic
    }
}
