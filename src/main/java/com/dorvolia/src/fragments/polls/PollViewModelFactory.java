/*
 * Builds PollViewModel instances from the container UUID and settings captured at construction,
 * together with the SavedStateHandle that AbstractSavedStateViewModelFactory supplies for the
 * requested key. ViewModelProvider only calls create when it holds no instance for that key, so on
 * a configuration change these values are not used. When the ViewModel is rebuilt from saved
 * state, its restore step replaces them with the saved ones.
 */
package com.dorvolia.src.fragments.polls;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

import com.dorvolia.src.model.local.VFSettings;

import java.util.UUID;

public class PollViewModelFactory extends AbstractSavedStateViewModelFactory implements ViewModelProvider.Factory {

    private Application application;
    private UUID contentContainerUUID;
    public VFSettings settings;

    public PollViewModelFactory(SavedStateRegistryOwner owner,
                                Bundle defaultArgs,
                                Application application,
                                UUID contentContainerUUID,
                                VFSettings settings) {
        super(owner, defaultArgs);
        this.application = application;
        this.contentContainerUUID = contentContainerUUID;
        this.settings = settings;
    }

    @Override
    protected <T extends ViewModel> T create(String key,
                                             Class<T> modelClass,
                                             SavedStateHandle handle) {
        // key and modelClass are ignored and a PollViewModel is always returned, so the unchecked
        // cast to T only holds when the provider is asked for PollViewModel.
        return (T) new PollViewModel(this.application, handle, this.contentContainerUUID, this.settings);
    }
}
