/*
 * Request body naming a topic to subscribe to, built through the generated all-arguments
 * constructor in field order: name, then type.
 */
package com.dorvolia.src.model.network.notifications.topics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class TopicSubscribeRequest {

    @SerializedName("topic_name")
    @Expose
    private String topicName;
    /**
     * A plain String here, unlike the enum in Topic.
     */
    @SerializedName("topic_type")
    @Expose
    private String topicType;
}
