/*
 * Converts a UUID to a Long using only its last 12 hex digits (48 bits), so the result is never
 * negative.
 */
package com.dorvolia.src.utils;

import java.util.UUID;

public class UUIDUtils {

    public static Long uuidToLong(UUID uuid) {
        final String[] split = uuid.toString().split("-");
        return Long.valueOf(split[split.length - 1], 16);
    }
}
