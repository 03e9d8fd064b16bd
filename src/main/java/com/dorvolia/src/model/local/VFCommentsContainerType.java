/*
 * Kinds of comment container: conversations or reviews.
 */
package com.dorvolia.src.model.local;

public enum VFCommentsContainerType {
    conversations,
    reviews
}
