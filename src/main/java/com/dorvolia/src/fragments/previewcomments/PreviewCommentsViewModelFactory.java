/*
 * Builds PreviewCommentsViewModel instances for the preview comments screen and carries the
 * screen's configuration values into each one. The constructor captures the owner, the optional
 * default arguments and every configuration value. When a ViewModelProvider asks for a model, the
 * AbstractSavedStateViewModelFactory base hands create a SavedStateHandle tied to that owner.
 * create then passes that handle and the stored values to the view model.
 */
package com.dorvolia.src.fragments.previewcomments;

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
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFSortType;

import java.util.UUID;

public class PreviewCommentsViewModelFactory extends AbstractSavedStateViewModelFactory implements ViewModelProvider.Factory {

    /**
     * All configuration fields are set once in the constructor and only read in create, so every
     * model this factory creates receives the same values.
     */
    private String containerId;
    private VFCommentsContainerType containerType;
    private UUID sectionUUID;
    private VFArticleMetadata articleMetadata;
    private VFSettings settings;
    private int paginationSize;
    private VFSortType sortType;
    private int replySize;
    private int featuredTabThreshold;
    private Application application;
    private String syndicationKey;

    public PreviewCommentsViewModelFactory(@NonNull SavedStateRegistryOwner owner,
                                           @Nullable Bundle defaultArgs,
                                           Application application,
                                           String containerId,
                                           VFCommentsContainerType containerType,
                                           VFArticleMetadata articleMetadata,
                                           VFSettings settings,
                                           int paginationSize,
                                           VFSortType sortType,
                                           int replySize,
                                           int featuredTabThreshold,
                                           UUID sectionUUID,
                                           String syndicationKey) {
        // The base class needs the saved-state owner and the default arguments to build the
        // SavedStateHandle that create later receives; defaultArgs may be null.
        super(owner, defaultArgs);

        this.application = application;
        this.containerType = containerType;
        this.containerId = containerId;
        this.sectionUUID = sectionUUID;
        this.articleMetadata = articleMetadata;
        this.settings = settings;
        this.paginationSize = paginationSize;
        this.sortType = sortType;
        this.replySize = replySize;
        this.featuredTabThreshold = featuredTabThreshold;
        this.syndicationKey = syndicationKey;
    }

    @NonNull
    @Override
    protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass, @NonNull SavedStateHandle handle) {
        // The key and modelClass arguments are not consulted: whatever class is requested, a new
        // PreviewCommentsViewModel is built and cast unchecked to T. The arguments follow the view
        // model constructor's order, with the handle second and sectionUUID after
        // featuredTabThreshold.
        return (T) new PreviewCommentsViewModel(application,
                handle,
                containerId,
                containerType,
                articleMetadata,
                settings,
                paginationSize,
                sortType,
                replySize,
                featuredTabThreshold,
                sectionUUID,
                syndicationKey);
    }
}
