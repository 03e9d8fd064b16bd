/*
 * Declares an empty class that holds no state and defines no behaviour.
 */
package com.dorvolia.src.fragments.pollContainerSettings;

public class PollContainerSettingsViewModel {
}
