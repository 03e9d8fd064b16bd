/*
 * Avatar moderation states; Gson matches JSON strings to these lowercase constant names.
 */
package com.dorvolia.src.model.network.authentication;

public enum AvatarModerationStatus {
    rejected, pending_new, pending_update, none, approved
}
