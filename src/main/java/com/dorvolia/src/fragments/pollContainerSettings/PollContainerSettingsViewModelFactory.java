/*
 * Declares a saved-state ViewModel factory for the poll container settings screen. Its constructor
 * passes the registry owner and default arguments to AbstractSavedStateViewModelFactory, which
 * calls create with a SavedStateHandle for each requested key.
 */
package com.dorvolia.src.fragments.pollContainerSettings;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

public class PollContainerSettingsViewModelFactory extends AbstractSavedStateViewModelFactory implements ViewModelProvider.Factory {

    public PollContainerSettingsViewModelFactory(SavedStateRegistryOwner owner, Bundle defaultArgs) {
        super(owner, defaultArgs);
    }

    @Override
    protected <T extends ViewModel> T create(String key, Class<T> modelClass, SavedStateHandle handle) {
        return null;
    }
}
