package com.dorvolia.src.model.local;

/**
 * Local struct for press action on trending cell
 */
public class VFTrendingPressedAction {
    /**
     * Both values are stored as given, with no null checks.
     */
    public VFArticleMetadata articleMetadata;
    public String containerId;

    public VFTrendingPressedAction(VFArticleMetadata articleMetadata, String containerId) {
        this.articleMetadata = articleMetadata;
        this.containerId = containerId;
    }
}
