/*
 * Value kinds a ContainerSetting can hold: date, boolean, or free text.
 */
package com.dorvolia.src.model.local;

public enum ContainerSettingType {
    date,
    booleanValue,
    text
}
