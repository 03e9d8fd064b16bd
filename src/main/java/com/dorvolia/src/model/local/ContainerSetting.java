/*
 * Represents one editable setting of a container: a key, a value kind, and the value kept as a
 * string for every kind. getTitle turns the key into a localized label through the translations
 * service, and setValue replaces the string in place.
 */
package com.dorvolia.src.model.local;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.services.translations.StringKey;

public class ContainerSetting {
    public ContainerSettingKey id;
    public ContainerSettingType type;
    public String value;
    public ContainerSetting(ContainerSettingKey id, ContainerSettingType type, String value) {
        this.id = id;
        this.type = type;
        this.value = value;
    }
    public String getTitle() {
        // Every current ContainerSettingKey has its own case, so none of them reaches the
        // empty-string default; a null id throws NullPointerException at the switch.
        switch (this.id) {
            case isHidden:
                return DorvoLia.translationsService.getLocalizedString(StringKey.commentSettingsHide);
            case expirationTime:
                return DorvoLia.translationsService.getLocalizedString(StringKey.commentSettingsClose);
            case premodEnabled:
                return DorvoLia.translationsService.getLocalizedString(StringKey.commentSettingsPremoderate);
            case startDate:
                return DorvoLia.translationsService.getLocalizedString(StringKey.chatSettingsStart);
            case closeDate:
                return DorvoLia.translationsService.getLocalizedString(StringKey.chatSettingsClose);
            case displayName:
                return DorvoLia.translationsService.getLocalizedString(StringKey.chatSettingsDisplayName);
            default:
                return "";
        }

    }

    public void setValue(String newValue) {
        this.value = newValue;
    }
}
