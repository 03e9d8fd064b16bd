/*
 * Collects the arguments for a new-comment fragment and passes them to
 * VFNewCommentFragment.newInstance. The four constructor arguments are fixed. The syndication key,
 * section UUID and container type are optional and set through chained setters, each of which
 * returns the same builder. build can be called at any point and passes whatever has been set,
 * with null for any optional value left untouched.
 */
package com.dorvolia.src.fragments.newcomment;

import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFCommentsContainerType;
import com.dorvolia.src.model.local.VFNewCommentAction;
import com.dorvolia.src.model.local.VFSettings;

import java.util.UUID;

public class VFNewCommentFragmentBuilder {
    private final VFNewCommentAction action;
    private final String containerId;
    private final VFArticleMetadata articleMetadata;
    private final VFSettings settings;

    /**
     * Optional values: each stays null unless its setter is called before build.
     */
    private String syndicationKey;
    private UUID sectionUUID;
    private VFCommentsContainerType containerType;

    public VFNewCommentFragmentBuilder(VFNewCommentAction action,
                                            String containerId,
                                            VFArticleMetadata articleMetadata,
                                            VFSettings settings) {
        this.action = action;
        this.containerId = containerId;
        this.articleMetadata = articleMetadata;
        this.settings = settings;

    }

    public VFNewCommentFragmentBuilder syndicationKey(String syndicationKey) {
        this.syndicationKey = syndicationKey;
        return this;
    }

    public VFNewCommentFragmentBuilder sectionUUID(UUID sectionUUID) {
        this.sectionUUID = sectionUUID;
        return this;
    }

    public VFNewCommentFragmentBuilder containerType(VFCommentsContainerType containerType) {
        this.containerType = containerType;
        return this;
    }

    /**
     * Each call creates a new fragment from the current field values, so a builder can be reused
     * and later setter calls only affect later builds.
     */
    public VFNewCommentFragment build() {
        return VFNewCommentFragment.newInstance(
                action,
                containerId,
                articleMetadata,
                settings,
                sectionUUID,
                containerType,
                syndicationKey);
    }
}
