/*
 * Drives one user's profile screen, split into three sections chosen by an option bar: a
 * notification feed grouped into active, today, yesterday and older lists; a profile section with
 * name, picture, badges, counts, comments and follow and mute buttons; and a community section
 * with following, followers and optional mutes lists. A ProfileViewModel built in onCreate owns
 * the lists and the loading, empty and failure flags, and calls back into this fragment through
 * four listener interfaces. setupUI binds every view, hands the view model's lists to the
 * adapters, and then pulls the current flags through the *Changed callbacks. The usual order is
 * newInstance, then the optional callback and theme setters, then onCreate and onViewCreated.
 */
package com.dorvolia.src.fragments.profile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.Tab;
import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.adapters.UserCommentAdapter;
import com.dorvolia.src.adapters.notifications.NotificationAdapter;
import com.dorvolia.src.adapters.user.UserAdapter;
import com.dorvolia.src.fragments.base.VFFragment;
import com.dorvolia.src.fragments.profile.ProfileViewModel.ProfileCommentsLoadedInterface;
import com.dorvolia.src.fragments.profile.ProfileViewModel.ProfileCommunityLoadedInterface;
import com.dorvolia.src.fragments.profile.ProfileViewModel.ProfileData;
import com.dorvolia.src.fragments.profile.ProfileViewModel.ProfileLoadedInterface;
import com.dorvolia.src.interfaces.NotificationsLoadedInterface;
import com.dorvolia.src.interfaces.VFActionsInterface;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.CommentContent;
import com.dorvolia.src.model.local.SubscriptionData;
import com.dorvolia.src.model.local.VFActionData;
import com.dorvolia.src.model.local.VFActionType;
import com.dorvolia.src.model.local.VFAuthPromptType;
import com.dorvolia.src.model.local.VFCustomViewType;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFProfilePresentationType;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFTheme;
import com.dorvolia.src.model.network.authentication.CustomBadge;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.notifications.users.UserSubscribeResponse;
import com.dorvolia.src.model.network.users.mute.MuteUserResponse;
import com.dorvolia.src.model.network.users.mute.UnmuteUserResponse;
import com.dorvolia.src.services.notifications.NotificationsService;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.services.users.VFUsersService;
import com.dorvolia.src.utils.AndroidUtils;
import com.dorvolia.src.utils.FileUtils;
import com.dorvolia.src.view.VFCustomBadgeView;
import com.dorvolia.src.view.VFFollowView;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFLoadingView;
import com.dorvolia.src.view.VFMuteView;
import com.dorvolia.src.view.VFSeparatorView;
import com.dorvolia.src.view.VFTabLayout;
import com.dorvolia.src.view.VFTextView;
import com.dorvolia.src.view.VFUserAvatarView;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * The four implemented interfaces are the view model's listeners. Their methods touch view fields
 * that setupUI assigns in onViewCreated, so they expect the view to be bound when they run.
 */
public class VFProfileFragment extends VFFragment implements ProfileLoadedInterface, ProfileCommunityLoadedInterface, NotificationsLoadedInterface,  ProfileCommentsLoadedInterface {
    /**
     * Request code passed to startActivityForResult in presentPhotoPicker and matched again in
     * onActivityResult to pick out the image picker's result.
     */
    private static final int PICK_IMAGE_REQUEST = 1;

    /**
     * Null until onCreate builds it through the factory. setCustomUICallback, setActionCallback,
     * setTheme and getSelectedTabIndex check for null so they can be called before that point.
     */
    private ProfileViewModel viewModel;

    /**
     * These three values are set only by newInstance and are read once by the factory in onCreate.
     * After that, the code reads the view model's presentationType and settings, except for
     * setTheme when no view model exists yet.
     */
    private UUID userUUID;
    private VFProfilePresentationType profilePresentationType;
    private VFSettings settings;

    /**
     * The inflated layout from onViewCreated. Every findViewById lookup in setupUI,
     * setSelectedItem and updateColors goes through it, and updateColors returns early while it is
     * still null.
     */
    private View rootView;
    private VFTextView userFollowersLabel;
    private VFTextView userCommentsEmpty;
    private VFTextView communityEmptyLabel;
    private VFTextView feedEmpty;
    private VFTextView userCommentsAmount;
    private VFTextView feedActiveTextView;
    private VFTextView feedOlderTextView;
    private VFTextView feedYesterdayTextView;
    private VFTextView feedTodayTextView;
    private VFTextView userActivityLabel;
    private VFTextView userNameLabel;
    private VFTextView userLikesLabel;
    private VFTextView userLogoutLabel;
    private RelativeLayout optionProfile;
    private VFTextView optionProfileText;
    private RelativeLayout mainOptionsControl;
    private VFLoadingView communityLoadingView;
    private VFLoadingView userLoadingView;
    private VFLoadingView userAvatarLoading;
    private RelativeLayout feedView;
    private RelativeLayout communityView;
    private RelativeLayout profileView;
    private RelativeLayout optionFeed;
    private VFTextView optionFeedText;
    private RelativeLayout optionCommunity;
    private VFTextView optionCommunityText;
    private RecyclerView feedTodayRecyclerView;
    private RecyclerView userCommentsRecyclerView;
    private RecyclerView feedYesterdayRecyclerView;
    private RecyclerView feedOlderRecyclerView;
    private RecyclerView feedActiveRecyclerView;
    private VFLoadingView feedLoadingView;
    private RecyclerView communityFollowingRecyclerView;
    private RecyclerView communityFollowersRecyclerView;
    private RecyclerView communityMutesRecyclerView;
    private VFUserAvatarView userAvatarView;
    private VFImageView userImageView;
    private LinearLayout userActionsView;
    private LinearLayout badgesHolder;
    private VFTabLayout communityTabView;
    /**
     * Kept as a field, unlike the other two tabs, so profileCommunityChanged can remove it later.
     * setupUI adds it only when mute is enabled, so it may never be attached to communityTabView.
     */
    private Tab mutesTab;
    private VFLoadingView userCommentsLoadingView;
    private VFFollowView userFollowView;
    private VFMuteView userMuteView;
    private VFSeparatorView communityTabSeparator;

    /**
     * Callbacks handed to the fragment before the view model exists wait here. onCreate copies
     * them into the view model, and later setter calls bypass these fields and write to the view
     * model directly.
     */
    private VFCustomUIInterface customUIInterface;
    private VFActionsInterface actionsInterface;


