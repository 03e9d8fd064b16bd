/*
 * Creates RecaptchaViewModel instances from a site key and URL captured in the constructor. When a
 * ViewModelProvider requests a model, the AbstractSavedStateViewModelFactory base supplies a
 * SavedStateHandle for the owner. create passes that handle to the view model so it can restore
 * and save those two values.
 */
package com.dorvolia.src.fragments.recaptcha;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

public class RecaptchaViewModelFactory extends AbstractSavedStateViewModelFactory implements ViewModelProvider.Factory {
    private Application application;
    private String siteKey;
    private String url;

    public RecaptchaViewModelFactory(@NonNull SavedStateRegistryOwner owner,
                                     @Nullable Bundle defaultArgs,
                                     Application application,
                                     String siteKey,
                                     String url) {
        super(owner, defaultArgs);
        this.application = application;
        this.siteKey = siteKey;
        this.url = url;
    }

    @NonNull
    @Override
    protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass, @NonNull SavedStateHandle handle) {
        // key and modelClass are not checked; every call returns a new RecaptchaViewModel cast
        // unchecked to T.
        return (T) new RecaptchaViewModel(application, handle, siteKey, url);
    }
}
