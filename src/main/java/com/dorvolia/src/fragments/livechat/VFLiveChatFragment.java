/*
 * Hosts a live chat screen with two sections, the public chat list and a moderation queue, each a
 * RecyclerView backed by its own ChatAdapter. The fragment builds a LiveChatViewModel in onCreate
 * and registers itself as that model's loading, auth, section, connection and scrolling listener.
 * The model then pushes list data, loading flags and connection state back through those
 * callbacks, and the fragment turns them into visibility, text and animation changes. User input
 * flows the other way: typing, send taps, tab taps, scroll gestures and per-chat actions are
 * forwarded to the model. Callbacks and theme set before onCreate are held in fields and handed to
 * the model once it exists.
 */
package com.dorvolia.src.fragments.livechat;

import android.animation.Animator;
import android.app.Application;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.galveren.dorvolia.R;
import com.dorvolia.src.Constants;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.adapters.chat.ChatAdapter;
import com.dorvolia.src.adapters.chat.ChatViewHolderInterface;
import com.dorvolia.src.fragments.base.VFFragment;
import com.dorvolia.src.fragments.bottompicker.BottomPickerFragment;
import com.dorvolia.src.fragments.bottompicker.BottomPickerViewModel;
import com.dorvolia.src.fragments.chatContainerSettings.ChatContainerSettingsFragment;
import com.dorvolia.src.fragments.singleChat.SingleChatFragment;
import com.dorvolia.src.fragments.viewChatReply.ViewChatReplyFragment;
import com.dorvolia.src.interfaces.AuthStateInterface;
import com.dorvolia.src.interfaces.ChatLoadedInterface;
import com.dorvolia.src.interfaces.ChatScrollingInterface;
import com.dorvolia.src.interfaces.VFActionsInterface;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.ChatContent;
import com.dorvolia.src.model.local.LiveChatSection;
import com.dorvolia.src.model.local.VFActionData;
import com.dorvolia.src.model.local.VFActionType;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFAuthPromptType;
import com.dorvolia.src.model.local.VFCustomViewType;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFTheme;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;
import com.dorvolia.src.view.VFEditText;
import com.dorvolia.src.view.VFEmptyChatsView;
import com.dorvolia.src.view.VFEmptyModerationView;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFLoadingView;
import com.dorvolia.src.view.VFScrollDownView;
import com.dorvolia.src.view.VFSeparatorView;
import com.dorvolia.src.view.VFTextView;
import com.dorvolia.src.view.VFUserAvatarView;

import java.util.List;

public class VFLiveChatFragment extends VFFragment implements ChatViewHolderInterface, AuthStateInterface, ChatLoadedInterface, LiveChatViewModel.ChatLoadingInterface, ChatScrollingInterface, LiveChatViewModel.ChatConnectionInterface, LiveChatViewModel.ChatSectionDelegate {

    /*
    * The view model that contains the business logic
    * */
    private LiveChatViewModel viewModel;
    /**
     * Layout manager for the public chat list; scrollToBottom also uses it for its non-animated
     * jump.
     */
    private LinearLayoutManager chatLayoutManager;
    private LinearLayoutManager moderationChatLayoutManager;
    /**
     * Adapters are created over the model's chatContents and moderationChatContents lists, and
     * chatsLoaded later replaces their contents with setChatContents.
     */
    private ChatAdapter chatAdapter;
    private ChatAdapter moderationChatAdapter;

    private RecyclerView chatList;
    private RecyclerView moderationChatList;

    /**
     * Set only by newInstance and read in onCreate to build the view model factory; containerId is
     * also passed to the settings and single-chat dialogs.
     */
    private String containerId;
    private VFArticleMetadata articleMetadata;
    private VFSettings settings;

    private VFScrollDownView scrollDownView;

    private VFEmptyChatsView emptyChatsView;
    private VFEmptyModerationView emptyModerationView;

