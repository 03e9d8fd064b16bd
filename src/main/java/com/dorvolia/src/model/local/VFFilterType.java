/*
 * Maps each comment filter to the key its toString returns: allComments gives null, while featured
 * and topComments give fixed flag strings.
 */
package com.dorvolia.src.model.local;

/**
 * Local struct that manages comments filter type
 */
public enum VFFilterType {
    allComments, featured, topComments;

    public String toString() {
        switch(this) {
            case allComments: return null;
            case featured: return "is_picked";
            case topComments: return "is_top_content";
        }
        throw new IllegalArgumentException();
    }
}
