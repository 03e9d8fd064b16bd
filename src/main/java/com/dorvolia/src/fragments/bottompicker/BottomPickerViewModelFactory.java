/*
 * Builds the BottomPickerViewModel for a fragment that owns saved state. The constructor stores
 * the picker arguments. create then passes them, along with the SavedStateHandle supplied by the
 * base class, into a new view model.
 */
package com.dorvolia.src.fragments.bottompicker;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

import com.dorvolia.src.interfaces.BottomPickerSelectedInterface;
import com.dorvolia.src.model.local.PickerOption;
import com.dorvolia.src.model.local.VFSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The base class creates the SavedStateHandle and links it to the owner's saved-state registry.
 */
public class BottomPickerViewModelFactory extends AbstractSavedStateViewModelFactory implements ViewModelProvider.Factory {

    //Fields
    private Application application;
    public VFSettings settings;

    //Fragment view interface
    public String title;
    public List<PickerOption> optionList = new ArrayList<>();
    public BottomPickerViewModel.BottomPickerType bottomPickerType;
    private BottomPickerSelectedInterface selectedInterface;

    /**
     * Besides owner and defaultArgs, every argument is kept as-is and handed to each view model
     * this factory creates.
     */
    public BottomPickerViewModelFactory(@NonNull SavedStateRegistryOwner owner,
                                        @Nullable Bundle defaultArgs,
                                        Application application,
                                        String title,
                                        BottomPickerViewModel.BottomPickerType bottomPickerType,
                                        BottomPickerSelectedInterface selectedInterface,
                                        List<PickerOption> optionList,
                                        VFSettings settings) {
        // defaultArgs become the handle's starting values when nothing has been restored.
        super(owner, defaultArgs);
        this.application = application;
        this.settings = settings;
        this.title = title;
        this.bottomPickerType = bottomPickerType;
        this.optionList = optionList;
        this.selectedInterface = selectedInterface;
    }

    /**
     * The key and modelClass are ignored. A BottomPickerViewModel is always returned, cast to the
     * requested type.
     */
    @NonNull
    @Override
    protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass,
                                             @NonNull SavedStateHandle handle) {
        //noinspection unchecked
        return (T) new BottomPickerViewModel(application, handle, title, bottomPickerType, selectedInterface, optionList, settings);
    }

}
