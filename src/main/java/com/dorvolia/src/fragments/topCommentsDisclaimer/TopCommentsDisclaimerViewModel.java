/*
 * Holds the disclaimer's settings and keeps their colors in the SavedStateHandle. The constructor
 * first restores any saved colors, then writes the current colors back, so the handle always
 * matches the settings in use.
 */
package com.dorvolia.src.fragments.topCommentsDisclaimer;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.dorvolia.src.fragments.base.BaseViewModel;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFSettings;

public class TopCommentsDisclaimerViewModel extends BaseViewModel {

    public VFSettings settings;

    public TopCommentsDisclaimerViewModel(Application application, SavedStateHandle savedState, VFSettings settings) {
        super(application);

        this.settings = settings;
        this.savedState = savedState;

        this.fetchFromSavedState();
        this.persistToSavedState();
    }

    private void fetchFromSavedState() {

        if (this.savedState.contains(SavedInstanceKeys.settings.toString())) {
            // Only colors are saved, so a restored VFSettings is rebuilt from them alone and
            // replaces the settings passed in.
            this.settings = new VFSettings((VFColors) this.savedState.get(SavedInstanceKeys.settings.toString()));
        }
    }

    private void persistToSavedState() {

        this.savedState.set(SavedInstanceKeys.settings.toString(), this.settings.colors);
    }

    private enum SavedInstanceKeys {
        settings,
    }
}
