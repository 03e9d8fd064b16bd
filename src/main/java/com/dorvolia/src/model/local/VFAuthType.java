/*
 * Distinguishes the two authentication kinds, bearer and refresh.
 */
package com.dorvolia.src.model.local;

public enum VFAuthType {
    bearer,
    refresh
}