    private VFUserAvatarView userAvatarView;
    private VFImageView userImage;
    private RelativeLayout settingsHolder;
    private VFImageView settingsImage;
    private VFEditText editText;

    private RelativeLayout sendButton;
    private VFImageView sendButtonImage;
    private VFLoadingView sendButtonLoading;
    private VFLoadingView loadingView;
    private RelativeLayout postHolder;

    private VFLoadingView bottomLoadingView;

    /**
     * Holds callbacks given before onCreate; onCreate copies them onto the view model, and after
     * that the setters write to the model directly.
     */
    private VFActionsInterface actionsInterface;
    private VFCustomUIInterface customUIInterface;

    private VFTextView postRemainingCharacters;
    private RelativeLayout postRemainingCharactersView;
    private VFSeparatorView postSeparator;

    private TabLayout sectionTabLayout;
    private View rootView;
    private RelativeLayout chatSectionHolder;

    /**
     * Stores the arguments in plain fields rather than in a Bundle, so onCreate must run on this
     * same instance to see them.
     */
    public static VFLiveChatFragment newInstance(String containerId, VFArticleMetadata articleMetadata, VFSettings settings) {
        VFLiveChatFragment fragment = new VFLiveChatFragment();
        fragment.containerId = containerId;
        fragment.articleMetadata = articleMetadata;
        fragment.settings = settings;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The factory gets this fragment, the application context and the three values from
        // newInstance; ViewModelProvider returns the existing model for this fragment if one was
        // already created.
        LiveChatViewModelFactory factory = new LiveChatViewModelFactory(this, null,
                (Application) DorvoLia.context.getApplicationContext(),
                containerId, articleMetadata, settings);
        viewModel = new ViewModelProvider(this, factory).get(LiveChatViewModel.class);
        // Copies any callbacks buffered by setActionCallback or setCustomUICallback; the other six
        // assignments make this fragment the target of every model callback it implements.
        viewModel.customUIInterface = this.customUIInterface;
        viewModel.actionCallbacks = this.actionsInterface;
        viewModel.authStateInterface = this;
        viewModel.chatsLoadedInterface = this;
        viewModel.chatLoadingInterface = this;
        viewModel.chatSectionDelegate = this;
        viewModel.chatConnectionInterface = this;
        viewModel.chatsScrollingInterface = this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_livechat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // The views exist only after inflation, so all lookups and listener wiring happen here
        // rather than in onCreate.
        setupUI();
    }