    /**
     * Values are assigned straight to fields rather than placed in an arguments Bundle, so they
     * exist only on this instance as created here.
     */
    public static VFProfileFragment newInstance(UUID userUUID, VFProfilePresentationType profilePresentationType, VFSettings settings) {
        VFProfileFragment fragment = new VFProfileFragment();
        fragment.userUUID = userUUID;
        fragment.profilePresentationType = profilePresentationType;
        fragment.settings = settings;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The factory receives this fragment, a null second argument, the Application taken from
        // DorvoLia.context, and the three values from newInstance.
        ProfileViewModelFactory factory = new ProfileViewModelFactory(this, null, (Application) DorvoLia.context.getApplicationContext(), userUUID, profilePresentationType, settings);
        // Scoping the provider to this fragment means get returns the same ProfileViewModel for
        // this owner instead of building a new one on each call.
        viewModel = new ViewModelProvider(this, factory).get(ProfileViewModel.class);

        // The fragment registers itself for all four callback kinds. The two host callbacks are
        // copied from fields that stay null unless setCustomUICallback or setActionCallback ran
        // before onCreate.
        viewModel.profileCommunityLoadedInterface = this;
        viewModel.notificationsLoadedInterface = this;
        viewModel.profileLoadedInterface = this;
        viewModel.profileCommentsLoadedInterface = this;
        viewModel.customUIInterface = customUIInterface;
        viewModel.actionCallbacks = actionsInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before setupUI runs, because setupUI and every later callback find their views
        // through rootView.
        rootView = view;

        // All view binding and the initial state sync happen in setupUI, once per created view.
        setupUI();
    }

