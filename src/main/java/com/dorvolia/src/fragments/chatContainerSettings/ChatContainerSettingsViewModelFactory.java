/*
 * Creates ChatContainerSettingsViewModel with a SavedStateHandle and the container id and settings
 * given by the fragment. The AbstractSavedStateViewModelFactory base builds that handle from the
 * owner's saved-state registry and passes it to create.
 */
package com.dorvolia.src.fragments.chatContainerSettings;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

import com.dorvolia.src.model.local.VFSettings;

public class ChatContainerSettingsViewModelFactory extends AbstractSavedStateViewModelFactory implements ViewModelProvider.Factory {

    private Application application;
    private String containerId;
    private VFSettings settings;

    public ChatContainerSettingsViewModelFactory(@NonNull SavedStateRegistryOwner owner,
                                                 @Nullable Bundle defaultArgs,
                                                 Application application,
                                                 String containerId,
                                                 VFSettings settings) {
        // Default args would seed the handle when nothing is saved yet; the fragment passes null,
        // so the first handle starts empty.
        super(owner, defaultArgs);
        this.application = application;
        this.containerId = containerId;
        this.settings = settings;
    }

    @NonNull
    @Override
    protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass, @NonNull SavedStateHandle handle) {
        // Key and class are ignored, and the cast is unchecked, so this factory only fits requests
        // for ChatContainerSettingsViewModel.
        return (T) new ChatContainerSettingsViewModel(application, handle, containerId, settings);
    }
}
