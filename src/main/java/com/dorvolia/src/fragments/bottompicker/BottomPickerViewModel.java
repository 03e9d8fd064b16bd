package com.dorvolia.src.fragments.bottompicker;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;

import com.dorvolia.src.fragments.base.BaseViewModel;
import com.dorvolia.src.interfaces.BottomPickerSelectedInterface;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.PickerOption;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds picker state and keeps it in SavedStateHandle so it survives the process being killed.
 * selectedInterface and customUIInterface are not saved and are lost then.
 */
public class BottomPickerViewModel extends BaseViewModel {

    //Types
    public enum BottomPickerType {
        multiple,
        single
    }

    //Fragment view interface
    public String title;
    /**
     * Public so the fragment and adapter read this same list. Selection flags set here show up in
     * the adapter after notifyDataSetChanged.
     */
    public List<PickerOption> optionList = new ArrayList<>();
    public BottomPickerType bottomPickerType;
    private BottomPickerSelectedInterface selectedInterface;
    public VFSettings settings;

    //Custom ui interface
    public VFCustomUIInterface customUIInterface;

    //Saved state keys
    private enum SavedInstanceKeys {
        title,
        settings,
        bottomPickerType,
        optionList
    }

    public BottomPickerViewModel(@NonNull Application application,
                                 SavedStateHandle savedState,
                                 String title,
                                 BottomPickerType bottomPickerType,
                                 BottomPickerSelectedInterface selectedInterface,
                                 List<PickerOption> optionList,
                                 VFSettings settings) {

        //Initialize with the base
        super(application);

        //Set the title
        this.title = title;

        //Set the fragment data
        this.savedState = savedState;
        this.bottomPickerType = bottomPickerType;
        this.selectedInterface = selectedInterface;
        this.optionList = optionList;
        this.settings = settings;

        //Fetch the saved data if available
        fetchFromSavedState();

        //Persist to saved state for if the process is killed
        persistToSavedState();
    }

    /**
     * This method will fetch all the data from the saved state
     */
    private void fetchFromSavedState() {

        //Fetch title
        if (savedState.contains(SavedInstanceKeys.title.toString())) {
            this.title = savedState.get(SavedInstanceKeys.title.toString());
        }

        //Fetch option list
        if (savedState.contains(SavedInstanceKeys.optionList.toString())) {
            this.optionList = savedState.get(SavedInstanceKeys.optionList.toString());
        }
        
        //Fetch bottomPicker type
        if (savedState.contains(SavedInstanceKeys.bottomPickerType.toString())) {
            this.bottomPickerType = savedState.get(SavedInstanceKeys.bottomPickerType.toString());
        }

        //Fetch settings
        if (savedState.contains(SavedInstanceKeys.settings.toString())) {
            // Only the colors are persisted, so a restored VFSettings is rebuilt from colors
            // alone. Anything else in the original settings is not carried over.
            VFColors colors = savedState.get(SavedInstanceKeys.settings.toString());
            this.settings = new VFSettings(colors);
        }
    }

    /**
     * This method will persist all the data to the saved state
     */
    private void persistToSavedState() {

        //Persist the settings
        savedState.set(SavedInstanceKeys.settings.toString(), this.settings.colors);

        //Persist title
        savedState.set(SavedInstanceKeys.title.toString(), this.title);

        //Persist fragment data
        savedState.set(SavedInstanceKeys.optionList.toString(), this.optionList);
        savedState.set(SavedInstanceKeys.bottomPickerType.toString(), this.bottomPickerType);

    }

    /**
     * This function will handle what to do when a user selects a option
     */
    public void select(PickerOption option) {
        //Check if there is an interface. If there is, then execute the action
        if (option.pickerOptionInterface != null) {
            option.pickerOptionInterface.onAction();
        }
        //Else if there is no interface, then lets set the selected value
        else {
            for (int i = 0; i < optionList.size(); i++) {
                //If the option titles match, then set that as selected
                if (optionList.get(i).title.equals(option.title)) {
                    optionList.get(i).selected = true;
                }
                //Else, turn the option off
                else {
                    optionList.get(i).selected = false;
                }
            }
        }
    }


    /**
     * This is called when the submit button was pressed on the bottom picker
     */
    public void submitDone(BottomPickerFragment fragment) {

        //Determine if its a single or multi type
        if (bottomPickerType == BottomPickerType.single) {

            //Try and find the selected item
            PickerOption selected = null;
            for (int i = 0; i < optionList.size(); i++) {
                //Keep the last selected option
                if (optionList.get(i).selected) {
                    selected = optionList.get(i);
                }
            }

            //Send the selected option (or null) to the interface
            if (selectedInterface != null) {
                selectedInterface.bottomPickerSelected(fragment, selected);
            }
        }
    }
}
