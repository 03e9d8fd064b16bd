/*
 * Builds ProfileViewModel instances for a profile screen from a user UUID, a presentation type and
 * settings captured in the constructor. A ViewModelProvider calls create with a SavedStateHandle
 * that the AbstractSavedStateViewModelFactory base supplies for the given owner. create forwards
 * that handle together with the application and the stored values.
 */
package com.dorvolia.src.fragments.profile;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

import com.dorvolia.src.model.local.VFProfilePresentationType;
import com.dorvolia.src.model.local.VFSettings;

import java.util.UUID;

public class ProfileViewModelFactory extends AbstractSavedStateViewModelFactory implements ViewModelProvider.Factory {

    private VFSettings settings;
    private UUID userUUID;
    private VFProfilePresentationType presentationType;
    private Application application;

    public ProfileViewModelFactory(@NonNull SavedStateRegistryOwner owner,
                                   @Nullable Bundle defaultArgs,
                                   Application application,
                                   UUID userUUID,
                                   VFProfilePresentationType presentationType,
                                   VFSettings settings) {
        super(owner, defaultArgs);
        this.application = application;
        this.userUUID = userUUID;
        this.presentationType = presentationType;
        this.settings = settings;
    }

    @NonNull
    @Override
    protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass, @NonNull SavedStateHandle handle) {
        // key and modelClass are ignored; the result is always a new ProfileViewModel cast
        // unchecked to T, so this factory serves only that class.
        return (T) new ProfileViewModel(application, handle, userUUID, presentationType, settings);
    }
}
