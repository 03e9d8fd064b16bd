package com.dorvolia.src.model.local;

/**
 * A dotted version such as "2.0.40", compared part by part as numbers. A null value, a missing
 * part or a part that is not a number counts as 0.
 */
public class SDKVersion implements Comparable<SDKVersion> {
    private final int[] parts;

    public SDKVersion(String version) {
        // "2.0.40" gives [2, 0, 40]; null gives no parts, so it equals "0".
        String[] items = version == null ? new String[0] : version.trim().split("\\.");
        parts = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            try {
                parts[i] = Integer.parseInt(items[i].trim());
            } catch (NumberFormatException e) {
                parts[i] = 0;
            }
        }
    }

    @Override
    public int compareTo(SDKVersion other) {
        // Missing parts count as 0, so "2.1" equals "2.1.0", and "2.10" is above "2.9".
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            int mine = i < parts.length ? parts[i] : 0;
            int theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs) {
                return Integer.compare(mine, theirs);
            }
        }
        return 0;
    }
}
