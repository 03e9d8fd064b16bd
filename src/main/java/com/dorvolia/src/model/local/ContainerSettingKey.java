/*
 * Keys of container settings; ContainerSetting.getTitle maps each one to a localized title.
 */
package com.dorvolia.src.model.local;

public enum ContainerSettingKey {
    expirationTime,
    startDate,
    closeDate,
    isHidden,
    premodEnabled,
    displayName
}
