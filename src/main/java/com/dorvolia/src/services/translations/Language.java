/*
 * Defines nine fixed language constants, declared without fields, constructors or methods.
 */
package com.dorvolia.src.services.translations;

public enum Language {
    SPANISH,
    ENGLISH,
    DUTCH,
    FRENCH,
    GERMAN,
    PORTUGUESE,
    ITALIAN,
    DANISH,
    KOREAN
}
