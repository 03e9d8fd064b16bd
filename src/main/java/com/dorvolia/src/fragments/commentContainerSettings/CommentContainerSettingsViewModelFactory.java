/*
 * Builds CommentContainerSettingsViewModel instances for the AndroidX saved-state ViewModel
 * machinery. The constructor captures the application, section UUID, container id and settings.
 * The superclass turns the owner and default args into a SavedStateHandle for each key, and create
 * hands that handle to the ViewModel, which prefers the restored values over these.
 */
package com.dorvolia.src.fragments.commentContainerSettings;

import android.annotation.SuppressLint;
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

import java.util.UUID;

public class CommentContainerSettingsViewModelFactory extends AbstractSavedStateViewModelFactory implements ViewModelProvider.Factory {

    private UUID sectionUUID;
    private String containerId;
    private VFSettings settings;
    private Application application;

    @SuppressLint("StaticFieldLeak")
    public CommentContainerSettingsViewModelFactory(@NonNull SavedStateRegistryOwner owner, @Nullable Bundle defaultArgs, Application application, UUID sectionUUID, String containerId, VFSettings settings) {
        super(owner, defaultArgs);
        this.application = application;
        this.sectionUUID = sectionUUID;
        this.containerId = containerId;
        this.settings = settings;
    }

    @NonNull
    @Override
    protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass, @NonNull SavedStateHandle handle) {
        // modelClass is not checked; the cast to T relies on callers only asking for
        // CommentContainerSettingsViewModel.
        return (T) new CommentContainerSettingsViewModel(this.application, handle, this.containerId, this.sectionUUID, this.settings);
    }
}
