/*
 * Carries what a notification needs to present its target: a type choosing profile or content,
 * plus public id, container and article fields.
 */
package com.dorvolia.src.model.local;

import java.util.UUID;

/**
 * Local struct for the present notification action
 */
public class VFNotificationPresentationAction{
    public enum VFNotificationPresentationType {profile, content}
    public VFNotificationPresentationType notificationPresentationType;
    public UUID contentUUID;
    public UUID userUUID;
    public VFArticleMetadata articleMetadata;
    public String containerId;
    public UUID contentContainerUUID;
    /**
     * Sets only the type; all other fields stay null until assigned directly.
     */
    public VFNotificationPresentationAction(VFNotificationPresentationType notificationPresentationType) {
        this.notificationPresentationType = notificationPresentationType;
    }
}
