/*
 * Shows one poll inside a content container and offers a form to create one. onCreate obtains a
 * PollViewModel, whose construction starts the poll load, and then registers itself as that
 * ViewModel's load, auth and vote listener. The views are bound later in onViewCreated. A
 * successful load hides the creation form and swaps in a PollsAdapter over the options, a 404
 * shows the form, and the publish button sends the typed question and options to the ViewModel.
 * Callbacks and theme changes made before onCreate are held on the fragment, while later ones go
 * straight to the ViewModel.
 */
package com.dorvolia.src.fragments.polls;

import android.app.Application;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.adapters.polls.PollViewHolderInterface;
import com.dorvolia.src.adapters.polls.PollsAdapter;
import com.dorvolia.src.fragments.base.VFFragment;
import com.dorvolia.src.interfaces.AuthStateInterface;
import com.dorvolia.src.interfaces.VFActionsInterface;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.interfaces.VFLayoutInterface;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFTheme;
import com.dorvolia.src.model.network.polls.createPoll.CreatePollRequest;
import com.dorvolia.src.model.network.polls.pollContainer.PollContainerResponse;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.view.VFButton;
import com.dorvolia.src.view.VFEditText;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VFPollFragment extends VFFragment implements AuthStateInterface, PollViewHolderInterface,
        PollViewModel.PollLoadedInterface {

    private PollViewModel viewModel;
    /**
     * Callbacks set before the ViewModel exists are kept here. onCreate copies customUIInterface
     * and actionsInterface across, and after that the setters write to the ViewModel directly.
     */
    private VFLayoutInterface layoutInterface;
    private VFCustomUIInterface customUIInterface;
    private VFActionsInterface actionsInterface;

    private View rootView;

    private RecyclerView pollsList;
    private VFTextView pollsTitle;
    private VFTextView pollsDesc;
    private VFImageView pollsIcon;

    private VFEditText questionEditText;
    private VFEditText option1EditText;
    private VFEditText option2EditText;
    private VFEditText option3EditText;
    private VFEditText option4EditText;

    private VFButton publishButton;

    private VFSettings settings;
    /**
     * These are set only through newInstance and are not saved in a Bundle. After the system
     * recreates the fragment they are null, and the ViewModel's saved values take over.
     */
    private UUID contentContainerUUID;

    public static VFPollFragment newInstance(UUID containerUUID, VFSettings settings) {
        VFPollFragment frag = new VFPollFragment();
        frag.contentContainerUUID = containerUUID;
        frag.settings = settings;
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a null default-args bundle, the SavedStateHandle holds only what the ViewModel
        // itself saved before.
        PollViewModelFactory viewModelFactory = new PollViewModelFactory(
                this,
                null,
                (Application) DorvoLia.context.getApplicationContext(),
                this.contentContainerUUID,
                this.settings);
        // ViewModelProvider returns an existing PollViewModel if this fragment already has one, so
        // the factory arguments only matter the first time. The listeners below are reassigned
        // every time because the ViewModel can outlive an earlier fragment instance.
        PollViewModel viewModel = new ViewModelProvider(this, viewModelFactory).get(PollViewModel.class);
        viewModel.customUIInterface = this.customUIInterface;
        viewModel.actionCallbacks = this.actionsInterface;
        viewModel.authStateInterface = this;
        viewModel.pollLoadedInterface = this;

        this.viewModel = viewModel;
        // Falls back to the ViewModel's settings, which are the restored ones when the fragment
        // was recreated without newInstance arguments.
        if (this.settings == null) {
            this.settings = viewModel.settings;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poll, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;

        setupUI();
    }

    /**
     * The header views must be bound before updateColors, which dereferences pollsIcon, pollsTitle
     * and pollsDesc.
     */
    private void setupUI() {
        setupPollsList();
        setupPollsHeader();
        setupEditTexts();
        setupPublishButton();
        updateColors();
    }


    private void setupPublishButton() {
        this.publishButton = rootView.findViewById(R.id.poll_publish);
        this.publishButton.applySettings(this.settings);
        this.publishButton.setText(DorvoLia.translationsService.getLocalizedString(StringKey.postAction));
        this.publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPoll();
            }
        });
    }

    /**
     * Options 1 and 2 are always sent, untrimmed and even if blank, while options 3 and 4 are
     * trimmed and only added when non-blank. Numbers are not shifted, so inputs "Yes", "No", "  ",
     * " Maybe " give three options numbered 1, 2 and 4, the last with text "Maybe".
     */
    private void createPoll() {

        String question = questionEditText.getText().toString();

        String option1 = option1EditText.getText().toString();
        String option2 = option2EditText.getText().toString();
        String option3 = option3EditText.getText().toString();
        String option4 = option4EditText.getText().toString();

        List<CreatePollRequest.CreatePollQuestion> options = new ArrayList<>();

        options.add(new CreatePollRequest.CreatePollQuestion(option1, 1));
        options.add(new CreatePollRequest.CreatePollQuestion(option2, 2));

        if (!option3.trim().isEmpty()) {
            options.add(new CreatePollRequest.CreatePollQuestion(option3.trim(), 3));
        }

        if (!option4.trim().isEmpty()) {
            options.add(new CreatePollRequest.CreatePollQuestion(option4.trim(), 4));
        }

        // An empty string is passed as the title.
        this.viewModel.createPoll("", question, options);
    }

    private void setupEditTexts() {
        this.questionEditText = rootView.findViewById(R.id.poll_question);
        this.option1EditText = rootView.findViewById(R.id.poll_option1);
        this.option2EditText = rootView.findViewById(R.id.poll_option2);
        this.option3EditText = rootView.findViewById(R.id.poll_option3);
        this.option4EditText = rootView.findViewById(R.id.poll_option4);

    }

    /**
     * Each of these setters writes to the ViewModel once it exists and otherwise stores the value
     * on the fragment for onCreate to hand over.
     */
    public void setCustomUICallback(VFCustomUIInterface customUIInterface) {
        if (viewModel != null) {
            viewModel.customUIInterface = customUIInterface;
        } else {
            this.customUIInterface = customUIInterface;
        }
    }

    public void setLayoutCallback(VFLayoutInterface layoutInterface) {
        if (viewModel != null) {
            viewModel.layoutInterface = layoutInterface;
        } else {
            this.layoutInterface = layoutInterface;
        }
    }

    public void setActionCallback(VFActionsInterface actionCallbacks) {
        if (viewModel != null) {
            viewModel.actionCallbacks = actionCallbacks;
        } else {
            this.actionsInterface = actionCallbacks;
        }
    }

    /**
     * Before onCreate this changes the colours on the settings passed to newInstance. It calls
     * updateColors only once the header views are bound.
     */
    public void setTheme(VFTheme theme) {
        if (viewModel != null) {
            viewModel.settings.colors.setTheme(theme);
        } else {
            this.settings.colors.setTheme(theme);
        }

        if (pollsIcon != null) {
            updateColors();
        }
    }

    private void setupPollsHeader() {
        pollsIcon = rootView.findViewById(R.id.poll_icon);
        pollsTitle = rootView.findViewById(R.id.poll_title);
        pollsDesc = rootView.findViewById(R.id.poll_desc);
    }

    private void setupPollsList() {
        pollsList = rootView.findViewById(R.id.poll_list);
        pollsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Starts with an empty list; pollLoaded hands the options to a new adapter.
        PollsAdapter pollsAdapter = new PollsAdapter(getActivity(),
                new ArrayList<>(),
                this.settings,
                this.customUIInterface,
                this,
                false);
        pollsList.setAdapter(pollsAdapter);
    }

    @Override
    public void authStateChanged() {

    }

    @Override
    public void votePollOption(PollContainerResponse.PollOptionResponse option) {
        this.viewModel.votePollOption(option);
    }

    /**
     * All three header views take the same text colour for the current theme. This runs from
     * setupUI, and from setTheme once the views are bound.
     */
    private void updateColors() {
        pollsIcon.setColorFilter(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme), PorterDuff.Mode.SRC_IN);
        pollsTitle.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
        pollsDesc.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
    }

    /**
     * Shows the question and the options; once the user has voted or the poll is closed, the results.
     */
    @Override
    public void pollLoaded(PollContainerResponse response) {
        rootView.findViewById(R.id.poll_create_holder).setVisibility(View.GONE);
        pollsTitle.setText(response.question);
        // voted starts true when state is the string "false", and becomes true if any option's
        // voted flag is TRUE, with a null flag counting as false. It is passed to the adapter as
        // its last argument. For example, state "true" with option flags null, false and TRUE
        // gives true.
        boolean voted = "false".equals(response.state);
        for (PollContainerResponse.PollOptionResponse option : response.options) {
            voted |= Boolean.TRUE.equals(option.voted);
        }
        pollsList.setAdapter(new PollsAdapter(getActivity(), response.options, this.settings, this.customUIInterface, this, voted));
    }

    @Override
    public void pollNotFound() {
        // Shown on a 404 only; pollLoaded hides it again.
        rootView.findViewById(R.id.poll_create_holder).setVisibility(View.VISIBLE);
    }

    @Override
    public void pollFailedToLoad() {

    }
}
