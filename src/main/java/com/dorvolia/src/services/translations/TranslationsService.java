/*
 * Declares one lookup returning a localized String for a StringKey, taking no Language argument.
 */
package com.dorvolia.src.services.translations;

public interface TranslationsService {
    String getLocalizedString(StringKey key);
}
