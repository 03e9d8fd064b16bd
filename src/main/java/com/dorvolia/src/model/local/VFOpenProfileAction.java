/*
 * Describes a request to open a user's profile, identified by UUID, with an optional presentation
 * type.
 */
package com.dorvolia.src.model.local;

import java.util.UUID;

/**
 * Local struct to handle opening galveren profile action
 */
public class VFOpenProfileAction {
    public UUID userUUID;
    public VFProfilePresentationType presentationType;

    /**
     * Leaves presentationType null; use the two-argument form to set it.
     */
    public VFOpenProfileAction(UUID userUUID) {
        this.userUUID = userUUID;
    }

    public VFOpenProfileAction(UUID userUUID, VFProfilePresentationType presentationType) {
        this.userUUID = userUUID;
        this.presentationType = presentationType;
    }
}
