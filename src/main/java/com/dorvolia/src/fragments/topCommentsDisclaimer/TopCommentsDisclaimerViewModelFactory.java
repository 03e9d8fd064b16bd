/*
 * Creates TopCommentsDisclaimerViewModel instances for a SavedStateRegistryOwner. Each gets the
 * stored application, the settings given at construction and the SavedStateHandle the base factory
 * supplies.
 */
package com.dorvolia.src.fragments.topCommentsDisclaimer;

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

public class TopCommentsDisclaimerViewModelFactory extends AbstractSavedStateViewModelFactory implements ViewModelProvider.Factory {

    private Application application;
    private VFSettings settings;

    public TopCommentsDisclaimerViewModelFactory(@NonNull SavedStateRegistryOwner owner, @Nullable Bundle defaultArgs, Application application, VFSettings settings) {
        super(owner, defaultArgs);

        this.application = application;
        this.settings = settings;

    }

    @NonNull
    @Override
    protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass, @NonNull SavedStateHandle handle) {

        // key and modelClass are not consulted. The unchecked cast to T holds only when
        // TopCommentsDisclaimerViewModel is requested.
        return (T) new TopCommentsDisclaimerViewModel(this.application, handle, this.settings);
    }

}