    private void setupUI() {
        // Feed section: the loading view and the empty label come first, then four lists, each
        // with its own header.
        feedLoadingView = rootView.findViewById(R.id.profile_feed_loading);
        feedLoadingView.applySettings(this.viewModel.settings);
        feedEmpty = rootView.findViewById(R.id.profile_feed_empty);
        feedEmpty.setTypeface(viewModel.settings.fonts.fontBold);
        feedEmpty.setText(DorvoLia.translationsService.getLocalizedString(StringKey.noNotifications));

        feedOlderRecyclerView = rootView.findViewById(R.id.profile_feed_list_older);
        // Each feed adapter is given one of the view model's notification lists directly. The
        // fragment never passes it a different list; later changes are shown through
        // notifyDataSetChanged in notificationsLoaded and updateColors.
        NotificationAdapter notificationAdapter = new NotificationAdapter(requireContext(), viewModel.olderNotifications.notifications, viewModel, viewModel.customUIInterface, viewModel.settings);
        feedOlderRecyclerView.setAdapter(notificationAdapter);
        feedOlderRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        feedOlderTextView = rootView.findViewById(R.id.profile_feed_list_older_header);
        feedOlderTextView.setText(DorvoLia.translationsService.getLocalizedString(StringKey.older));
        feedOlderTextView.setTypeface(viewModel.settings.fonts.fontSemiBold);

        // The active list uses the same adapter setup as the older list. Its header is the only
        // one whose visibility is set solely in notificationsLoaded.
        feedActiveRecyclerView = rootView.findViewById(R.id.profile_feed_list_active);
        NotificationAdapter activeNotificationAdapter = new NotificationAdapter(requireContext(), viewModel.activeNotifications.notifications, viewModel, viewModel.customUIInterface, viewModel.settings);
        feedActiveRecyclerView.setAdapter(activeNotificationAdapter);
        feedActiveRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        feedActiveTextView = rootView.findViewById(R.id.profile_feed_list_active_header);
        feedActiveTextView.setText(DorvoLia.translationsService.getLocalizedString(StringKey.activeConversations));
        feedActiveTextView.setTypeface(viewModel.settings.fonts.fontSemiBold);

        feedYesterdayRecyclerView = rootView.findViewById(R.id.profile_feed_list_yesterday);
        NotificationAdapter yesterdayNotificationAdapter = new NotificationAdapter(requireContext(), viewModel.yesterdayNotifications.notifications, viewModel, viewModel.customUIInterface, viewModel.settings);
        feedYesterdayRecyclerView.setAdapter(yesterdayNotificationAdapter);
        feedYesterdayRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        feedYesterdayTextView = rootView.findViewById(R.id.profile_feed_list_yesterday_header);
        feedYesterdayTextView.setText(DorvoLia.translationsService.getLocalizedString(StringKey.yesterday));
        feedYesterdayTextView.setTypeface(viewModel.settings.fonts.fontSemiBold);

        feedTodayRecyclerView = rootView.findViewById(R.id.profile_feed_list_today);
        NotificationAdapter todayNotificationAdapter = new NotificationAdapter(requireContext(), viewModel.todayNotifications.notifications, viewModel, viewModel.customUIInterface, viewModel.settings);
        feedTodayRecyclerView.setAdapter(todayNotificationAdapter);
        feedTodayRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        feedTodayTextView = rootView.findViewById(R.id.profile_feed_list_today_header);
        feedTodayTextView.setText(DorvoLia.translationsService.getLocalizedString(StringKey.today));
        feedTodayTextView.setTypeface(viewModel.settings.fonts.fontSemiBold);

        // The three option buttons map to the indexes used by setSelectedItem: feed is 0, profile
        // is 1 and community is 2.
        feedView = rootView.findViewById(R.id.profile_feed);
        optionProfile = rootView.findViewById(R.id.profile_options_profile);
        optionProfileText = rootView.findViewById(R.id.profile_options_profile_text);
        optionProfileText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.profile));
        optionProfileText.setTypeface(viewModel.settings.fonts.fontMedium);

        optionFeed = rootView.findViewById(R.id.profile_options_feed);
        optionFeedText = rootView.findViewById(R.id.profile_options_feed_text);
        optionFeedText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.feed));
        optionFeedText.setTypeface(viewModel.settings.fonts.fontMedium);

        optionCommunity = rootView.findViewById(R.id.profile_options_community);
        optionCommunityText = rootView.findViewById(R.id.profile_options_community_text);
        optionCommunityText.setTypeface(viewModel.settings.fonts.fontMedium);
        optionCommunityText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.community));

        // Community section: one shared loading view and one shared empty label serve whichever
        // community tab is selected.
        communityView = rootView.findViewById(R.id.profile_community);
        communityTabSeparator = rootView.findViewById(R.id.profile_community_tabs_separator);
        communityTabView = rootView.findViewById(R.id.profile_community_tabs);
        // The selected tab's indicator uses the primary color. Text colors for the tabs are set
        // later in updateColors.
        communityTabView.setSelectedTabIndicatorColor(viewModel.settings.colors.colorPrimary);
        communityLoadingView = rootView.findViewById(R.id.profile_community_loading);
        communityLoadingView.applySettings(this.viewModel.settings);
        communityEmptyLabel = rootView.findViewById(R.id.profile_community_empty);
        communityEmptyLabel.setTypeface(viewModel.settings.fonts.fontBold);

        // Profile section views. The follow and mute views get their listeners and initial state
        // in setupFollowView and setupMuteButton.
        profileView = rootView.findViewById(R.id.profile_profile);
        badgesHolder = rootView.findViewById(R.id.profile_badges_holder);
        userLikesLabel = rootView.findViewById(R.id.profile_likes);
        userLikesLabel.setTypeface(viewModel.settings.fonts.fontMedium);
        userFollowersLabel = rootView.findViewById(R.id.profile_followers);
        userFollowersLabel.setTypeface(viewModel.settings.fonts.fontMedium);
        userNameLabel = rootView.findViewById(R.id.profile_name);
        userNameLabel.setTypeface(viewModel.settings.fonts.fontMedium);
        userMuteView = rootView.findViewById(R.id.profile_mute);
        userFollowView = rootView.findViewById(R.id.profile_follow);
        userImageView = rootView.findViewById(R.id.profile_user_image);
        userAvatarView = rootView.findViewById(R.id.profile_avatar);
        userAvatarLoading = rootView.findViewById(R.id.profile_avatar_loading);
        userActionsView = rootView.findViewById(R.id.profile_user_actions);
        userLoadingView = rootView.findViewById(R.id.profile_loading);
        userLoadingView.applySettings(this.viewModel.settings);
        // Both the loaded picture and the fallback avatar open the picker, because profileLoaded
        // shows only one of the two. presentPhotoPicker itself stops when avatar upload is
        // disabled.
        userImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presentPhotoPicker();
            }
        });
        userAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presentPhotoPicker();
            }
        });
        userLogoutLabel = rootView.findViewById(R.id.profile_logout);
        userLogoutLabel.setTextColor(viewModel.settings.colors.colorPrimary);
        userLogoutLabel.setTypeface(viewModel.settings.fonts.fontMedium);
        userLogoutLabel.setText(DorvoLia.translationsService.getLocalizedString(StringKey.logoutAction));
        // Logging out happens first. The host is then told to close the profile with
        // closeProfilePressed and null data, but only when an action callback is set.
        userLogoutLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.logout();
                if (viewModel.actionCallbacks != null) {
                    viewModel.actionCallbacks.onNewAction(VFActionType.closeProfilePressed, null);
                }
            }
        });

        userActivityLabel = rootView.findViewById(R.id.profile_comments_activity);
        userActivityLabel.setTypeface(viewModel.settings.fonts.fontLight);
        userCommentsAmount = rootView.findViewById(R.id.profile_comments_count);
        userCommentsAmount.setTypeface(viewModel.settings.fonts.fontBold);
        userCommentsEmpty = rootView.findViewById(R.id.profile_comments_empty);
        userCommentsEmpty.setText(DorvoLia.translationsService.getLocalizedString(StringKey.noComments));
        userCommentsEmpty.setTypeface(viewModel.settings.fonts.fontBold);
        userCommentsLoadingView = rootView.findViewById(R.id.profile_comments_loading);
        userCommentsLoadingView.applySettings(this.viewModel.settings);

        userCommentsRecyclerView = rootView.findViewById(R.id.profile_comments_list);
        // isOwnProfile is read once here, when the comments adapter is built.
        UserCommentAdapter userCommentAdapter = new UserCommentAdapter(requireActivity(), viewModel.commentContents, viewModel.settings, viewModel.customUIInterface, viewModel.isOwnProfile());
        userCommentsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        userCommentsRecyclerView.setAdapter(userCommentAdapter);

        communityFollowingRecyclerView = rootView.findViewById(R.id.profile_community_subscriptions);
        // The following list is fed from viewModel.userSubscriptions with the subscriptions list
        // type. The view model is passed as the adapter's last argument.
        UserAdapter userAdapter = new UserAdapter(requireContext(), viewModel.userSubscriptions, UserAdapter.UserListType.subscriptions, viewModel.customUIInterface, viewModel.settings, viewModel);
        communityFollowingRecyclerView.setAdapter(userAdapter);
        communityFollowingRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        communityFollowersRecyclerView = rootView.findViewById(R.id.profile_community_subscribers);
        // Despite the variable name, this adapter feeds the followers list from
        // viewModel.userSubscribers with the subscribers list type.
        UserAdapter followingAdapter = new UserAdapter(requireContext(), viewModel.userSubscribers, UserAdapter.UserListType.subscribers, viewModel.customUIInterface, viewModel.settings, viewModel);
        communityFollowersRecyclerView.setAdapter(followingAdapter);
        communityFollowersRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        communityMutesRecyclerView = rootView.findViewById(R.id.profile_community_mutes);
        // The mutes adapter uses the shorter constructor, with no list type and no view model.
        UserAdapter mutesAdapter = new UserAdapter(requireContext(), viewModel.userMutes, viewModel.customUIInterface, viewModel.settings);
        communityMutesRecyclerView.setAdapter(mutesAdapter);
        communityMutesRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        // Tabs are added in a fixed order: following at position 0, followers at 1, mutes at 2.
        // The tab listener, profileCommunityChanged and the three load callbacks all address tabs
        // by these positions, so reordering the adds would show the wrong list and label.
        Tab followingTab = communityTabView.newTab();
        followingTab.setText(DorvoLia.translationsService.getLocalizedString(StringKey.following));
        Tab followersTab = communityTabView.newTab();
        followersTab.setText(DorvoLia.translationsService.getLocalizedString(StringKey.followersTitle));
        mutesTab = communityTabView.newTab();
        mutesTab.setText(DorvoLia.translationsService.getLocalizedString(StringKey.mutes));

        // Settings are applied to the tab layout before any tab is added.
        communityTabView.applySettings(viewModel.settings);
        communityTabView.addTab(followingTab);
        communityTabView.addTab(followersTab);
        // When mute is disabled, only two tabs exist, so getTabAt(2) returns null.
        // profileMutesLoaded checks for that case.
        if (viewModel.isMuteEnabled()) {
            communityTabView.addTab(mutesTab);
        }

        // Both setup methods attach click handlers and also start an immediate state query that
        // sets the initial button state.
        setupFollowView();
        setupMuteButton();

        // Pulls the view model's current loading and empty flags into the new views, so state
        // reached before this view existed is still shown. TabLayout selects the first tab added,
        // so profileCommunityChanged sees position 0 here.
        profileCommentsChanged();
        profileCommunityChanged();
        notificationsChanged();

        // The listener is attached after the tabs are added, so the automatic first selection does
        // not reach it. That initial case is handled by the profileCommunityChanged call above.
        communityTabView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Only the list at the selected position is made visible. The shared loading view
                // and empty label are then synced from that list's own flags, using the same
                // branches as profileCommunityChanged.
                communityFollowingRecyclerView.setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
                communityFollowersRecyclerView.setVisibility(tab.getPosition() == 1 ? View.VISIBLE : View.GONE);
                communityMutesRecyclerView.setVisibility(tab.getPosition() == 2 ? View.VISIBLE : View.GONE);
                if (tab.getPosition() == 0) {
                    communityLoadingView.setVisibility(viewModel.userSubscriptionsLoading ? View.VISIBLE : View.GONE);
                    communityEmptyLabel.setVisibility(viewModel.userSubscriptionsEmpty ? View.VISIBLE : View.GONE);
                    communityEmptyLabel.setText(DorvoLia.translationsService.getLocalizedString(StringKey.noFollowing));
                }
                else if (tab.getPosition() == 1) {
                    communityLoadingView.setVisibility(viewModel.userSubscribersLoading ? View.VISIBLE : View.GONE);
                    communityEmptyLabel.setVisibility(viewModel.userSubscribersEmpty ? View.VISIBLE : View.GONE);
                    communityEmptyLabel.setText(DorvoLia.translationsService.getLocalizedString(StringKey.noFollowers));
                }
                else if (tab.getPosition() == 2) {
                    communityLoadingView.setVisibility(viewModel.userMutesLoading ? View.VISIBLE : View.GONE);
                    communityEmptyLabel.setVisibility(viewModel.userMutesEmpty ? View.VISIBLE : View.GONE);
                    communityEmptyLabel.setText(DorvoLia.translationsService.getLocalizedString(StringKey.noMutes));
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });

        // On another user's profile, the whole option bar is hidden. The user then sees only the
        // section chosen by getSelectedTabIndex.
        if (!viewModel.isOwnProfile()) {
            rootView.findViewById(R.id.profile_options).setVisibility(View.GONE);
        }

        // Tapping profile selects index 1. The community and feed handlers below select 2 and 0.
        optionProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedItem(1);
            }
        });

        optionCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedItem(2);
            }
        });

        optionFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedItem(0);
            }
        });
        // The starting section comes from the presentation type. updateColors, called next,
        // selects the same index again after recoloring.
        setSelectedItem(getSelectedTabIndex());

        // customizeViewsIfNeeded runs again after updateColors has restyled the views, so the
        // host's customizations are applied on top of the default colors.
        updateColors();
        customizeViewsIfNeeded();
    }

    private void presentPhotoPicker() {
        if (!viewModel.isAvatarUploadEnabled()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    /**
     * Maps the presentation type to a section index: profile gives 1 and every other type gives 0,
     * the feed. Index 2 is never returned, and a null view model also gives 0.
     */
    private int getSelectedTabIndex() {
        if (viewModel == null) {
            return 0;
        }

        if (viewModel.presentationType == VFProfilePresentationType.profile) {
            return 1;
        }
        if (viewModel.presentationType == VFProfilePresentationType.feed) {
            return 0;
        }
        return 0;
    }

    /**
     * Before onCreate, the callback waits in a field until onCreate copies it over. Afterwards, it
     * replaces the view model's callback directly. Adapters built in setupUI were given the
     * callback value that existed at that time.
     */
    public void setCustomUICallback(VFCustomUIInterface callback) {
        if (viewModel != null) {
            viewModel.customUIInterface = callback;
        }
        else {
            customUIInterface = callback;
        }
    }

    /**
     * Same two-step handoff as setCustomUICallback, applied to the action callback used for auth
     * prompts and for closing the profile.
     */
    public void setActionCallback(VFActionsInterface callback) {
        if (viewModel != null) {
            viewModel.actionCallbacks = callback;
        }
        else {
            actionsInterface = callback;
        }
    }

    /**
     * Changes the theme on the view model's settings colors, or on the settings from newInstance
     * if onCreate has not run yet. Then it repaints through updateColors, which does nothing until
     * the view exists.
     */
    public void setTheme(VFTheme theme) {
        if (viewModel != null) {
            viewModel.settings.colors.setTheme(theme);
        }
        else {
            settings.colors.setTheme(theme);
        }
        updateColors();
    }

    /**
     * Passes eight views to the host with the current theme and a view type, so the host can
     * restyle them. It runs at the end of setupUI, setSelectedItem and profileLoaded, after the
     * fragment has set its own colors, so host changes are applied on top of them.
     */
    private void customizeViewsIfNeeded() {
        if (viewModel.customUIInterface != null) {
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.profileBackgroundView, rootView.findViewById(R.id.profile_holder));
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.profileLikesText, userLikesLabel);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.profileFollowersText, userFollowersLabel);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.profileNameText, userNameLabel);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.profileMainTabText, optionProfileText);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.profileFeedTabText, optionFeedText);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.profileCommunityTabText, optionCommunityText);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.profileLogoutText, userLogoutLabel);
        }
    }

    /**
     * The follow state is read from the server again on each tap rather than from the button, so
     * the toggle acts on the current subscription state. On any error the loading indicator is
     * turned off and the previous state is shown again.
     */
    private void setupFollowView() {
        userFollowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out tap makes no network call. The host is asked to show an auth prompt
                // of type followUser, and logAttemptedAction is called with false, whereas the
                // mute button passes true.
                if (!viewModel.sessionManager.isLoggedIn()) {
                    if (viewModel.actionCallbacks != null) {
                        VFActionData data = new VFActionData();
                        data.setAuthPromptType(VFAuthPromptType.followUser);
                        viewModel.actionCallbacks.onNewAction(VFActionType.authPressed, data);
                    }
                    viewModel.logAttemptedAction(false);
                }
                else {
                    // The state check comes before the loader is shown. If the check fails, the
                    // empty onError below runs and the button never enters its loading state.
                    viewModel.isSubscribedToUser(new NotificationsService.UserSubscribedCallback() {
                        @Override
                        public void onSuccess(boolean subscribed) {
                            // The loader color depends on the state being left: the primary color
                            // when the tap will unfollow, and the theme's default second text
                            // color when it will follow.
                            userFollowView.setLoading(true);
                            if (subscribed) {
                                userFollowView.setLoadingColor(viewModel.settings.colors.colorPrimary);
                                viewModel.unsuscribeFromUser(new NotificationsService.UserUnsuscribeCallback() {
                                    @Override
                                    public void onSuccess() {
                                        userFollowView.setLoading(false);
                                        userFollowView.setFollowButtonActive(false);
                                    }

                                    @Override
                                    public void onError(NetworkError error) {
                                        userFollowView.setLoading(false);
                                        // subscribed is the state captured before the tap, so a
                                        // failed unfollow shows the button as followed again. The
                                        // subscribe error branch below restores the same way.
                                        userFollowView.setFollowButtonActive(subscribed);
                                    }
                                });
                            }
                            else {
                                userFollowView.setLoadingColor(VFDefaultColors.getInstance().colorText2Default(viewModel.settings.colors.theme));
                                viewModel.subscribeToUser(new NotificationsService.UserSubscribeCallback() {
                                    @Override
                                    public void onSuccess(UserSubscribeResponse response) {
                                        userFollowView.setLoading(false);
                                        userFollowView.setFollowButtonActive(true);
                                    }

                                    @Override
                                    public void onError(NetworkError error) {
                                        userFollowView.setLoading(false);
                                        userFollowView.setFollowButtonActive(subscribed);
                                    }
                                });
                            }
                        }

                        // A failed state check leaves the button as it was, with no loader to
                        // clear.
                        @Override
                        public void onError(NetworkError error) {
                            
                        }
                    });
                }
            }
        });

        // Initial state when the view is set up. If this check fails, the button shows as not
        // followed.
        viewModel.isSubscribedToUser(new NotificationsService.UserSubscribedCallback() {
            @Override
            public void onSuccess(boolean subscribed) {
                userFollowView.setFollowButtonActive(subscribed);
            }

            @Override
            public void onError(NetworkError error) {
                userFollowView.setFollowButtonActive(false);
            }
        });
    }

    /**
     * Works like setupFollowView: the mute state is checked again on each tap, and an error after
     * loading has started hides the loader and shows the previous state again.
     */
    private void setupMuteButton() {
        userMuteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same logged-out path as follow, but with the muteUser prompt type and true
                // passed to logAttemptedAction.
                if (!viewModel.sessionManager.isLoggedIn()) {
                    if (viewModel.actionCallbacks != null) {
                        VFActionData data = new VFActionData();
                        data.setAuthPromptType(VFAuthPromptType.muteUser);
                        viewModel.actionCallbacks.onNewAction(VFActionType.authPressed, data);
                    }
                    viewModel.logAttemptedAction(true);
                }
                else {
                    viewModel.isUserMuted(new VFUsersService.UserMutedCallback() {
                        @Override
                        public void onSuccess(boolean muted) {
                            // Unlike follow, the mute loader color is not changed here; it keeps
                            // whatever applySettings set on userMuteView.
                            userMuteView.setLoading(true);
                            if (muted) {
                                viewModel.unmuteUser(new VFUsersService.UnmuteUserCallback() {
                                    @Override
                                    public void onSuccess(UnmuteUserResponse response) {
                                        userMuteView.setLoading(false);
                                        userMuteView.setMuteState(false);
                                    }

                                    @Override
                                    public void onError(NetworkError error) {
                                        userMuteView.setLoading(false);
                                        // muted is the state from before the tap, so a failed
                                        // unmute shows the user as muted again, and a failed mute
                                        // below shows them as unmuted.
                                        userMuteView.setMuteState(muted);
                                    }
                                });
                            }
                            else {
                                viewModel.muteUser(new VFUsersService.MuteUserCallback() {
                                    @Override
                                    public void onSuccess(MuteUserResponse response) {
                                        userMuteView.setLoading(false);
                                        userMuteView.setMuteState(true);
                                    }

                                    @Override
                                    public void onError(NetworkError error) {
                                        userMuteView.setLoading(false);
                                        userMuteView.setMuteState(muted);
                                    }
                                });
                            }
                        }

                        // A failed mute-state check does nothing: no loader was started and the
                        // button state is unchanged.
                        @Override
                        public void onError(NetworkError error) {

                        }
                    });
                }
            }
        });
        // The mute button's visibility is set only when this check succeeds, depending on
        // isMuteEnabled. On error, only the state is reset to unmuted and the visibility stays as
        // the layout defines it.
        viewModel.isUserMuted(new VFUsersService.UserMutedCallback() {
            @Override
            public void onSuccess(boolean muted) {
                userMuteView.setMuteState(muted);
                userMuteView.setVisibility(viewModel.isMuteEnabled() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(NetworkError error) {
                userMuteView.setMuteState(false);
            }
        });
    }

    /**
     * Returns while detached, because profileTabDrawable needs a context for its corner size.
     * Indexes 0, 1 and 2 each recolor all three option buttons and show one section. Any other
     * value only updates the two divider views, the tags and the host customizations.
     */
    private void setSelectedItem(int selectedItem) {
        if (getContext() == null) {
            return;
        }

        // The view to the right of the feed option shows only when community (2) is selected. The
        // view left of the community option shows only when feed (0) is selected. With profile (1)
        // selected, neither is shown.
        rootView.findViewById(R.id.profile_options_feed_right_view).setVisibility(selectedItem == 2 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.profile_options_community_left_view).setVisibility(selectedItem == 0 ? View.VISIBLE : View.GONE);

        // The selected option gets a primary-colored background with white text. The other two get
        // the separator-colored background with the theme's default first text color.
        if (selectedItem == 0) {
            optionFeed.setBackground(profileTabDrawable(0, true));
            optionFeedText.setTextColor(Color.WHITE);

            optionProfile.setBackground(profileTabDrawable(1, false));
            optionProfileText.setTextColor(VFDefaultColors.getInstance().colorText1Default(viewModel.settings.colors.theme));

            optionCommunity.setBackground(profileTabDrawable(2, false));
            optionCommunityText.setTextColor(VFDefaultColors.getInstance().colorText1Default(viewModel.settings.colors.theme));

            feedView.setVisibility(View.VISIBLE);
            communityView.setVisibility(View.GONE);
            profileView.setVisibility(View.GONE);
        }
        else if (selectedItem == 1) {
            optionFeed.setBackground(profileTabDrawable(0, false));
            optionFeedText.setTextColor(VFDefaultColors.getInstance().colorText1Default(viewModel.settings.colors.theme));

            optionProfile.setBackground(profileTabDrawable(1, true));
            optionProfileText.setTextColor(Color.WHITE);

            optionCommunity.setBackground(profileTabDrawable(2, false));
            optionCommunityText.setTextColor(VFDefaultColors.getInstance().colorText1Default(viewModel.settings.colors.theme));

            feedView.setVisibility(View.GONE);
            communityView.setVisibility(View.GONE);
            profileView.setVisibility(View.VISIBLE);
        }
        else if (selectedItem == 2) {
            optionFeed.setBackground(profileTabDrawable(0, false));
            optionFeedText.setTextColor(VFDefaultColors.getInstance().colorText1Default(viewModel.settings.colors.theme));

            optionProfile.setBackground(profileTabDrawable(1, false));
            optionProfileText.setTextColor(VFDefaultColors.getInstance().colorText1Default(viewModel.settings.colors.theme));

            optionCommunity.setBackground(profileTabDrawable(2, true));
            optionCommunityText.setTextColor(Color.WHITE);

            feedView.setVisibility(View.GONE);
            communityView.setVisibility(View.VISIBLE);
            profileView.setVisibility(View.GONE);
        }

        // Each option's tag is set to a Boolean that is true only for the selected section.
        optionCommunity.setTag(selectedItem == 2);
        optionFeed.setTag(selectedItem == 0);
        optionProfile.setTag(selectedItem == 1);

        // Host customization runs last, because the lines above have just reset the option text
        // colors.
        customizeViewsIfNeeded();
    }

    /**
     * Builds a filled rectangle for one option button. The radii array holds x,y pairs for
     * top-left, top-right, bottom-right and bottom-left. Position 0 gives {r,r,0,0,0,0,r,r},
     * rounding only the left corners; position 2 rounds only the right corners; position 1 stays
     * square. Together the three buttons form one strip with rounded ends.
     */
    private Drawable profileTabDrawable(int position, boolean isSelected) {
        GradientDrawable bg = new GradientDrawable();
        if (isSelected) {
            bg.setColor(viewModel.settings.colors.colorPrimary);
        }
        else {
            bg.setColor(VFDefaultColors.getInstance().colorSeparatorDefault(viewModel.settings.colors.theme));
        }

        // getContext is used without a null check. This holds only because setSelectedItem, the
        // only caller, returns when the context is null.
        float cornerRadious = AndroidUtils.convertDpToPixel(5, getContext().getApplicationContext());
        if (position == 2) {
            bg.setCornerRadii(new float[] {0f, 0f, cornerRadious, cornerRadious, cornerRadious, cornerRadious, 0f, 0f});
        }
        else if (position == 0) {
            bg.setCornerRadii(new float[] {cornerRadious, cornerRadious, 0f, 0f, 0f, 0f, cornerRadious, cornerRadious});
        }

        bg.setShape(GradientDrawable.RECTANGLE);
        return bg;
    }

    /**
     * Fills the header from the loaded user and the comments profile. It also chooses which of the
     * two picture views to show, and at the end reapplies host customizations.
     */
    @Override
    public void profileLoaded(@NonNull ProfileData profileData) {
        userNameLabel.setText(profileData.user.name);

        userLoadingView.setVisibility(View.GONE);
        // On your own profile, the follow and mute actions are hidden and logout is shown. On
        // another user's profile it is the reverse.
        userActionsView.setVisibility(viewModel.isOwnProfile() ? View.GONE : View.VISIBLE);
        userLogoutLabel.setVisibility(viewModel.isOwnProfile() ? View.VISIBLE : View.GONE);

        // A null or empty badge list hides the holder. Otherwise, each badge becomes a new
        // VFCustomBadgeView that is added to the holder.
        badgesHolder.setVisibility(profileData.user.customBadges == null || profileData.user.customBadges.isEmpty() ? View.GONE : View.VISIBLE);
        if (profileData.user.customBadges != null && !profileData.user.customBadges.isEmpty()) {
            for (CustomBadge badge : profileData.user.customBadges) {
                VFCustomBadgeView badgeView = new VFCustomBadgeView(getContext(), null);
                badgeView.setText(badge.description);
                badgeView.applySettings(viewModel.settings);
                badgesHolder.addView(badgeView);
            }
            badgesHolder.setVisibility(View.VISIBLE);
        }
        else {
            badgesHolder.setVisibility(View.GONE);
        }

        userActivityLabel.setText(DorvoLia.translationsService.getLocalizedString(StringKey.activity));

        // With a large picture URL and an attached activity, Glide loads a circle-cropped bitmap
        // into userImageView and the avatar view is hidden.
        if (profileData.user.picLarge != null && getActivity() != null) {
            Glide
                .with(getActivity())
                .asBitmap()
                .load(profileData.user.picLarge)
                .circleCrop()
                .into(userImageView);
            userImageView.setVisibility(View.VISIBLE);
            userAvatarView.setVisibility(View.GONE);
        }
        else {
            // Without a picture, the avatar view is built from the user at 50dp, but only when an
            // activity is attached to convert the size. Settings are applied either way.
            userImageView.setVisibility(View.GONE);
            userAvatarView.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                userAvatarView.setupForUser(profileData.user, AndroidUtils.convertDpToPixel(50, getActivity()));
            }
            userAvatarView.applySettings(viewModel.settings);
        }

        // Chooses the singular string key only when the count is exactly 1. For example, 0 gives
        // "0 " plus the comments key, 1 gives "1 " plus the comment key, and 5 gives "5 " plus the
        // comments key.
        String commentsText = profileData.commentsProfile.contentCreated != 1 ? profileData.commentsProfile.contentCreated + " " + DorvoLia.translationsService.getLocalizedString(StringKey.comments)
            : profileData.commentsProfile.contentCreated + " " + DorvoLia.translationsService.getLocalizedString(StringKey.comment);
        userCommentsAmount.setText(commentsText);

        // Same singular-or-plural rule for likes: a likesCreated of 1 uses the like key, and every
        // other count uses the likes key.
        String likesText = profileData.commentsProfile.likesCreated != 1 ? profileData.commentsProfile.likesCreated + " " + DorvoLia.translationsService.getLocalizedString(StringKey.likes)
            : profileData.commentsProfile.likesCreated + " " + DorvoLia.translationsService.getLocalizedString(StringKey.like);
        userLikesLabel.setText(likesText);

        customizeViewsIfNeeded();
    }

    @Override
    public void notificationsLoaded() {
        // The feed count covers only the older, yesterday and today groups; active conversations
        // are left out. For example, 3 older, 2 yesterday, 4 today and 5 active label the feed
        // option "(9)".
        int total = (viewModel.olderNotifications.notifications.size() + viewModel.yesterdayNotifications.notifications.size() + viewModel.todayNotifications.notifications.size());
        // A group's header is hidden when its list is empty, so only groups with at least one
        // notification get a header.
        feedTodayTextView.setVisibility(viewModel.todayNotifications.notifications.size() == 0 ? View.GONE : View.VISIBLE);
        feedYesterdayTextView.setVisibility(viewModel.yesterdayNotifications.notifications.size() == 0 ? View.GONE : View.VISIBLE);
        feedOlderTextView.setVisibility(viewModel.olderNotifications.notifications.size() == 0 ? View.GONE : View.VISIBLE);
        feedActiveTextView.setVisibility(viewModel.activeNotifications.notifications.size() == 0 ? View.GONE : View.VISIBLE);
        optionFeedText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.feed) + " (" + total + ")");

        // Each adapter already holds its view-model list, so a full refresh is enough to show the
        // new contents.
        feedTodayRecyclerView.getAdapter().notifyDataSetChanged();
        feedYesterdayRecyclerView.getAdapter().notifyDataSetChanged();
        feedOlderRecyclerView.getAdapter().notifyDataSetChanged();
        feedActiveRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Re-syncs the feed with the view model's flags. All four lists are hidden while loading, but
     * the headers depend only on list size, and the empty label depends only on
     * notificationsEmpty. The active header is not touched here.
     */
    @Override
    public void notificationsChanged() {
        feedTodayRecyclerView.setVisibility(viewModel.notificationsLoading ? View.GONE : View.VISIBLE);
        feedTodayTextView.setVisibility(viewModel.todayNotifications.notifications.size() == 0 ? View.GONE : View.VISIBLE);
        feedYesterdayRecyclerView.setVisibility(viewModel.notificationsLoading ? View.GONE : View.VISIBLE);
        feedYesterdayTextView.setVisibility(viewModel.yesterdayNotifications.notifications.size() == 0 ? View.GONE : View.VISIBLE);
        feedOlderRecyclerView.setVisibility(viewModel.notificationsLoading ? View.GONE : View.VISIBLE);
        feedOlderTextView.setVisibility(viewModel.olderNotifications.notifications.size() == 0 ? View.GONE : View.VISIBLE);
        feedActiveRecyclerView.setVisibility(viewModel.notificationsLoading ? View.GONE : View.VISIBLE);
        feedLoadingView.setVisibility(viewModel.notificationsLoading ? View.VISIBLE : View.GONE);
        // Empty and loading are separate flags, so the empty label can show at the same time as
        // the loading view if the view model sets both.
        feedEmpty.setVisibility(viewModel.notificationsEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * The followers tab title and the profile's followers label are both updated only when a count
     * is given. The passed list itself is not read, because the adapter already holds
     * viewModel.userSubscribers.
     */
    @Override
    public void profileSubscribersLoaded(@NonNull List<SubscriptionData> followers, Integer followersAmount) {
        if (followersAmount != null) {
            communityTabView.getTabAt(1).setText(DorvoLia.translationsService.getLocalizedString(StringKey.followersTitle) + " (" + followersAmount + ")");
        }

        communityFollowersRecyclerView.getAdapter().notifyDataSetChanged();

        if (followersAmount != null) {
            // Uses the follower key only for a count of exactly 1. For example, 1 gives "1 " plus
            // the follower key, and 0 or 12 use the followers key.
            String followersText = followersAmount != 1 ? followersAmount + " " + DorvoLia.translationsService.getLocalizedString(StringKey.followers)
                : followersAmount + " " + DorvoLia.translationsService.getLocalizedString(StringKey.follower);
            userFollowersLabel.setText(followersText);
        }
    }

    /**
     * Only the following tab at position 0 gets a count. No profile label shows the following
     * count.
     */
    @Override
    public void profileSubscriptionsLoaded(@NonNull List<SubscriptionData> following, Integer followingAmount) {
        if (followingAmount != null) {
            communityTabView.getTabAt(0).setText(DorvoLia.translationsService.getLocalizedString(StringKey.following) + " (" + followingAmount + ")");
        }
        communityFollowingRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The mutes count comes from the list size, for example "(3)" for three entries. getTabAt(2)
     * is null when the mutes tab was never added or has been removed, so the title is skipped
     * then.
     */
    @Override
    public void profileMutesLoaded(@NonNull List<UserResponse> mutes) {
        Tab tab = communityTabView.getTabAt(2);
        if (tab != null) {
            tab.setText(DorvoLia.translationsService.getLocalizedString(StringKey.mutes) + " (" + String.valueOf(mutes.size()) + ")");
        }
        communityMutesRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Syncs the shared loading view and empty label with the selected tab's flags. If no tab is
     * selected, getSelectedTabPosition returns -1 and no branch runs.
     */
    @Override
    public void profileCommunityChanged() {
        if (communityTabView.getSelectedTabPosition() == 0) {
            communityLoadingView.setVisibility(viewModel.userSubscriptionsLoading ? View.VISIBLE : View.GONE);
            communityEmptyLabel.setVisibility(viewModel.userSubscriptionsEmpty ? View.VISIBLE : View.GONE);
            communityEmptyLabel.setText(DorvoLia.translationsService.getLocalizedString(StringKey.noFollowing));
        }
        else if (communityTabView.getSelectedTabPosition() == 1) {
            communityLoadingView.setVisibility(viewModel.userSubscribersLoading ? View.VISIBLE : View.GONE);
            communityEmptyLabel.setVisibility(viewModel.userSubscribersEmpty ? View.VISIBLE : View.GONE);
            communityEmptyLabel.setText(DorvoLia.translationsService.getLocalizedString(StringKey.noFollowers));
        }
        else if (communityTabView.getSelectedTabPosition() == 2) {
            communityLoadingView.setVisibility(viewModel.userMutesLoading ? View.VISIBLE : View.GONE);
            communityEmptyLabel.setVisibility(viewModel.userMutesEmpty ? View.VISIBLE : View.GONE);
            communityEmptyLabel.setText(DorvoLia.translationsService.getLocalizedString(StringKey.noMutes));
        }

        // When mutes fail to load, the mutes tab is taken out. Checking parent first keeps
        // removeTab from being called for a tab that is not in this layout, which TabLayout
        // rejects.
        if (viewModel.userMutesFailedToLoad && mutesTab != null && mutesTab.parent == communityTabView) {
            communityTabView.removeTab(mutesTab);
        }
    }

    /**
     * The adapter holds viewModel.commentContents, so only a refresh is needed; the passed list is
     * not read.
     */
    @Override
    public void profileCommentsLoaded(@NonNull List<CommentContent> commentContents) {
        userCommentsRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Called from setupUI for the initial state, and again whenever the view model changes its
     * comment flags.
     */
    @Override
    public void profileCommentsChanged() {
        userCommentsLoadingView.setVisibility(viewModel.commentsLoading ? View.VISIBLE : View.GONE);
        userCommentsEmpty.setVisibility(viewModel.commentsEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Repaints every themed view from the current settings. It then re-selects the current section
     * so the option backgrounds use the new colors, and refreshes the adapters so their rows
     * rebind with the theme.
     */
    private void updateColors() {
        // setTheme can run before the view exists. In that case only the settings change, and
        // setupUI calls this method again once the view is bound.
        if (rootView == null) {
            return;
        }

        VFTheme theme = viewModel.settings.colors.theme;
        // The background comes from the settings' background color. Most text uses the theme's
        // default first text color, and the comments count uses the second.
        rootView.findViewById(R.id.profile_holder).setBackgroundColor(viewModel.settings.colors.colorBackground);

        userFollowersLabel.setTextColor(VFDefaultColors.getInstance().colorText1Default(theme));
        communityEmptyLabel.setTextColor(VFDefaultColors.getInstance().colorText1Default(theme));
        feedTodayTextView.setTextColor(VFDefaultColors.getInstance().colorText1Default(theme));
        userNameLabel.setTextColor(VFDefaultColors.getInstance().colorText1Default(theme));
        userLikesLabel.setTextColor(VFDefaultColors.getInstance().colorText1Default(theme));
        userCommentsAmount.setTextColor(VFDefaultColors.getInstance().colorText2Default(theme));
        userActivityLabel.setTextColor(VFDefaultColors.getInstance().colorText1Default(theme));
        feedEmpty.setTextColor(VFDefaultColors.getInstance().colorText1Default(theme));
        feedYesterdayTextView.setTextColor(VFDefaultColors.getInstance().colorText1Default(theme));
        feedOlderTextView.setTextColor(VFDefaultColors.getInstance().colorText1Default(theme));
        feedActiveTextView.setTextColor(VFDefaultColors.getInstance().colorText1Default(theme));
        // Unselected tab titles use the first text color and the selected tab uses the primary
        // color, matching the indicator set in setupUI.
        communityTabView.setTabTextColors(VFDefaultColors.getInstance().colorText1Default(theme), viewModel.settings.colors.colorPrimary);
        userCommentsEmpty.setTextColor(VFDefaultColors.getInstance().colorText1Default(theme));

        // Both option dividers use the theme's second text color. Their visibility is left to
        // setSelectedItem.
        rootView.findViewById(R.id.profile_options_feed_right_view).setBackgroundColor(VFDefaultColors.getInstance().colorText2Default(theme));
        rootView.findViewById(R.id.profile_options_community_left_view).setBackgroundColor(VFDefaultColors.getInstance().colorText2Default(theme));

        userFollowView.applySettings(viewModel.settings);
        userMuteView.applySettings(viewModel.settings);
        communityTabSeparator.applySettings(viewModel.settings);
        userAvatarLoading.applySettings(viewModel.settings);

        // Re-selecting the section rebuilds the option drawables with the new primary and
        // separator colors and reapplies host customizations.
        setSelectedItem(getSelectedTabIndex());
        // notifyDataSetChanged makes visible rows rebind, so adapters that read the theme from the
        // shared settings redraw in the new colors.
        userCommentsRecyclerView.getAdapter().notifyDataSetChanged();
        communityFollowersRecyclerView.getAdapter().notifyDataSetChanged();
        communityFollowingRecyclerView.getAdapter().notifyDataSetChanged();
        feedTodayRecyclerView.getAdapter().notifyDataSetChanged();
        feedOlderRecyclerView.getAdapter().notifyDataSetChanged();
        feedActiveRecyclerView.getAdapter().notifyDataSetChanged();
        feedYesterdayRecyclerView.getAdapter().notifyDataSetChanged();
        userCommentsRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Handles the result of presentPhotoPicker. Only an OK result with data and the matching
     * request code starts an upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // A detached fragment has no context for reading the picked file, so the result is
            // dropped.
            if (getContext() == null) {
                return;
            }

            Uri resultUri = data.getData();
            try {
                // The whole picked file is read into a byte array before any view changes. If the
                // read throws, the screen stays exactly as it was.
                byte[] fileData = FileUtils.uriToByteArray(getContext(), resultUri);
                // While the upload runs, only the avatar loader is visible and both picture views
                // are hidden.
                userAvatarLoading.setVisibility(View.VISIBLE);
                userAvatarView.setVisibility(View.GONE);
                userImageView.setVisibility(View.GONE);

                // On success, the returned user's large picture is loaded into userImageView with
                // the same circle crop as profileLoaded. The views are switched back before the
                // attachment check, so a detached fragment still hides the loader.
                viewModel.uploadAvatar(fileData, new VFUsersService.UpdateUserAvatarCallback() {
                    @Override
                    public void onSuccess(UserResponse user) {
                        userAvatarLoading.setVisibility(View.GONE);
                        userImageView.setVisibility(View.VISIBLE);

                        if (getActivity() == null) {
                            return;
                        }
                        Glide
                            .with(getActivity())
                            .asBitmap()
                            .load(user.picLarge)
                            .circleCrop()
                            .into(userImageView);
                    }

                    @Override
                    public void onError(NetworkError error) {
                        // On upload failure, the loader is hidden.
                        userAvatarLoading.setVisibility(View.GONE);
                    }
                });
            } catch (IOException e) {
                // A failed file read is printed only when library logging is on; nothing is shown
                // to the user.
                if (DorvoLia.isLoggingEnabled)
                    e.printStackTrace();
            }
        }
    }
}
