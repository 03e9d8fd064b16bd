/*
 * Request body holding one UUID string, sent under author_host_section_uuid to subscribe.
 */
package com.dorvolia.src.model.network.notifications.contentContainer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ContentContainerSubscribeRequest {
    @Expose
    @SerializedName("author_host_section_uuid")
    private String authorHostSectionUUID;

    public ContentContainerSubscribeRequest(String authorHostSectionUUID) {
        this.authorHostSectionUUID = authorHostSectionUUID;
    }
}
