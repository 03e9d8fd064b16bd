/*
 * Builds TrendingViewModel instances from the section, container, title and trending query
 * parameters captured at construction, plus the SavedStateHandle supplied by
 * AbstractSavedStateViewModelFactory. create forwards the stored values unchanged, and the view
 * model then prefers any values already in the handle. Each new view model starts its own trending
 * fetch as soon as it is constructed.
 */
package com.dorvolia.src.fragments.trending;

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
import com.dorvolia.src.model.local.VFTrendingSortType;

import java.util.UUID;

public class TrendingViewModelFactory extends AbstractSavedStateViewModelFactory implements ViewModelProvider.Factory {

    private Application application;
    private UUID sectionUUID;
    private String containerId;
    private int limit;
    private Integer daysPublished;
    private Integer trendWindow;
    private VFTrendingSortType sortedBy;
    private VFSettings settings;
    private String title;

    /**
     * title follows containerId here, in the same order the view model's constructor expects, and
     * create forwards the values in that order.
     */
    public TrendingViewModelFactory(@NonNull SavedStateRegistryOwner owner, @Nullable Bundle defaultArgs,
                                    Application application, UUID sectionUUID, String containerId, String title, int limit, Integer daysPublished,
                                    Integer trendWindow, VFTrendingSortType sortedBy, VFSettings settings) {
        super(owner, defaultArgs);

        this.application = application;
        this.sectionUUID = sectionUUID;
        this.containerId = containerId;
        this.title = title;
        this.limit = limit;
        this.daysPublished = daysPublished;
        this.sortedBy = sortedBy;
        this.trendWindow = trendWindow;
        this.settings = settings;
    }

    @NonNull
    @Override
    protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass, @NonNull SavedStateHandle handle) {

        // key and modelClass are ignored, and the unchecked cast to T holds only when
        // TrendingViewModel is requested.
        return (T) new TrendingViewModel(this.application, handle, this.sectionUUID, this.containerId, this.title, this.limit, this.daysPublished, this.trendWindow, this.sortedBy,this.settings);
    }

}
