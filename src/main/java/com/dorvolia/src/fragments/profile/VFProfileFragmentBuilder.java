/*
 * Holds the three values a profile fragment needs, all required by the constructor and fixed
 * afterwards, and passes them unchanged to VFProfileFragment.newInstance when build is called.
 */
package com.dorvolia.src.fragments.profile;

import com.dorvolia.src.model.local.VFProfilePresentationType;
import com.dorvolia.src.model.local.VFSettings;

import java.util.UUID;

public class VFProfileFragmentBuilder {
    private final UUID userUUID;
    private final VFProfilePresentationType presentationType;
    private final VFSettings settings;

    public VFProfileFragmentBuilder(UUID userUUID, VFProfilePresentationType presentationType, VFSettings settings) {
        this.userUUID = userUUID;
        this.presentationType = presentationType;
        this.settings = settings;
    }

    public VFProfileFragment build() {
        return VFProfileFragment.newInstance(userUUID, presentationType, settings);
    }
}
