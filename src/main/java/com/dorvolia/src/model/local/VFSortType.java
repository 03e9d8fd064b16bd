package com.dorvolia.src.model.local;

/**
 * Local enum for saving the comments sort way
 */
public enum VFSortType {
    /**
     * Sort orders for comment lists. Only the constant names are defined here.
     */
    newest, oldest, mostLiked, mostReplies
}