    private void setupUI() {
        chatList = rootView.findViewById(R.id.chat_list);
        chatLayoutManager = new LinearLayoutManager(requireContext());
        chatList.setLayoutManager(chatLayoutManager);
        // Both adapters share the model's settings and custom UI callback and take this fragment
        // as their ChatViewHolderInterface, so per-chat actions come back to the overrides further
        // down.
        chatAdapter = new ChatAdapter(LiveChatSection.chatList, requireContext(), viewModel.chatContents, viewModel.settings, this.viewModel.customUIInterface, this);
        chatList.setAdapter(chatAdapter);

        moderationChatList = rootView.findViewById(R.id.chat_list_moderation);
        moderationChatLayoutManager = new LinearLayoutManager(requireContext());
        moderationChatList.setLayoutManager(moderationChatLayoutManager);
        moderationChatAdapter = new ChatAdapter(LiveChatSection.moderation, requireContext(), viewModel.moderationChatContents, viewModel.settings, this.viewModel.customUIInterface, this);
        moderationChatList.setAdapter(moderationChatAdapter);

        bottomLoadingView = rootView.findViewById(R.id.chat_loading_bottom);
        bottomLoadingView.applySettings(viewModel.settings);

        postRemainingCharacters = rootView.findViewById(R.id.chat_remaining_text);
        postRemainingCharacters.setTypeface(viewModel.settings.fonts.fontLight);
        postRemainingCharactersView = rootView.findViewById(R.id.chat_remaining_holder);
        postSeparator = rootView.findViewById(R.id.chat_post_separator);

        emptyChatsView = rootView.findViewById(R.id.chat_empty);
        emptyChatsView.applySettings(viewModel.settings);

        emptyModerationView = rootView.findViewById(R.id.chat_moderation_empty);
        emptyModerationView.applySettings(viewModel.settings);

        scrollDownView  = rootView.findViewById(R.id.chat_scroll_down);
        scrollDownView.applySettings(viewModel.settings);

        settingsHolder = rootView.findViewById(R.id.chat_settings_holder);
        settingsImage = rootView.findViewById(R.id.chat_settings_image);

        editText = rootView.findViewById(R.id.chat_text);
        editText.setText(viewModel.getResumeTyping());
        editText.setTypeface(viewModel.settings.fonts.fontRegular);
        editText.setHint(DorvoLia.translationsService.getLocalizedString(StringKey.writeMessage));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke saves the draft in the model and paints the send button with the
                // primary colour when the text passes isChatValid, grey otherwise.
                viewModel.logResumeTyping(s.toString());
                setSendBackgroundColor(viewModel.isChatValid(s.toString()) ? viewModel.settings.colors.colorPrimary : Color.GRAY);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the remaining count and chooses one of three badge styles: below zero, a
                // light grey filled badge with white text; from zero up to just under
                // Constants.SHOW_CARACTER_ERROR_BEFORE, an outlined badge in the theme's error
                // colour on the background colour; otherwise the badge is hidden. For example, a
                // remaining count of -3 takes the first branch and shows "-3" in white.
                postRemainingCharacters.setText(String.valueOf(viewModel.getRemainingCharacters(s.toString())));
                if (viewModel.getRemainingCharacters(s.toString()) < 0) {
                    postRemainingCharactersView.setVisibility(View.VISIBLE);
                    GradientDrawable shape = new GradientDrawable();
                    shape.setColor(Color.LTGRAY);
                    shape.setShape(GradientDrawable.RECTANGLE);
                    shape.setCornerRadius(AndroidUtils.convertDpToPixel(5, getContext().getApplicationContext()));
                    postRemainingCharactersView.setBackground(shape);

                    postRemainingCharacters.setTextColor(Color.WHITE);
                } else if (viewModel.getRemainingCharacters(s.toString()) < Constants.SHOW_CARACTER_ERROR_BEFORE) {
                    postRemainingCharactersView.setVisibility(View.VISIBLE);
                    GradientDrawable shape = new GradientDrawable();
                    // The stroke width of 1dp is converted to pixels and cast to int, while the
                    // corner radius of 5dp stays a float.
                    shape.setStroke((int) AndroidUtils.convertDpToPixel(1, getContext()),
                            VFDefaultColors.getInstance().colorErrorDefault(viewModel.settings.colors.theme));
                    shape.setColor(viewModel.settings.colors.colorBackground);
                    shape.setShape(GradientDrawable.RECTANGLE);
                    shape.setCornerRadius(AndroidUtils.convertDpToPixel(5, getContext().getApplicationContext()));
                    postRemainingCharactersView.setBackground(shape);

                    postRemainingCharacters.setTextColor(VFDefaultColors.getInstance().colorErrorDefault(viewModel.settings.colors.theme));
                } else {
                    postRemainingCharactersView.setVisibility(View.GONE);
                }
            }
        });

        postHolder = rootView.findViewById(R.id.chat_post_holder);
        chatSectionHolder = rootView.findViewById(R.id.chat_section_holder);

        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A single scroll event moving more than 150 pixels downward hides the soft
                // keyboard; slow drags made of small steps do not.
                if (dy > 150 && getActivity() != null) {
                    AndroidUtils.hideKeyboard(getActivity());
                }
            }
        });

        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(-1) is false only when the list is at its top, so reaching
                // the top and coming to rest triggers the model's paging request.
                if (!recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    viewModel.loadMoreChats();
                }

                // The scroll-down button is recalculated only when it has no view Animation
                // attached. It shows when the first fully visible row is 0 to 3 and there are more
                // than 10 chats. With 20 chats and row 2 at the top it fades in; with 8 chats it
                // stays hidden.
                if (scrollDownView.getAnimation() == null) {
                    setScrollDownVisible(chatLayoutManager.findFirstCompletelyVisibleItemPosition() >= 0 && chatLayoutManager.findFirstCompletelyVisibleItemPosition() < 4 && viewModel.chatContents.size() > 10);
                }
            }
        });

        userImage = rootView.findViewById(R.id.chat_user_image);
        userAvatarView = rootView.findViewById(R.id.chat_user_avatar);

        loadingView = rootView.findViewById(R.id.chat_loading);

        sendButton = rootView.findViewById(R.id.chat_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests cannot post: the tap becomes an authPressed action with a postContent
                // prompt for the host, and it does nothing at all when no action callback is set.
                if (!viewModel.sessionManager.isLoggedIn()) {

                    if (viewModel.actionCallbacks == null) {
                        return;
                    }

                    VFActionData actionData = new VFActionData();
                    actionData.setAuthPromptType(VFAuthPromptType.postContent);
                    viewModel.actionCallbacks.onNewAction(VFActionType.authPressed, actionData);
                    return;
                }
                String newMessage = editText.getText().toString();
                // Invalid text, as judged by isChatValid, is silently ignored. Valid text swaps
                // the send icon for a spinner until the model answers.
                if (viewModel.isChatValid(newMessage)) {
                    // Lock the input, we're pending a post
                    sendButtonImage.setVisibility(View.GONE);
                    sendButtonLoading.setVisibility(View.VISIBLE);

                    viewModel.sendMessage(newMessage, new LiveChatViewModel.SendChatInterface() {
                        @Override
                        public void onChatSent(String networkResponse) {
                            // Un lock the UI
                            sendButtonImage.setVisibility(View.VISIBLE);
                            sendButtonLoading.setVisibility(View.GONE);

                            // The input is cleared, the keyboard hidden and the counter badge
                            // removed only when the response is null; in every other case the
                            // typed text stays in the box.
                            if (networkResponse == null) {
                                editText.setText("");
                                if (getActivity() != null) {
                                    AndroidUtils.hideKeyboard(getActivity());
                                }
                                postRemainingCharactersView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });

        // These two fields are assigned after the click listener is installed, which is fine
        // because the listener only reads them when a tap happens.
        sendButtonLoading = rootView.findViewById(R.id.chat_send_loading);
        sendButtonLoading.setLoadingColor(Color.WHITE);
        sendButtonImage = rootView.findViewById(R.id.chat_send_icon);
        sendButtonImage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        loadingView.applySettings(viewModel.settings);

        // The button starts grey; the restored draft does not go through the TextWatcher, so the
        // colour changes only on the next edit.
        setSendBackgroundColor(Color.GRAY);
        setupUserProfile();
        setupSettings();
        setupScrollDown();
        setupSectionSelector();

        // Theme colours are applied before host customisation, so customizeViewsIfNeeded can
        // override the defaults.
        updateColors();
        customizeViewsIfNeeded();

    }

    private void setupSectionSelector() {
        sectionTabLayout = rootView.findViewById(R.id.chat_section);
        // Two tabs are created with fixed positions: index 0 is the chat list and index 1 is
        // moderation. Both the listener and chatsLoaded depend on this order.
        sectionTabLayout.addTab(sectionTabLayout.newTab());
        sectionTabLayout.addTab(sectionTabLayout.newTab());
        sectionTabLayout.setSelectedTabIndicatorColor(viewModel.settings.colors.colorPrimary);
        sectionTabLayout.getTabAt(0).setText(DorvoLia.translationsService.getLocalizedString(StringKey.liveChat));
        sectionTabLayout.getTabAt(1).setText(DorvoLia.translationsService.getLocalizedString(StringKey.moderation));

        sectionTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab only informs the model of the chosen section; the lists, empty views and
                // post bar are switched in chatSectionSelected, the delegate callback.
                if (tab.getPosition() == 0) {
                    viewModel.setCurrentChatSection(LiveChatSection.chatList);
                } else if (tab.getPosition() == 1) {
                    viewModel.setCurrentChatSection(LiveChatSection.moderation);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        updateSectionSelectorStatus();
    }

    private void updateSectionSelectorStatus() {
        // The whole tab bar is hidden for users who cannot moderate. It is re-evaluated on setup
        // and on every auth change.
        chatSectionHolder.setVisibility(viewModel.canUserModerate() ? View.VISIBLE : View.GONE);
    }

    private void setupScrollDown() {
        scrollDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the section the model reports as current and fades the button out.
                scrollToBottom(viewModel.getCurrentChatSection(), true);
                setScrollDownVisible(false);
            }
        });
    }

    private void setScrollDownVisible(boolean visible) {
        // Only alpha is animated, over 200 ms; the view's visibility flag is never changed here.
        scrollDownView.animate().alpha(visible ? 1 : 0).setDuration(200);
    }

    private void customizeViewsIfNeeded() {
        // Without a host customisation callback the default styling stays. Otherwise the host may
        // restyle six views, each tagged with its VFCustomViewType and the current theme.
        if (viewModel.customUIInterface == null) return;

        viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.chatLoading, loadingView);
        viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.chatEmptyView, emptyChatsView);
        viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.chatPostButton, sendButton);
        viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.chatPostImage, sendButtonImage);
        viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.chatPostLoading, sendButtonLoading);
        viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.chatEditText, editText);
    }

    private void setSendBackgroundColor(int color) {
        // A fresh oval drawable is built on every call, so the colour change does not affect any
        // other view.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        sendButton.setBackground(shape);
    }

    //----------------------------//
    //       AuthState Delegate   //
    //----------------------------//
    @Override
    public void authStateChanged() {
        // Auth changes can arrive while the fragment is detached; in that case nothing is touched.
        if (getActivity() == null) return;

        setupUserProfile();
        updateSectionSelectorStatus();
    }


    //----------------------------//
    //          User Profile:     //
    //----------------------------//
    private void setupUserProfile() {


        // Three cases follow. A guest or a missing user shows the bundled default avatar and hides
        // settings. A signed-in user without picLarge, or with no activity attached, gets the
        // avatar view sized at 25dp. Otherwise picLarge is loaded as a circular bitmap into the
        // image view.
        UserResponse currentUser = viewModel.sessionManager.getCurrentUser();
        if (!viewModel.sessionManager.isLoggedIn() || currentUser == null) {
            userAvatarView.setVisibility(View.GONE);
            userImage.setVisibility(View.VISIBLE);
            settingsHolder.setVisibility(View.GONE);

            if (getActivity() != null) {
                Glide.with(getActivity()).load(R.drawable.default_avatar).circleCrop().into(userImage);
            }
        } else {
            // With no activity, Glide cannot be used, so the avatar view is shown; setupForUser is
            // skipped because converting dp also needs the activity.
            if (currentUser.picLarge == null || getActivity() == null) {
                userImage.setVisibility(View.INVISIBLE);
                userAvatarView.setVisibility(View.VISIBLE);

                if (getActivity() != null) {
                    userAvatarView.setupForUser(currentUser, AndroidUtils.convertDpToPixel(25, getActivity()));
                }

                userAvatarView.applySettings(viewModel.settings);
            } else {
                Glide.with(getActivity()).asBitmap().load(currentUser.picLarge).circleCrop().into(userImage);
                userAvatarView.setVisibility(View.INVISIBLE);
                userImage.setVisibility(View.VISIBLE);
            }

            // The container settings button is visible only for moderators or admins.
            settingsHolder.setVisibility(currentUser.isModOrAdmin() ? View.VISIBLE : View.GONE);
        }

        // Action when the user taps on his avatar
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.userProfileClicked();
            }
        });

        userAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.userProfileClicked();
            }
        });
    }

    private void setupSettings() {
        settingsHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the container settings sheet with the same container id and settings this
                // fragment was built with.
                ChatContainerSettingsFragment.newInstance(containerId, viewModel.settings).show(getParentFragmentManager(), "chatContainerSettings");
            }
        });
    }

    //----------------------------//
    //      Livechat Open Api:    //
    //----------------------------//

    public void setActionCallback(VFActionsInterface actionCallbacks) {
        // Before onCreate the callback is buffered in a field; after it, the callback goes
        // straight to the model, which is where every later use reads it.
        if (viewModel != null) {
            viewModel.actionCallbacks = actionCallbacks;
        } else {
            actionsInterface = actionCallbacks;
        }
    }

    public void setCustomUICallback(VFCustomUIInterface customUIInterface) {
        if (viewModel != null) {
            viewModel.customUIInterface = customUIInterface;
        } else {
            this.customUIInterface = customUIInterface;
        }
    }

    public void setTheme(VFTheme theme) {
        if (viewModel != null) {
            // Either path changes the same settings object's theme. updateColors then does nothing
            // until the view exists, and onViewCreated applies the colours anyway.
            viewModel.settings.colors.setTheme(theme);
        } else {
            settings.colors.setTheme(theme);
        }

        updateColors();
    }


    //----------------------------//
    //       ChatViewInterface    //
    //----------------------------//
    @Override
    public void unflagChat(ChatContent chatContent) {
        viewModel.unflagChat(chatContent);
    }

    @Override
    public void disableChat(ChatContent chatContent) {
        viewModel.disableChat(chatContent);
    }

    @Override
    public void enableChat(ChatContent chatContent) {
        viewModel.enableChat(chatContent);
    }

    @Override
    public void deleteChat(ChatContent chatContent) {
        viewModel.deleteChat(chatContent);
    }

    @Override
    public void showOptions(ChatContent chatContent) {
        // The bottom picker shows the model's options for this chat in multiple-choice mode, with
        // the host's custom UI callback passed on.
        BottomPickerFragment pickerFragment = BottomPickerFragment.newInstance(null,
                null,
                BottomPickerViewModel.BottomPickerType.multiple,
                viewModel.generateOptions(chatContent),
                viewModel.settings);
        pickerFragment.setCustomUICallback(viewModel.customUIInterface);
        pickerFragment.show(getParentFragmentManager(), "bottomPicker");
    }

    @Override
    public void openReply(ChatContent chatContent) {
        ViewChatReplyFragment viewChatReplyFragment = ViewChatReplyFragment
                .newInstance(chatContent, viewModel.settings);
        viewChatReplyFragment.show(getParentFragmentManager(), "viewChatReplyFragment");
    }

    @Override
    public void openChat(ChatContent chatContent) {
        SingleChatFragment singleChatFragment = SingleChatFragment
                .newInstance(chatContent, viewModel.containerSettings, containerId, viewModel.articleMetadata, viewModel.settings);
        singleChatFragment.actionCallbacks = viewModel.actionCallbacks;
        singleChatFragment.show(getParentFragmentManager(), "singleChatFragment");
    }

    @Override
    public void openProfile(UserResponse userResponse) {
        viewModel.openProfile(userResponse);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //----------------------------//
    //     ChatLoadedInterface    //
    //----------------------------//
    @Override
    public void chatsFailedToLoad(LiveChatSection section) {
        // A failure in either section shows the chat list's empty view and stops the main loading
        // spinner.
        emptyChatsView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }


    @Override
    public void chatsLoaded(LiveChatSection section, List<ChatContent> chatContents, boolean isFirstPage) {
        // Results may arrive off the main thread, so the work is posted to the UI thread, and it
        // is dropped when no activity is attached.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (section == LiveChatSection.chatList) {
                        // The empty view is toggled only when this section is the one on screen,
                        // so background loads of the other section don't show it.
                        if (viewModel.getCurrentChatSection() == LiveChatSection.chatList){
                            emptyChatsView.setVisibility(chatContents.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                        chatAdapter.setChatContents(chatContents);
                    } else if (section == LiveChatSection.moderation) {
                        // The moderation tab shows its pending count. For example, 3 items gives
                        // the localised label followed by " (3)"; an empty list restores the plain
                        // label.
                        if (chatContents.size() > 0) {
                            sectionTabLayout.getTabAt(1).setText(DorvoLia.translationsService.getLocalizedString(StringKey.moderation) + " (" + chatContents.size() +")");
                        } else {
                            sectionTabLayout.getTabAt(1).setText(DorvoLia.translationsService.getLocalizedString(StringKey.moderation));
                        }

                        if (viewModel.getCurrentChatSection() == LiveChatSection.moderation) {
                            emptyModerationView.setVisibility(chatContents.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                        moderationChatAdapter.setChatContents(chatContents);

                    }
                }
            });
        }
    }

    @Override
    public void scrollToBottom(LiveChatSection section, boolean animated) {
        // Targets the last row, or the row before it while the section is loading more. For
        // example, 12 chats give position 11 normally and 10 while loading; an empty list gives
        // -1. Both branches then scroll chatList through chatLayoutManager, whichever section was
        // passed.
        int positionToScroll = 0;
        if (section == LiveChatSection.chatList) {
            positionToScroll = !viewModel.isLoadingMoreChats ? viewModel.chatContents.size() - 1 : viewModel.chatContents.size() - 2;
        } else if (section == LiveChatSection.moderation) {
            positionToScroll = !viewModel.isLoadingMoreModerationChats ? viewModel.moderationChatContents.size() - 1 : viewModel.moderationChatContents.size() - 2;
        }


        if (animated) {

            final int finalPositionToScroll = positionToScroll;
            // The smooth scroll waits 200 ms before it starts.
            chatList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatList.smoothScrollToPosition(finalPositionToScroll);
                }
            },200);
        } else {
            chatLayoutManager.scrollToPosition(positionToScroll);
        }
    }

    @Override
    public void newChatPosted() {
        // A new incoming chat fades the scroll-down button in unconditionally, without checking
        // the current scroll position.
        setScrollDownVisible(true);
    }

    @Override
    public void chatsLoadingMore(LiveChatSection section, boolean isLoadingMore) {
        if (section == LiveChatSection.chatList) {
            // The flag change is posted to each list's message queue, so the adapter is updated on
            // the UI thread.
            chatList.post(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.setLoadingMore(isLoadingMore);
                }
            });
        } else if (section == LiveChatSection.moderation) {
            moderationChatList.post(new Runnable() {
                @Override
                public void run() {
                    moderationChatAdapter.setLoadingMore(isLoadingMore);
                }
            });
        }
    }

    @Override
    public void chatContainerLoading(boolean isLoading) {
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private void updateColors() {
        // Called from setTheme, possibly before the view exists; every field used below is
        // assigned only in setupUI.
        if (rootView == null) return;

        VFTheme theme = viewModel.settings.colors.theme;

        postSeparator.applySettings(viewModel.settings);
        emptyChatsView.applySettings(viewModel.settings);
        scrollDownView.applySettings(viewModel.settings);
        emptyChatsView.applySettings(viewModel.settings);
        emptyModerationView.applySettings(viewModel.settings);

        // Unselected tab text uses the theme's primary text colour and the selected tab uses the
        // primary colour.
        sectionTabLayout.setTabTextColors(VFDefaultColors.getInstance().colorText1Default(viewModel.settings.colors.theme),
                viewModel.settings.colors.colorPrimary);

        settingsImage.setColorFilter(VFDefaultColors.getInstance().colorIconsDefault(theme), android.graphics.PorterDuff.Mode.SRC_IN);
        editText.setTextColor(VFDefaultColors.getInstance().colorText1Default(viewModel.settings.colors.theme));
        editText.setHintTextColor(VFDefaultColors.getInstance().colorText1Default(viewModel.settings.colors.theme));

        View chatsHolder = rootView.findViewById(R.id.chat_holder);
        chatsHolder.setBackgroundColor(viewModel.settings.colors.colorBackground);
    }

    @Override
    public void setChatHidden(ChatContent chatContent, Boolean preview) {
        viewModel.setChatHidden(chatContent, preview);
    }

    @Override
    public void chatConnectionStatus(boolean isConnected) {
        // While disconnected, the bottom spinner fades in and the input controls fade out over 200
        // ms. Only alpha changes, so the controls stay in the layout.
        bottomLoadingView.animate().alpha(isConnected ? 0 : 1).setDuration(200);
        sendButton.animate().alpha(isConnected ? 1 : 0).setDuration(200);
        editText.animate().alpha(isConnected ? 1 : 0).setDuration(200);
        userAvatarView.animate().alpha(isConnected ? 1 : 0).setDuration(200);
        userImage.animate().alpha(isConnected ? 1 : 0).setDuration(200);
        settingsHolder.animate().alpha(isConnected ? 1 : 0).setDuration(200);
    }

    /*
    * Container can load more:
    * In the live chat we don't handle this in this fragment
    * */
    @Override
    public void chatContainerCanLoadMore(boolean canLoadMore) {}


    @Override
    public void chatSectionSelected(LiveChatSection selectedSection) {

        // Both empty views are cleared first, then only the one for the selected section is shown,
        // and only if that section's list is empty.
        emptyChatsView.setVisibility(View.GONE);
        emptyModerationView.setVisibility(View.GONE);

        if (selectedSection == LiveChatSection.chatList && viewModel.chatContents.size() == 0) {
            emptyChatsView.setVisibility(View.VISIBLE);

        } else if (selectedSection == LiveChatSection.moderation && viewModel.moderationChatContents.size() == 0) {
            emptyModerationView.setVisibility(View.VISIBLE);
        }

        if (selectedSection == LiveChatSection.chatList) {
            // The incoming list is made visible before the fades start so its fade-in can be seen;
            // the outgoing list becomes GONE only when its fade ends.
            chatList.setVisibility(View.VISIBLE);
            postHolder.setVisibility(View.VISIBLE);
        } else if (selectedSection == LiveChatSection.moderation) {
            moderationChatList.setVisibility(View.VISIBLE);
            AndroidUtils.hideKeyboard(getActivity());
        }

        // In moderation mode the tab bar slides down by the post bar's height to take over its
        // space. The post bar ends INVISIBLE rather than GONE, so it keeps its size and getHeight
        // stays valid for the next switch.
        chatSectionHolder.animate().translationY(selectedSection == LiveChatSection.moderation ? postHolder.getHeight() : 0).setDuration(200);
        postHolder.animate().alpha(selectedSection == LiveChatSection.chatList ? 1 : 0).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after the 300 ms fade; hiding it earlier would cut the fade short.
                postHolder.setVisibility(selectedSection == LiveChatSection.moderation ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        chatList.animate().alpha(selectedSection == LiveChatSection.chatList ? 1 : 0).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                chatList.setVisibility(selectedSection == LiveChatSection.chatList ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        moderationChatList.animate().alpha(selectedSection == LiveChatSection.moderation ? 1 : 0).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // Mirrors the chat list: the moderation list ends GONE unless moderation is the
                // selected section.
                moderationChatList.setVisibility(selectedSection == LiveChatSection.moderation ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
    }
}
