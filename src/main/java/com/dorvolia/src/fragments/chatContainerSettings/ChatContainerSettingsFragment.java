/*
 * Shows a dialog that lists the editable settings of one chat container. onCreate builds the view
 * model through the factory and registers this fragment as its listener, so the view model exists
 * before onViewCreated calls setupUI. setupUI colors the background, attaches a SettingsAdapter to
 * the view model's settingList and shows a loading view. When the view model reports that the list
 * is filled, or that a fetch failed, the loader hides and the adapter redraws. When the adapter
 * reports an edit, the fragment asks the view model to send it.
 */
package com.dorvolia.src.fragments.chatContainerSettings;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.adapters.settings.SettingsAdapter;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.view.VFLoadingView;

public class ChatContainerSettingsFragment extends DialogFragment implements ChatContainerSettingsViewModel.ChatContainerSettingsInterface, SettingsAdapter.SettingsAdapterInterface {

    /**
     * Only newInstance sets this, and it is only handed to the factory; the UI reads
     * viewModel.settings, which can be a copy restored from saved state.
     */
    public VFSettings settings;
    private String containerId;

    private ChatContainerSettingsViewModel viewModel;
    private View rootView;
    private RecyclerView settingsList;
    private VFLoadingView loadingView;

    /* --- LIFECYCLE METHODS --- */
    public static ChatContainerSettingsFragment newInstance(String containerId, VFSettings settings) {
        ChatContainerSettingsFragment fragment = new ChatContainerSettingsFragment();
        // These are plain fields, so a fragment the system recreates gets none of them, and the
        // factory then receives null for both.
        fragment.containerId = containerId;
        fragment.settings = settings;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_container_settings, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment serves as the SavedStateRegistryOwner and passes no default args.
        // ViewModelProvider returns an already existing view model for this owner, so these
        // arguments only matter when one is first created.
        ChatContainerSettingsViewModelFactory factory = new ChatContainerSettingsViewModelFactory(
                this,
                null,
                (Application) DorvoLia.context.getApplicationContext(),
                containerId,
                settings);
        viewModel = new ViewModelProvider(this, factory).get(ChatContainerSettingsViewModel.class);

        // This is reassigned on every onCreate, so fetch callbacks reach the current fragment
        // instance rather than one destroyed by a configuration change.
        viewModel.settingsInterface = this;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
        setupUI();
    }

    /* --- UI METHODS --- */
    private void setupUI() {
        /* Main view */
        rootView
                .findViewById(R.id.chat_container_settings_holder)
                .setBackgroundColor(
                        VFDefaultColors
                                .getInstance()
                                .colorBackgroundDefault(viewModel.settings.colors.theme)
                );

        /* Settings list */
        settingsList = rootView.findViewById(R.id.chat_container_settings_list);
        settingsList.setLayoutManager(new LinearLayoutManager(requireContext()));

        // The adapter is given the view model's own list instance. containerSettingsUpdated only
        // calls notifyDataSetChanged, so later updates depend on that shared instance.
        SettingsAdapter adapter = new SettingsAdapter(requireContext(), viewModel.settingList, viewModel.settings, viewModel.customUIInterface);
        adapter.setSettingsInterface(this);
        settingsList.setAdapter(adapter);

        /* Loading view */
        loadingView = rootView.findViewById(R.id.chat_container_settings_loading);
        loadingView.applySettings(viewModel.settings);
        // A view model retained across recreation may already hold entries and won't call back
        // again, so the loader is hidden at once.
        if(viewModel.settingList.size() > 0) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /* --- VIEW MODEL INTERFACE --- */
    @Override
    public void containerSettingsUpdated() {
        // This is reached both after populateSettings and after a fetch error, so the loader hides
        // either way, even when the list stays empty.
        loadingView.setVisibility(View.GONE);
        settingsList.getAdapter().notifyDataSetChanged();
    }

    /* --- CHAT SETTINGS INTERFACE --- */
    @Override
    public void settingsChanged() {
        // The adapter has already written the edit into the shared list, and updateSettings reads
        // the values from there.
        viewModel.updateSettings();
    }
}
