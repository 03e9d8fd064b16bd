/*
 * Loads one chat container's name, start time and close time into a list of settings, and sends
 * edits back through the live chat service. The constructor restores the id, the container
 * settings and the colors from the SavedStateHandle, writes them back, then fetches. A successful
 * fetch records the container UUID, appends three entries and notifies settingsInterface.
 * updateSettings reads the entries back and sends them with that UUID; a failed update clears the
 * list and fetches again. Both fetch callbacks call settingsInterface, so the listener has to be
 * set before they arrive.
 */
package com.dorvolia.src.fragments.chatContainerSettings;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.dorvolia.src.fragments.base.BaseViewModel;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.ContainerSetting;
import com.dorvolia.src.model.local.ContainerSettingKey;
import com.dorvolia.src.model.local.ContainerSettingType;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.livechat.chatContainer.ChatContainerResponse;
import com.dorvolia.src.model.network.livechat.chatContainerById.ChatContainerByIdResponse;
import com.dorvolia.src.services.liveChat.LiveChatService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChatContainerSettingsViewModel extends BaseViewModel {

    /**
     * Each constant's toString is used as a SavedStateHandle key, so renaming a constant loses
     * values saved under the old name.
     */
    private enum SavedInstanceKeys {
        containerId,
        settings,
        containerSettings
    }

    interface ChatContainerSettingsInterface {
        void containerSettingsUpdated();
    }


    /**
     * Entries are only appended when a fetch succeeds, so a refetch needs the list cleared first
     * or the entries repeat.
     */
    public List<ContainerSetting> settingList = new ArrayList<>();
    private String containerId;
    /**
     * This is only set by a successful fetch; until then updateSettings would pass null.
     */
    private UUID chatContainerUUID;
    public VFCustomUIInterface customUIInterface;
    public VFSettings settings;

    private ChatContainerByIdResponse.ChatContainerSettings containerSettings;

    public ChatContainerSettingsInterface settingsInterface;


    /* --- LIFECYCLE METHODS --- */
    public ChatContainerSettingsViewModel(Application application,
                                          SavedStateHandle savedState,
                                          String containerId,
                                          VFSettings settings) {
        super(application);

        // The handle is assigned first because both saved-state methods below read and write it.
        this.savedState = savedState;
        this.containerId = containerId;
        this.settings = settings;

        // Restoring before persisting means a first creation stores the values it was given, and a
        // recreated instance writes back what it restored. persistToSavedState reads
        // settings.colors, so settings must be non-null by then.
        fetchFromSavedState();
        persistToSavedState();

        // The fetch comes after the restore, so a recreated instance that received null requests
        // the saved id.
        fetchContainerData();
    }


    /* --- FETCHING METHODS ---- */
    private void fetchFromSavedState() {
        if(savedState.contains(SavedInstanceKeys.containerId.toString())) {
            containerId = savedState.get(SavedInstanceKeys.containerId.toString());
        }

        if(savedState.contains(SavedInstanceKeys.containerSettings.toString())) {
            containerSettings = savedState.get(SavedInstanceKeys.containerSettings.toString());
        }

        if(savedState.contains(SavedInstanceKeys.settings.toString())) {
            // Only the colors are saved, so a restored VFSettings is rebuilt from colors alone.
            settings = new VFSettings((VFColors) savedState.get(SavedInstanceKeys.settings.toString()));
        }
    }

    private void persistToSavedState() {
        savedState.set(SavedInstanceKeys.settings.toString(), settings.colors);

        savedState.set(SavedInstanceKeys.containerSettings.toString(), containerSettings);
        savedState.set(SavedInstanceKeys.containerId.toString(), containerId);
    }

    private void fetchContainerData() {
        liveChatService.getChatContainer(containerId, 1, new LiveChatService.ChatContainerCallback() {
            @Override
            public void onSuccess(ChatContainerResponse response) {
                // UUID.fromString throws IllegalArgumentException if the response holds a
                // malformed UUID string.
                chatContainerUUID = UUID.fromString(response.contentContainerUUID);
                // This is assigned before populateSettings, which reads its times.
                containerSettings = response.container.settings;
                populateSettings(response.container.title);
            }

            // settingList stays empty on error; the fragment still hides the loading view.
            @Override
            public void onError(NetworkError error) {
                settingsInterface.containerSettingsUpdated();
            }
        });
    }

    private void populateSettings(String title) {
        /* All good, lets populate settings */
        settingList.add(new ContainerSetting(ContainerSettingKey.displayName, ContainerSettingType.text, title));
        // Times are kept as decimal strings, "0" when unset; updateSettings parses them back.
        settingList.add(new ContainerSetting(ContainerSettingKey.startDate, ContainerSettingType.date, String.valueOf(containerSettings.activation_time != null ? containerSettings.activation_time : 0)));
        // For example, an expiryTime of 42 becomes "42", and a null one becomes "0".
        settingList.add(new ContainerSetting(ContainerSettingKey.closeDate, ContainerSettingType.date, String.valueOf(containerSettings.expiryTime != null ? containerSettings.expiryTime : 0)));

        // The listener is notified only after all three entries are in place.
        settingsInterface.containerSettingsUpdated();
    }

    /* --- UPDATING --- */
    public void updateSettings() {
        // Each value stays null if its entry is missing or its time is "0". For example, startDate
        // "0" and closeDate "42" send open null and close 42L.
        String name = null;
        Long open = null;
        Long close = null;

        for (ContainerSetting setting : settingList) {
            if(setting.id == ContainerSettingKey.startDate) {
                if(!setting.value.equals("0")) {
                    // Long.parseLong throws NumberFormatException if the date setting holds
                    // anything but a decimal long.
                    open = Long.parseLong(setting.value);
                }
            } else if (setting.id == ContainerSettingKey.closeDate) {
                if(!setting.value.equals("0")) {
                    close = Long.parseLong(setting.value);
                }
            } else if(setting.id == ContainerSettingKey.displayName) {
                name = setting.value;
            }
        }

        // A failure reloads the list, so the shown values go back to the server's.
        liveChatService.updateChatContainerSettings(chatContainerUUID, name, open, close, new LiveChatService.UpdateChatContainerCallback() {
            @Override
            public void onSuccess(Void response) { }

            @Override
            public void onError(NetworkError error) {
                // The list is cleared because populateSettings appends; without this step it would
                // hold six entries after the refetch.
                settingList.clear();
                fetchContainerData();
            }
        });
    }
}
