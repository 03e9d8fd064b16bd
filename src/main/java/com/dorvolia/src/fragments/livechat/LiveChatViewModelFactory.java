/*
 * Builds LiveChatViewModel instances for a live-chat screen. The constructor stores the
 * application, container ID, article metadata and settings. The create method, called by
 * AbstractSavedStateViewModelFactory, combines those stored values with the SavedStateHandle it
 * supplies.
 */
package com.dorvolia.src.fragments.livechat;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFSettings;

public class LiveChatViewModelFactory extends AbstractSavedStateViewModelFactory implements ViewModelProvider.Factory {

    private Application application;
    private String containerId;
    private VFArticleMetadata articleMetadata;
    private VFSettings settings;

    public LiveChatViewModelFactory(@NonNull SavedStateRegistryOwner owner, @Nullable Bundle defaultArgs, Application application, String containerId, VFArticleMetadata articleMetadata, VFSettings settings) {
        super(owner, defaultArgs);
        this.application = application;
        this.containerId = containerId;
        this.articleMetadata = articleMetadata;
        this.settings = settings;
    }

    @NonNull
    @Override
    protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass, @NonNull SavedStateHandle handle) {
        // The key and modelClass arguments are not consulted, so every request from this factory
        // yields a LiveChatViewModel, cast to the requested type.
        return (T) new LiveChatViewModel(application, handle, containerId, articleMetadata, settings);
    }
}
