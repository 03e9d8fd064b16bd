/*
 * Builds NewCommentViewModel instances for the new-comment screen. The constructor stores the
 * container type, action, container ID, section, article metadata, settings and syndication key.
 * The create method, called by AbstractSavedStateViewModelFactory, passes those stored values
 * together with the SavedStateHandle it supplies.
 */
package com.dorvolia.src.fragments.newcomment;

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
import com.dorvolia.src.model.local.VFCommentsContainerType;
import com.dorvolia.src.model.local.VFNewCommentAction;
import com.dorvolia.src.model.local.VFSettings;

import java.util.UUID;

public class NewCommentViewModelFactory extends AbstractSavedStateViewModelFactory implements ViewModelProvider.Factory {

    private Application application;
    private VFCommentsContainerType containerType;
    private VFNewCommentAction newCommentActionType;
    private String containerId;
    private VFArticleMetadata articleMetadata;
    private VFSettings settings;
    private UUID sectionUUID;
    private String syndicationKey;

    public NewCommentViewModelFactory(@NonNull SavedStateRegistryOwner owner, @Nullable Bundle defaultArgs, Application application, VFCommentsContainerType containerType, VFNewCommentAction newCommentActionType, String containerId,  UUID sectionUUID, VFArticleMetadata articleMetadata, VFSettings settings, String syndicationKey) {
        super(owner, defaultArgs);
        this.application = application;
        this.containerType = containerType;
        this.newCommentActionType = newCommentActionType;
        this.containerId = containerId;
        this.sectionUUID = sectionUUID;
        this.articleMetadata = articleMetadata;
        this.settings = settings;
        this.syndicationKey = syndicationKey;
    }

    @NonNull
    @Override
    protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass, @NonNull SavedStateHandle handle) {
        // The ViewModel's constructor takes articleMetadata and settings before sectionUUID, the
        // reverse of this factory's order, so the arguments here are in the ViewModel's order. key
        // and modelClass are not consulted.
        return (T) new NewCommentViewModel(application, handle, containerType, newCommentActionType, containerId, articleMetadata, settings, sectionUUID, syndicationKey);
    }
}
