package com.dorvolia.src.model.local;

/**
 * Local enum for marking profile type
 */
public enum VFProfilePresentationType {profile, feed}
