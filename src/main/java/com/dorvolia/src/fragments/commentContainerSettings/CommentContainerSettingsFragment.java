/*
 * Dialog that shows a comment container's settings as a list and sends the user's edits back
 * through its ViewModel. newInstance puts the container id, section UUID and settings into plain
 * fields, onCreate builds the ViewModel from them, and onViewCreated binds the list to the
 * ViewModel's settingList. The fragment is the ViewModel's callback: when data arrives or a fetch
 * fails, it hides the loading view and refreshes the list. It is also the adapter's callback and
 * forwards each change to updateSettings. onCreate runs before onViewCreated, so the ViewModel
 * already exists when setupUI reads it.
 */
package com.dorvolia.src.fragments.commentContainerSettings;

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

import java.util.UUID;

public class CommentContainerSettingsFragment extends DialogFragment implements CommentContainerSettingsViewModel.CommentContainerSettingsInterface, SettingsAdapter.SettingsAdapterInterface {

    private String containerId;
    private UUID sectionUUID;
    public VFSettings settings;
    private VFLoadingView loadingView;
    private RecyclerView settingsList;
    private View rootView;
    private CommentContainerSettingsViewModel viewModel;

    /**
     * The values sit only in fields and not in the arguments bundle, so after recreation they are
     * null here; the ViewModel's own saved state is what carries them across.
     */
    public static CommentContainerSettingsFragment
    newInstance(String containerId, UUID sectionUUID, VFSettings settings) {
        CommentContainerSettingsFragment f = new CommentContainerSettingsFragment();
        f.containerId = containerId;
        f.sectionUUID = sectionUUID;
        f.settings = settings;
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_container_settings, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context comes from DorvoLia.context, not from the fragment. defaultArgs
        // is null, so the SavedStateHandle starts empty unless restored state exists.
        CommentContainerSettingsViewModelFactory viewModelFactory = new CommentContainerSettingsViewModelFactory(this,
                null,
                (Application) DorvoLia.context.getApplicationContext(),
                sectionUUID,
                containerId,
                settings);
        // ViewModelProvider keeps the ViewModel scoped to this fragment, so an existing instance
        // is returned and the factory, and with it the fetch, runs only when none exists.
        CommentContainerSettingsViewModel viewModel = new ViewModelProvider(this, viewModelFactory).get(CommentContainerSettingsViewModel.class);
        // Assigned on every onCreate so that callbacks reach the current fragment instance and not
        // one that was destroyed.
        viewModel.settingsInterface = this;
        this.viewModel = viewModel;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        setupUI();

    }


    private void setupUI() {
        rootView.findViewById(R.id.comment_container_settings_holder)
                .setBackgroundColor(VFDefaultColors.getInstance().colorBackgroundDefault(this.viewModel.settings.colors.theme));
        this.settingsList = rootView.findViewById(R.id.comment_container_settings_list);
        this.settingsList.setLayoutManager(
                new LinearLayoutManager(requireContext()));
        SettingsAdapter adapter = new SettingsAdapter(requireContext(),
                this.viewModel.settingList,
                this.viewModel.settings,
                this.viewModel.customUIInterface);
        adapter.setSettingsInterface(this);
        this.settingsList.setAdapter(adapter);
        this.loadingView = rootView.findViewById(R.id.comment_container_settings_loading);
        this.loadingView.applySettings(this.viewModel.settings);
        // If the ViewModel already holds rows, for example a retained instance, the loading view
        // is hidden at once, because containerSettingsUpdated may not fire again.
        if (this.viewModel.settingList.size() > 0) {
            this.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void containerSettingsUpdated() {
        this.loadingView.setVisibility(View.GONE);
        this.settingsList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void settingsChanged() {
        this.viewModel.updateSettings();
    }
}
