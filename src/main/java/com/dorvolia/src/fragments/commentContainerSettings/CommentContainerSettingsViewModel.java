/*
 * Loads a comment container's settings from liveCommentsService and turns them into three editable
 * ContainerSetting rows in settingList. After edits, it sends every value back in one update
 * request. The constructor restores any saved values, starts the fetch and then saves ids and
 * colours to the SavedStateHandle. The settingsInterface callback tells the fragment when rows are
 * ready or a fetch failed. If an update fails, the list is cleared and fetched again so it matches
 * the server.
 */
package com.dorvolia.src.fragments.commentContainerSettings;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;

import com.dorvolia.src.fragments.base.BaseViewModel;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.ContainerSetting;
import com.dorvolia.src.model.local.ContainerSettingKey;
import com.dorvolia.src.model.local.ContainerSettingType;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.comments.commentContainerById.CommentContainerByIdResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.liveComments.VFLiveCommentsService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CommentContainerSettingsViewModel extends BaseViewModel {

    interface CommentContainerSettingsInterface {
        void containerSettingsUpdated();
    }

    /**
     * Assigned by the fragment after construction. Both fetch callbacks and populateSettings call
     * it without a null check.
     */
    public CommentContainerSettingsInterface settingsInterface;
    /**
     * Not assigned in this class, so getCommentContainer receives null unless a caller sets it.
     */
    public String syndicationKey;
    public VFSettings settings;
    public VFCustomUIInterface customUIInterface;
    /**
     * Rows are only appended by populateSettings, and the list is emptied only before a refetch.
     * The adapter holds this same instance.
     */
    public List<ContainerSetting> settingList = new ArrayList<>();

    // Private
    private UUID sectionUUID;
    private String containerId;
    /**
     * Parsed from the fetch response and needed by updateSettings. It stays null until a fetch
     * succeeds.
     */
    private UUID commentsContainerUUID;
    private CommentContainerByIdResponse.CommentContainerSettings containerSettings;

    public CommentContainerSettingsViewModel(@NonNull Application application,
                                             @Nullable SavedStateHandle savedState,
                                             String containerId,
                                             UUID sectionUUID,
                                             VFSettings settings) {
        super(application);
        // savedState and liveCommentsService are not declared here, so they come from
        // BaseViewModel.
        this.savedState = savedState;
        this.containerId = containerId;
        this.sectionUUID = sectionUUID;
        this.settings = settings;

        // Saved state is read before the fetch starts, so it uses restored containerId and
        // sectionUUID when present; syndicationKey is still null at this point.
        fetchFromSavedState();
        fetchContainerData();
        persistToSavedState();
    }

    private void fetchFromSavedState() {
        if (this.savedState.contains(SavedInstanceKeys.containerId.toString())) {
            this.containerId = this.savedState.get(SavedInstanceKeys.containerId.toString());
        }
        if (this.savedState.contains(SavedInstanceKeys.sectionUUID.toString())) {
            this.sectionUUID = this.savedState.get(SavedInstanceKeys.sectionUUID.toString());
        }
        if (this.savedState.contains(SavedInstanceKeys.containerSettings.toString())) {
            this.containerSettings = this.savedState.get(SavedInstanceKeys.containerSettings.toString());
        }
        if (this.savedState.contains(SavedInstanceKeys.settings.toString())) {
            // Only the colours are saved, so restoring wraps them in a new VFSettings, and any
            // other field of the original settings is not kept.
            this.settings = new VFSettings((VFColors) this.savedState.get(SavedInstanceKeys.settings.toString()));
        }
    }

    private void persistToSavedState() {
        this.savedState.set(SavedInstanceKeys.sectionUUID.toString(), this.sectionUUID);
        this.savedState.set(SavedInstanceKeys.settings.toString(), this.settings.colors);
        this.savedState.set(SavedInstanceKeys.containerSettings.toString(), this.containerSettings);
        this.savedState.set(SavedInstanceKeys.containerId.toString(), this.containerId);
    }

    /**
     * Each constant's name, taken through toString, is used as a SavedStateHandle key.
     */
    private enum SavedInstanceKeys {
        containerId,
        sectionUUID,
        containerSettings,
        settings
    }

    private void fetchContainerData() {
        this.liveCommentsService.getCommentContainer(this.sectionUUID, this.containerId, this.syndicationKey, new VFLiveCommentsService.CommentContainerCallback() {
            @Override
            public void onSuccess(@Nullable CommentContainerByIdResponse response) {
                // UUID.fromString throws IllegalArgumentException if the string is not in UUID
                // form.
                commentsContainerUUID = UUID.fromString(response.contentContainerUUID);
                containerSettings = response.settings;
                populateSettings();
            }

            @Override
            public void onError(@NonNull NetworkError error) {
                // Notifying on failure as well lets the fragment hide its loading view; the list
                // is left empty.
                settingsInterface.containerSettingsUpdated();
            }
        });
    }

    private void populateSettings() {
        // Values are stored as strings, so booleans become "true" or "false" and updateSettings
        // parses them back.
        this.settingList.add(new ContainerSetting(ContainerSettingKey.isHidden, ContainerSettingType.booleanValue, String.valueOf(this.containerSettings.isHidden)));
        this.settingList.add(new ContainerSetting(ContainerSettingKey.premodEnabled, ContainerSettingType.booleanValue, String.valueOf(this.containerSettings.isContentPremoderationEnabled)));
        // A missing expiry is stored as "0". updateSettings maps "0" back to null, so "0" means no
        // expiry and "1700" is sent as 1700L.
        if (this.containerSettings.expiryTime != null) {
            this.settingList.add(new ContainerSetting(ContainerSettingKey.expirationTime, ContainerSettingType.date, String.valueOf(this.containerSettings.expiryTime)));
        } else {
            this.settingList.add(new ContainerSetting(ContainerSettingKey.expirationTime, ContainerSettingType.date, String.valueOf(0)));
        }
        this.settingsInterface.containerSettingsUpdated();
    }

    public void updateSettings() {
        // A value missing from settingList defaults to true, or to no expiry.
        boolean isHidden = true;
        boolean isPremodEnabled = true;
        Long expiryTime = null;
        for (ContainerSetting setting: this.settingList) {
            if (setting.id == ContainerSettingKey.isHidden) {
                isHidden = Boolean.valueOf(setting.value);
            } else if (setting.id == ContainerSettingKey.premodEnabled) {
                isPremodEnabled = Boolean.valueOf(setting.value);
            } else if (setting.id == ContainerSettingKey.expirationTime) {
                if (!setting.value.equals("0")) {
                    // Long.parseLong throws NumberFormatException if the stored value is not a
                    // plain integer.
                    expiryTime = Long.parseLong(setting.value);
                }
            }
        }
        this.liveCommentsService.updateCommentContainerSettings(this.sectionUUID, this.commentsContainerUUID, isHidden, expiryTime, isPremodEnabled, new VFLiveCommentsService.UpdateCommentContainerSettingsCallback() {
            @Override
            public void onSuccess(Void v) {

            }

            @Override
            public void onError(@NonNull NetworkError error) {
                // The list is cleared before refetching because populateSettings appends, so three
                // rows would otherwise become six.
                settingList.clear();
                fetchContainerData();
            }
        });
    }
}
