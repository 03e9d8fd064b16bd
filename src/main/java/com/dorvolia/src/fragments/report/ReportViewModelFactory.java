/*
 * Creates ReportViewModel instances backed by a SavedStateHandle: the owner and default arguments
 * go to AbstractSavedStateViewModelFactory, which supplies the handle, while the application,
 * three UUIDs and settings are kept here and passed unchanged to each model's constructor.
 */
package com.dorvolia.src.fragments.report;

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

public class ReportViewModelFactory extends AbstractSavedStateViewModelFactory implements ViewModelProvider.Factory {
    private Application application;

    private UUID sectionUUID;
    private UUID commentContainerUUID;
    private UUID contentUUID;
    private VFSettings settings;

    public ReportViewModelFactory(
            @NonNull SavedStateRegistryOwner owner,
            @Nullable Bundle defaultArgs,
            Application application,
            UUID sectionUUID,
            UUID commentContainerUUID,
            UUID contentUUID,
            VFSettings settings
    ) {
        super(owner, defaultArgs);
        this.application = application;
        this.sectionUUID = sectionUUID;
        this.commentContainerUUID = commentContainerUUID;
        this.contentUUID = contentUUID;
        this.settings = settings;
    }

    @NonNull
    @Override
    protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass, @NonNull SavedStateHandle handle) {
        // modelClass is not checked, so this always builds a ReportViewModel and casts it to T;
        // the factory must only be used for that class. The model then prefers values already in
        // the handle over these arguments.
        return (T) new ReportViewModel(application, handle, sectionUUID, commentContainerUUID, contentUUID, settings);
    }

}
