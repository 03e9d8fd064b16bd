/*
 * Collects the settings for a preview comments fragment through chained setters, then hands them
 * to VFPreviewCommentsFragment.newInstance. The constructor requires three values and fixes them.
 * The optional values may be set in any order, and the last call to a setter wins. build can be
 * called more than once, and each call passes the values current at that moment.
 */
package com.dorvolia.src.fragments.previewcomments;

import androidx.annotation.Nullable;

import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFCommentsContainerType;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFSortType;

import java.util.UUID;

public class VFPreviewCommentsFragmentBuilder {
    private final String containerId;
    private final VFArticleMetadata articleMetadata;
    private final VFSettings settings;
    /**
     * Optional fields that are never set keep Java defaults: the ints stay 0, and sortType,
     * sectionUUID and syndicationKey stay null. For example, calling build right after the
     * constructor passes paginationSize 0, replySize 0 and sortType null to newInstance.
     */
    private int paginationSize;
    private VFSortType sortType;
    private int replySize;
    private int featuredTabThreshold;
    private UUID sectionUUID;
    private String syndicationKey;
    /**
     * Unlike the other optional values, containerType starts at conversations, so a caller who
     * never calls containerType still passes that type.
     */
    private VFCommentsContainerType containerType = VFCommentsContainerType.conversations;


    public VFPreviewCommentsFragmentBuilder(String containerId, VFArticleMetadata articleMetadata, VFSettings settings) {
        this.containerId = containerId;
        this.articleMetadata = articleMetadata;
        this.settings = settings;
    }


    public VFPreviewCommentsFragmentBuilder paginationSize(int paginationSize) {
        this.paginationSize = paginationSize;
        return this;
    }

    public VFPreviewCommentsFragmentBuilder sortType(VFSortType sortType) {
        this.sortType = sortType;
        return this;
    }

    public VFPreviewCommentsFragmentBuilder replySize(int replySize) {
        this.replySize = replySize;
        return this;
    }

    public VFPreviewCommentsFragmentBuilder syndicationKey(@Nullable String syndicationKey) {
        this.syndicationKey = syndicationKey;
        return this;
    }

    public VFPreviewCommentsFragmentBuilder featuredTabThreshold(int featuredTabThreshold) {
        this.featuredTabThreshold = featuredTabThreshold;
        return this;
    }

    public VFPreviewCommentsFragmentBuilder sectionUUID(UUID sectionUUID) {
        this.sectionUUID = sectionUUID;
        return this;
    }

    public VFPreviewCommentsFragmentBuilder containerType(VFCommentsContainerType containerType) {
        this.containerType = containerType;
        return this;
    }

    /**
     * newInstance takes containerType before syndicationKey, which is not the order in which the
     * fields are declared here.
     */
    public VFPreviewCommentsFragment build() {
        return VFPreviewCommentsFragment.newInstance(
                containerId,
                articleMetadata,
                settings,
                paginationSize,
                sortType,
                replySize,
                featuredTabThreshold,
                sectionUUID,
                containerType,
                syndicationKey);
    }

}
