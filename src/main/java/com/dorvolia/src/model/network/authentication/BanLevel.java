/*
 * Ban levels read from ban_level; Gson matches JSON values to constant names exactly.
 */
package com.dorvolia.src.model.network.authentication;

public enum BanLevel {
    posting, ghost, login, hide, none
}
