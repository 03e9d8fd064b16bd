/*
 * Privilege roles; the moderator and administrator pairs drive UserResponse's role checks.
 */
package com.dorvolia.src.model.network.authentication;

public enum UserPrivilege {
    user, guest, administrator, global_administrator, moderator, global_moderator
}
