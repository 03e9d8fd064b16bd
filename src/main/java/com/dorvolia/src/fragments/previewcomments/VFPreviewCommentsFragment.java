/*
 * Shows a preview of one comment or review container inside a host screen. The preview has a
 * header with sign-in links or a greeting, a write prompt, featured and all-comments tabs, sort,
 * the comment list, load-more and follow controls, and an optional embedded trending list. A
 * PreviewCommentsViewModel holds the data and does the network work. The fragment registers itself
 * as that view model's listener for typing, auth, loading, counts, filters, sharing, flagging and
 * notifications, and redraws its views when those callbacks arrive. Host callbacks set before
 * onCreate are parked in fields and handed to the view model there; callbacks set afterwards go
 * straight to it. While the view exists, a repeating timer reports height to the host and a scroll
 * listener logs ad impressions.
 */
package com.dorvolia.src.fragments.previewcomments;

import android.animation.Animator;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galveren.dorvolia.R;
import com.dorvolia.src.Constants;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.adapters.comments.CommentViewHolderInterface;
import com.dorvolia.src.adapters.comments.CommentsAdapter;
import com.dorvolia.src.fragments.base.VFFragment;
import com.dorvolia.src.fragments.bottompicker.BottomPickerFragment;
import com.dorvolia.src.fragments.bottompicker.BottomPickerViewModel;
import com.dorvolia.src.fragments.commentContainerSettings.CommentContainerSettingsFragment;
import com.dorvolia.src.fragments.report.ReportFragment;
import com.dorvolia.src.fragments.topCommentsDisclaimer.TopCommentsDisclaimerFragment;
import com.dorvolia.src.fragments.trending.VFVerticalTrendingFragment;
import com.dorvolia.src.interfaces.AuthStateInterface;
import com.dorvolia.src.interfaces.BottomPickerSelectedInterface;
import com.dorvolia.src.interfaces.CommentsLoadedInterface;
import com.dorvolia.src.interfaces.NotificationsCountLoadedInterface;
import com.dorvolia.src.interfaces.NotificationsLoadedInterface;
import com.dorvolia.src.interfaces.VFActionsInterface;
import com.dorvolia.src.interfaces.VFAdInterface;
import com.dorvolia.src.interfaces.VFContentScrollPositionInterface;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.interfaces.VFLayoutInterface;
import com.dorvolia.src.model.local.CommentContent;
import com.dorvolia.src.model.local.CommentNode;
import com.dorvolia.src.model.local.PickerOption;
import com.dorvolia.src.model.local.VFActionData;
import com.dorvolia.src.model.local.VFActionType;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFAuthPromptType;
import com.dorvolia.src.model.local.VFCommentsContainerType;
import com.dorvolia.src.model.local.VFCustomViewType;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFFilterType;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFSortType;
import com.dorvolia.src.model.local.VFTheme;
import com.dorvolia.src.model.local.VFTrendingSortType;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.comments.CommentResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.notifications.NotificationsService;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;
import com.dorvolia.src.utils.StringUtils;
import com.dorvolia.src.view.PoweredByGalverenView;
import com.dorvolia.src.view.VFAllCommentsView;
import com.dorvolia.src.view.VFEmptyCommentsView;
import com.dorvolia.src.view.VFFeaturedView;
import com.dorvolia.src.view.VFFollowView;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFLoadingView;
import com.dorvolia.src.view.VFNewCommentsNotificationView;
import com.dorvolia.src.view.VFRatingSummaryView;
import com.dorvolia.src.view.VFRatingsPromptView;
import com.dorvolia.src.view.VFSeparatorView;
import com.dorvolia.src.view.VFSkeletonView;
import com.dorvolia.src.view.VFTextView;
import com.dorvolia.src.view.VFUserAvatarView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Also serves as the view model's ad source: getAdInterval, getFirstAdPosition and generateAd
 * forward to the host's ad callback, passing this fragment as the requester. As
 * CommentViewHolderInterface it receives row actions from CommentsAdapter and forwards most of
 * them to the view model.
 */
public class VFPreviewCommentsFragment extends VFFragment
        implements PreviewCommentsViewModel.UserTypingInterface,
        AuthStateInterface,
        PreviewCommentsViewModel.CommentLoadingInterface,
        PreviewCommentsViewModel.NewContentNotificationInterface,
        CommentsLoadedInterface,
        CommentViewHolderInterface,
        NotificationsLoadedInterface,
        BottomPickerSelectedInterface,
        NotificationsCountLoadedInterface,
        VFAdInterface,
        PreviewCommentsViewModel.FilterUpdatedInterface,
        PreviewCommentsViewModel.SharePromptInterface,
        PreviewCommentsViewModel.FlagReasonInterface,
        PreviewCommentsViewModel.UserCommentLoadedInterface {

    /**
     * Tag under which addActiveConversationsIfNeeded adds the embedded trending child, so
     * onDestroy can look it up and remove it.
     */
    private static String TAG_TRENDING_FRAGMENT = "TRENDING_FRAGMENT";
    /**
     * Created in onCreate. Every lifecycle callback and listener below assumes it is non-null,
     * while the public setters test it to decide whether to buffer a value or apply it directly.
     */
    private PreviewCommentsViewModel viewModel;
    /**
     * Assigned in onViewCreated and used for every view lookup. The view-model callbacks return
     * early while it is null because they can fire before the view exists.
     */
    private View rootView;
    private VFEmptyCommentsView emptyCommentsView;
    private RecyclerView commentList;
    private String containerId;
    private VFSeparatorView contentTopSeparator;
    private VFSeparatorView contentBottomSeparator;
    private VFSeparatorView userTopSeparator;
    private VFSeparatorView userBottomSeparator;
    private VFSeparatorView loadMoreBottomSeparator;
    private RelativeLayout footerView;

    /**
     * Filled by newInstance and read in onCreate to build the view model factory. setTheme also
     * writes to it before the view model exists, and the rating summary passes it to its view.
     */
    private VFSettings settings;
    private String syndicationKey;
    private VFArticleMetadata articleMetadata;
    /**
     * These five fields hold host callbacks set before onCreate. onCreate copies them into the
     * view model; once the view model exists, the setters skip these fields.
     */
    private VFCustomUIInterface customUIInterface;
    private VFActionsInterface actionsInterface;
    private VFLayoutInterface layoutInterface;
    /**
     * adInterface is non-null only when setAdInterface ran before onCreate, and then it holds this
     * fragment. fragmentAdInterface holds the host's real ad source, which the three ad methods
     * delegate to.
     */
    private VFAdInterface adInterface;
    private VFAdInterface fragmentAdInterface;
    private VFContentScrollPositionInterface scrollPositionInterface;
    private VFSkeletonView loadingSkeleton1;
    private VFSkeletonView loadingSkeleton2;
    private VFSkeletonView loadingSkeleton3;
    private VFSkeletonView loadingSkeleton4;
    private LinearLayout loadingContainer;
    private LinearLayout filtersViewHolder;
    private LinearLayout filtersView;
    /**
     * Pending focus target. Once it is copied into the view model, commentsLoaded uses it for one
     * scroll request and then clears it there.
     */
    private UUID contentScrollUUID;
    private VFRatingsPromptView ratingPromptView;
    private VFSortType sortType;
    private UUID sectionUUID;
    private RelativeLayout activeConversationsContainer;
    private VFCommentsContainerType containerType;
    /**
     * Replaced on every typing update, so only the most recent update's five-second countdown can
     * hide the typing row.
     */
    private CountDownTimer userTypingTimer;
    private VFLoadingView configLoadingView;
    private VFRatingSummaryView ratingSummaryView;
    /**
     * Author ids given before the view model existed; onCreate forwards them.
     */
    private List<String> authorIds;
    private int paginationSize;
    private int replySize;
    private int featuredTabThreshold;
    /**
     * Set to null in onDestroyView, so the cancel in onDestroy only runs if the view was never
     * torn down first.
     */
    private CountDownTimer heightTimer;
    private PoweredByGalverenView poweredByGalverenView;
    private VFFollowView followView;
    /**
     * Kept together with scrollChangedListener so onDestroyView unregisters from the same scroll
     * view the listener was added to.
     */
    private ScrollView observedScrollView;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    // Header views
    private VFTextView promptText;
    private VFTextView signupText;
    private VFTextView loginText;
    private VFTextView privacyText;
    private VFTextView orText;
    private RelativeLayout settingsHolder;
    private RelativeLayout bellHolder;
    private RelativeLayout bellCountHolder;
    private VFTextView bellCountText;

    // Write comment
    private CardView writePromptHolderCard;
    private VFTextView writePrompt;

    // Sort
    private VFTextView sortText;
    private RelativeLayout sortView;
    private VFImageView sortIcon;

    // User profile
    private VFImageView userImage;
    private VFImageView settingsImage;
    private VFImageView bellImage;
    private VFImageView featuredViewInfo;
    private VFUserAvatarView userAvatarView;

    // See more
    private RelativeLayout seeMoreView;
    private VFTextView seeMoreText;
    private VFLoadingView seeMoreLoading;
    private VFNewCommentsNotificationView newCommentsNotificationView;

    // Featured
    private VFFeaturedView featuredView;

    // All comments
    private VFAllCommentsView allCommentsView;

    // Survey view
    private VFTextView surveyText;

    // Titles
    private VFTextView commentCountText;
    private VFTextView titleText;

    // Is someone typing
    private VFTextView someoneWritingText;
    private VFImageView someoneWritingImage;

    /**
     * Points at the CommentsAdapter created in setupUI. commentsLoaded forwards each new batch to
     * it after updating the surrounding views.
     */
    private CommentsLoadedInterface commentsLoadedInterface;

    /**
     * Only copies the parameters into fields. No view model exists until onCreate runs, and
     * onCreate passes these values to the factory.
     */
    public static VFPreviewCommentsFragment newInstance(String containerId,
                                                        VFArticleMetadata articleMetadata,
                                                        VFSettings settings,
                                                        int paginationSize,
                                                        VFSortType sortType,
                                                        int replySize,
                                                        int featuredTabThreshold,
                                                        UUID sectionUUID,
                                                        VFCommentsContainerType containerType,
                                                        String syndicationKey) {
        VFPreviewCommentsFragment fragment = new VFPreviewCommentsFragment();
        fragment.containerId = containerId;
        fragment.articleMetadata = articleMetadata;
        fragment.settings = settings;
        fragment.paginationSize = paginationSize;
        fragment.sortType = sortType;
        fragment.featuredTabThreshold = featuredTabThreshold;
        fragment.replySize = replySize;
        fragment.sectionUUID = sectionUUID;
        fragment.syndicationKey = syndicationKey;
        fragment.containerType = containerType;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The factory is used only when the ViewModelProvider scoped to this fragment has no
        // PreviewCommentsViewModel yet; otherwise the stored instance is returned as it is.
        PreviewCommentsViewModelFactory factory = new PreviewCommentsViewModelFactory(this,
                null,
                (Application) DorvoLia.context.getApplicationContext(),
                containerId,
                containerType,
                articleMetadata,
                settings,
                paginationSize,
                sortType,
                replySize,
                featuredTabThreshold,
                sectionUUID,
                syndicationKey);
        viewModel = new ViewModelProvider(this, factory).get(PreviewCommentsViewModel.class);
        // Hands over any callbacks the host set before onCreate. After this point the setters
        // write directly into the view model.
        viewModel.customUIInterface = customUIInterface;
        viewModel.actionsCallback = actionsInterface;
        viewModel.layoutInterface = layoutInterface;
        viewModel.contentScrollUUID = contentScrollUUID;
        viewModel.scrollPositionInterface = scrollPositionInterface;
        // The view model gets this fragment rather than the host's ad callback, so ad requests
        // pass through the proxy methods near the end of the class.
        if(adInterface != null) {
            viewModel.setAdInterface(this);
        }

        // Registers this fragment for every view-model event it renders. Each handler guards on
        // rootView because an event can arrive before onViewCreated has run.
        viewModel.notificationsCountLoadedInterface = this;
        viewModel.userTypingInterface = this;
        viewModel.userCommentLoadedInterface = this;
        viewModel.flagReasonInterface = this;
        viewModel.sharePromptInterface = this;
        viewModel.newContentNotificationInterface = this;
        viewModel.commentLoadingInterface = this;
        viewModel.filterUpdatedInterface = this;
        viewModel.authStateInterface = this;
        viewModel.commentsLoadedInterface = this;

        // Non-null only when setAuthorIds was called before the view model existed.
        if(authorIds != null) {
            viewModel.setAuthorIds(authorIds);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_preview_comments, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before setupUI, which finds every view through rootView.
        rootView = view;
        // When the SDK is disabled, only the empty view and the loading container are looked up.
        // That is why the later callbacks test isSDKEnabled before touching any other view field.
        if(viewModel.isSDKEnabled()) {
            setupUI();
            setupHeightTimer();
            setupScrollViewObservation();
        } else {
            setupDisabledUI();
        }
    }

    /**
     * Shows the commenting-not-available message and hides the skeleton. In this mode no adapter,
     * timer or scroll listener is created.
     */
    private void setupDisabledUI() {
        emptyCommentsView = rootView.findViewById(R.id.preview_comments_empty);
        emptyCommentsView.applySettings(viewModel.settings);
        emptyCommentsView.setText(DorvoLia.translationsService.getLocalizedString(StringKey.commentingNotAvailable));
        emptyCommentsView.setVisibility(View.VISIBLE);
        loadingContainer = rootView.findViewById(R.id.preview_comments_loading_container);
        loadingContainer.setVisibility(View.GONE);
    }

    /**
     * Logs impressions for ad nodes in both the main and the featured list whenever the enclosing
     * ScrollView scrolls. If findScrollView returns null, nothing is registered and no ad views
     * are logged from here.
     */
    private void setupScrollViewObservation() {
        // Need to find scroll view in our parent views
        ScrollView scrollView = findScrollView(rootView);
        if(scrollView != null) {
            observedScrollView = scrollView;
            scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // A new rectangle is made on every scroll event and passed to each ad view's
                    // getLocalVisibleRect. That call returns true when any part of the ad view is
                    // visible on screen.
                    Rect scrollBounds = new Rect();
                    scrollView.getHitRect(scrollBounds);

                    // Both lists are scanned on every scroll event, so logAdView can be called
                    // many times for the same ad while it stays visible. The index passed is the
                    // position inside the list being scanned, so featured ads are numbered from 0
                    // as well.
                    for(int i = 0; i < viewModel.commentContents.size(); i++) {
                        CommentNode commentNode = viewModel.commentContents.get(i);
                        if (commentNode.commentNodeType == CommentNode.CommentNodeType.AD) {
                            if (commentNode.commentAd.getLocalVisibleRect(scrollBounds)) {
                                viewModel.logAdView(i, commentNode);
                            }
                        }
                    }

                    for(int i = 0; i < viewModel.featuredCommentContents.size(); i++) {
                        CommentNode commentNode = viewModel.featuredCommentContents.get(i);
                        if(commentNode.commentNodeType == CommentNode.CommentNodeType.AD) {
                            if(commentNode.commentAd.getLocalVisibleRect(scrollBounds)) {
                                viewModel.logAdView(i, commentNode);
                            }
                        }
                    }
                }
            };
            // Added to the scroll view's tree observer; onDestroyView removes it again.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
    }

    /**
     * Polls every 200 ms so the host layout can follow height changes that no callback announces.
     * The Long.MAX_VALUE duration makes the timer effectively endless, so onFinish is never relied
     * on. onDestroyView and onDestroy cancel the timer.
     */
    private void setupHeightTimer() {
        // Each tick calls updateHeight, which does nothing until the host has supplied a layout
        // callback.
        heightTimer = new CountDownTimer(Long.MAX_VALUE, Constants.HEIGHT_UPDATE_FREQUENCY) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateHeight();
            }

            @Override
            public void onFinish() {}
        }.start();
    }

    /**
     * Finds and styles every view, builds the adapter, then runs the setup helpers. The order
     * matters. updateUserProfile needs configLoadingView and ratingPromptView. updateColors
     * dereferences the four skeletons, the config loading view and the rating prompt. Both must
     * therefore run after setupConfigLoadingView, setupLoadingSkeleton and setupRatingsPromptView,
     * as they do at the end of this method.
     */
    private void setupUI() {
        // Preview comments
        footerView = rootView.findViewById(R.id.preview_comments_footer);

        someoneWritingImage = rootView.findViewById(R.id.preview_comments_writing_icon);
        // The typing icon is tinted with the theme's secondary text colour and starts its endless
        // pulse here, even while the typing row is still hidden.
        someoneWritingImage.setColorFilter(VFDefaultColors.getInstance().colorText2Default(viewModel.settings.colors.theme), PorterDuff.Mode.SRC_IN);
        animateSomeoneWritingImage(true);

        someoneWritingText = rootView.findViewById(R.id.preview_comments_writing_text);
        someoneWritingText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.someoneTyping));
        someoneWritingText.setTypeface(viewModel.settings.fonts.fontRegular);

        View headerView = rootView.findViewById(R.id.preview_comments_header);
        // The container type picks the header layout. Conversations show the header and the write
        // card. Reviews show the rating summary and the ratings prompt instead.
        headerView.setVisibility(viewModel.containerType == VFCommentsContainerType.conversations ? View.VISIBLE : View.GONE);

        userTopSeparator = rootView.findViewById(R.id.preview_comments_user_top_separator);
        userBottomSeparator = rootView.findViewById(R.id.preview_comments_user_bottom_separator);
        userBottomSeparator.setAlpha(1);
        contentBottomSeparator = rootView.findViewById(R.id.preview_comments_content_bottom);
        contentTopSeparator = rootView.findViewById(R.id.preview_comments_content_top);
        loadMoreBottomSeparator = rootView.findViewById(R.id.preview_comments_see_more_bottom_separator);

        ratingSummaryView = rootView.findViewById(R.id.preview_comments_summary);
        ratingSummaryView.setVisibility(viewModel.containerType == VFCommentsContainerType.conversations ? View.GONE : View.VISIBLE);

        activeConversationsContainer = rootView.findViewById(R.id.preview_comments_active);

        loadingContainer = rootView.findViewById(R.id.preview_comments_loading_container);
        // The skeleton is shown only while the view model has no comment nodes. A view recreated
        // over a view model that already holds nodes skips it.
        loadingContainer.setVisibility(viewModel.commentContents.isEmpty() ? View.VISIBLE : View.GONE);

        featuredView = rootView.findViewById(R.id.preview_comments_featured);
        featuredView.setContainerType(viewModel.containerType);
        featuredView.applySettings(viewModel.settings);

        featuredViewInfo = rootView.findViewById(R.id.preview_comments_featured_info);

        allCommentsView = rootView.findViewById(R.id.preview_comments_allcomments);
        allCommentsView.setContainerType(viewModel.containerType);
        allCommentsView.applySettings(viewModel.settings);

        newCommentsNotificationView = rootView.findViewById(R.id.preview_comments_new_comment);
        newCommentsNotificationView.applySettings(viewModel.settings);
        // Tapping the new-comments banner resets the since-counter to 0 and refetches the
        // container with the flag set to true. It then switches the sort to newest and fades the
        // banner out over 250 ms.
        newCommentsNotificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.commentsCreatedSince = 0;
                viewModel.fetchContainerData(true);
                viewModel.setSelectedSort(VFSortType.newest);
                newCommentsNotificationView.animate().alpha(0.0f).setDuration(250);
            }
        });

        writePrompt = rootView.findViewById(R.id.preview_comments_write_prompt);
        writePrompt.setTypeface(viewModel.settings.fonts.fontLight);

        writePromptHolderCard = rootView.findViewById(R.id.preview_comments_write_holder_card);
        writePromptHolderCard.setVisibility(viewModel.containerType == VFCommentsContainerType.conversations ? View.VISIBLE : View.GONE);
        writePromptHolderCard.setAlpha(1);

        titleText = rootView.findViewById(R.id.preview_comments_title);
        // The title reads comments for conversations and reviews for every other container type.
        titleText.setText(DorvoLia.translationsService.getLocalizedString(viewModel.containerType == VFCommentsContainerType.conversations ? StringKey.commentsTitle : StringKey.reviewsTitle));
        titleText.setTypeface(viewModel.settings.fonts.fontBold);

        sortText = rootView.findViewById(R.id.preview_comments_sort);
        sortText.setTypeface(viewModel.settings.fonts.fontMedium);

        seeMoreText = rootView.findViewById(R.id.preview_comments_see_more_text);
        seeMoreText.setTypeface(viewModel.settings.fonts.fontSemiBold);
        seeMoreText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.loadMoreComments));
        seeMoreLoading = rootView.findViewById(R.id.preview_comments_see_more_loading);
        seeMoreView = rootView.findViewById(R.id.preview_comments_see_more);

        sortIcon = rootView.findViewById(R.id.preview_comments_sort_icon);
        // The sort icon is sized from a 20-unit base and adjusted for the user's font scale.
        sortIcon.adjustSizeForFontScale(20);
        sortView = rootView.findViewById(R.id.preview_comments_sort_holder);

        filtersView = rootView.findViewById(R.id.preview_comments_filters);
        filtersViewHolder = rootView.findViewById(R.id.preview_comments_filters_holder);

        surveyText = rootView.findViewById(R.id.preview_comments_survey);
        surveyText.setTypeface(viewModel.settings.fonts.fontRegular);

        commentCountText = rootView.findViewById(R.id.preview_comments_count);
        commentCountText.setTypeface(viewModel.settings.fonts.fontBold);

        privacyText = rootView.findViewById(R.id.preview_comments_privacy);
        privacyText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.privacy));
        // Opens the privacy page with whatever app handles ACTION_VIEW for that address.
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/privacy-policy/"));
                startActivity(browserIntent);
            }
        });

        loginText = rootView.findViewById(R.id.preview_comments_login);
        loginText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.login));
        loginText.setTypeface(viewModel.settings.fonts.fontBold);
        // Login, sign-up and 'or' taps do not start a login here; all three only report a
        // header-pressed action to the view model.
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.logHeaderPressedAction();
            }
        });

        signupText = rootView.findViewById(R.id.preview_comments_signup);
        signupText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.signUp));
        signupText.setTypeface(viewModel.settings.fonts.fontBold);
        signupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.logHeaderPressedAction();
            }
        });

        promptText = rootView.findViewById(R.id.preview_comments_user_prompt);
        promptText.setTypeface(viewModel.settings.fonts.fontBold);

        View writeHolderView = rootView.findViewById(R.id.preview_comments_write_holder);
        // The whole write row is the tap target. commentCountLoaded disables it when the container
        // is expired, so closed containers ignore taps.
        writeHolderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.writeCommentPressed();
            }
        });

        orText = rootView.findViewById(R.id.preview_comments_or);
        orText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.or));
        orText.setTypeface(viewModel.settings.fonts.fontRegular);
        orText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.logHeaderPressedAction();
            }
        });

        userAvatarView = rootView.findViewById(R.id.preview_comments_avatar);
        userImage = rootView.findViewById(R.id.preview_comments_user_image);

        poweredByGalverenView = rootView.findViewById(R.id.preview_comments_powered);

        settingsHolder = rootView.findViewById(R.id.preview_comments_settings);
        settingsImage = rootView.findViewById(R.id.preview_comments_settings_image);
        bellImage = rootView.findViewById(R.id.preview_comments_bell_image);
        bellCountText = rootView.findViewById(R.id.preview_comments_bell_indicator_text);
        bellCountHolder = rootView.findViewById(R.id.preview_comments_bell_indicator);
        bellHolder = rootView.findViewById(R.id.preview_comments_bell);
        bellHolder.setAlpha(1);
        // Bell taps go to the view model. The unread badge itself is driven by notificationsLoaded
        // and notificationsCountLoaded.
        bellHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.notificationBellClicked();
            }
        });

        // Builds the badge background: a primary-coloured oval with a 1 dp ring in the background
        // colour, so the badge stands out against the bell.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(viewModel.settings.colors.colorPrimary);
        gd.setStroke((int) AndroidUtils.convertDpToPixel(1, requireContext()), viewModel.settings.colors.colorBackground);
        gd.setShape(GradientDrawable.OVAL);
        bellCountHolder.setBackground(gd);

        emptyCommentsView = rootView.findViewById(R.id.preview_comments_empty);
        emptyCommentsView.applySettings(viewModel.settings);

        followView = rootView.findViewById(R.id.preview_comments_follow);

        commentList = rootView.findViewById(R.id.preview_comments_list);
        commentList.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter receives the view model's node list, container type, settings, UI callback
        // and container settings, with this fragment as the row-action callback.
        CommentsAdapter adapter = new CommentsAdapter(requireContext(),
                viewModel.commentContents,
                viewModel.containerType,
                viewModel.settings,
                viewModel.customUIInterface,
                viewModel.commentContainerSettings,
                this);
        // Held through its interface so commentsLoaded can forward batches without a cast.
        // commentCountLoaded still casts the list's adapter to CommentsAdapter to update its
        // container settings.
        commentsLoadedInterface = adapter;
        commentList.setAdapter(adapter);

        setupConfigLoadingView();
        setupFeaturedView();
        setupSortView();
        setupSettings();
        setupLoadingSkeleton();
        setupRatingsPromptView();
        setupSeeMore();
        setupAllCommentsView();
        setupSurvey();
        updateUserProfile();
        addActiveConversationsIfNeeded();
        updateColors();
        customizeViewsIfNeeded();
    }

    /**
     * The ratings prompt is shown only for non-conversation containers. Its login tap sends an
     * authPressed action with the header prompt type, and only when a host action callback exists.
     * Delete and edit act on the view model's currentComment.
     */
    private void setupRatingsPromptView() {
        ratingPromptView = rootView.findViewById(R.id.preview_comments_prompt);
        ratingPromptView.setVisibility(viewModel.containerType == VFCommentsContainerType.conversations ? View.GONE : View.VISIBLE);
        ratingPromptView.setRatingsPromptInterface(new VFRatingsPromptView.RatingsPromptInterface() {
            @Override
            public void onLoginTapped() {
                if(viewModel.actionsCallback != null) {
                    VFActionData actionData = new VFActionData();
                    actionData.setAuthPromptType(VFAuthPromptType.header);
                    viewModel.actionsCallback.onNewAction(VFActionType.authPressed, actionData);
                }
            }

            @Override
            public void onProfileTapped() {
                viewModel.userProfileClicked();
            }

            @Override
            public void onPromptTapped() {
                viewModel.writeCommentPressed();
            }

            @Override
            public void onDeleteTapped() { viewModel.deleteReview(viewModel.currentComment);
            }

            @Override
            public void onEditTapped() {
                viewModel.editComment(viewModel.currentComment);
            }
        });
    }

    private void setupLoadingSkeleton() {
        loadingSkeleton1 = rootView.findViewById(R.id.preview_comments_loading_1);
        loadingSkeleton2 = rootView.findViewById(R.id.preview_comments_loading_2);
        loadingSkeleton3 = rootView.findViewById(R.id.preview_comments_loading_3);
        loadingSkeleton4 = rootView.findViewById(R.id.preview_comments_loading_4);

        // Looks up the same loading container again; setupUI already assigned it from the same id.
        loadingContainer = rootView.findViewById(R.id.preview_comments_loading_container);
    }

    private void setupConfigLoadingView() {
        configLoadingView = rootView.findViewById(R.id.preview_comments_config_loading);
    }

    /**
     * Pulses the typing icon between 1.0 and 1.1 scale, 500 ms each way. Each animation's end
     * listener starts the opposite one, so the loop keeps going for as long as the view animates.
     */
    private void animateSomeoneWritingImage(boolean growing) {
        if(growing) {
            someoneWritingImage.animate()
                    .scaleX(1.1f)
                    .scaleY(1.1f)
                    .setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Growing finished, so shrink next.
                    animateSomeoneWritingImage(false);
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });
        } else {
            someoneWritingImage.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Shrinking finished, so grow again, closing the loop.
                    animateSomeoneWritingImage(true);
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });
        }
    }

    /**
     * Lets the host restyle individual views when it supplied a custom UI callback.
     * setupFollowButton calls this again once the follow state arrives, so every view here can be
     * customized more than once and the callback should tolerate repeats.
     */
    private void customizeViewsIfNeeded() {
        if(viewModel.customUIInterface != null) {
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.previewBackgroundView, rootView.findViewById(R.id.preview_comments_holder));
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.previewPrivacyText, privacyText);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.previewPoweredBy, poweredByGalverenView);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.previewAllComments, allCommentsView);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.previewCommentPrompt, writePromptHolderCard);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.previewSortImage, sortIcon);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.previewUserPromptText, promptText);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.previewSortText, sortText);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.previewTitleText, titleText);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.previewCounterText, commentCountText);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.previewEmptyCommentsView, emptyCommentsView);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.previewSkeletonView, loadingContainer);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.previewNewCommentView, rootView.findViewById(R.id.preview_comments_write_holder));
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.previewFollowView, followView);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.previewNewCommentsView, newCommentsNotificationView);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.previewNewCommentsViewText, newCommentsNotificationView.newCommentsText);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.previewHeaderView, rootView.findViewById(R.id.preview_comments_header));
        }
    }

    /**
     * Each setter below writes into the view model once it exists, and otherwise stores the value
     * for onCreate to hand over. A value set before the fragment is created is therefore not lost.
     */
    public void setCustomUICallback(VFCustomUIInterface callback) {
        if(viewModel != null) {
            viewModel.customUIInterface = callback;
        } else {
            customUIInterface = callback;
        }
    }

    public void setAuthorIds(List<String> authorIds) {
        if (viewModel != null) {
            viewModel.setAuthorIds(authorIds);
        } else {
            this.authorIds = authorIds;
        }
    }

    public void setFocusContent(UUID contentScrollUUID) {
        if(viewModel != null) {
            viewModel.contentScrollUUID = contentScrollUUID;
        } else {
            this.contentScrollUUID = contentScrollUUID;
        }
    }

    public void setScrollPositionCallback(VFContentScrollPositionInterface positionInterface) {
        if(viewModel != null) {
            viewModel.scrollPositionInterface = positionInterface;
        } else {
            this.scrollPositionInterface = positionInterface;
        }
    }

    public void setLayoutCallback(VFLayoutInterface callback) {
        if(viewModel != null) {
            viewModel.layoutInterface = callback;
        } else {
            this.layoutInterface = callback;
        }
    }

    public void setActionCallback(VFActionsInterface callback) {
        if(viewModel != null) {
            viewModel.actionsCallback = callback;
        } else {
            this.actionsInterface = callback;
        }
    }

    /**
     * Changes the theme on whichever settings object is live, then repaints. updateColors returns
     * early while there is no view, and setupUI applies the colours when the view is later built.
     */
    public void setTheme(VFTheme theme) {
        if(viewModel != null) {
            viewModel.settings.colors.setTheme(theme);
        } else {
            settings.colors.setTheme(theme);
        }
        updateColors();
    }

    /**
     * This fragment always sits between the view model and the host's ad callback. The host
     * callback is stored, and the view model, or the pending adInterface field, receives this
     * fragment instead.
     */
    public void setAdInterface(VFAdInterface callback) {
        if(viewModel != null) {
            this.fragmentAdInterface = callback;
            viewModel.setAdInterface(this);
        } else {
            this.fragmentAdInterface = callback;
            this.adInterface = this;
        }
    }

    /**
     * Redraws the header for three states: config still loading, signed in, or signed out. It
     * returns early with no view or a disabled SDK, because the header fields are unset in both
     * cases.
     */
    private void updateUserProfile() {
        if(!viewModel.isSDKEnabled()) {
            return;
        }

        if(rootView == null) {
            return;
        }

        // While config loads, the spinner stands in for all auth texts and the greeting.
        if(viewModel.isLoadingConfig()) {
            configLoadingView.setVisibility(View.VISIBLE);
            orText.setVisibility(View.GONE);
            signupText.setVisibility(View.GONE);
            loginText.setVisibility(View.GONE);
            promptText.setVisibility(View.GONE);
        } else {
            configLoadingView.setVisibility(View.GONE);

            // The ratings prompt is refreshed with the current user, which may be null, and the
            // current comment before the signed-in check.
            UserResponse currentUser = viewModel.sessionManager.getCurrentUser();
            ratingPromptView.setup(currentUser, viewModel.currentComment);
            // A logged-in session without a user object falls through to the signed-out branch.
            if(viewModel.sessionManager.isLoggedIn() && currentUser != null) {
                orText.setVisibility(View.GONE);
                signupText.setVisibility(View.GONE);
                loginText.setVisibility(View.GONE);

                promptText.setVisibility(View.VISIBLE);
                // Greeting text, then the user's name, then '!'; with a greeting of 'Hi ' and the
                // name 'Sam' this reads 'Hi Sam!'.
                promptText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.greeting) + currentUser.getName() + "!");

                // For an expired container the prompt is left alone, so the closed message set by
                // commentCountLoaded stays. Missing container settings count as open.
                if (viewModel.commentContainerSettings == null || !viewModel.commentContainerSettings.isExpired()) {
                    writePrompt.setText(DorvoLia.translationsService.getLocalizedString(StringKey.postPrompt) + ", " + currentUser.getName());
                }

                // The settings gear appears only for moderators and admins.
                settingsHolder.setVisibility(currentUser.isModOrAdmin() ? View.VISIBLE : View.GONE);
                // With a large picture, Glide loads it circle-cropped into userImage and the
                // initials avatar becomes INVISIBLE, which keeps its layout space. Without a
                // picture, userAvatarView is set up at 25 dp and shown instead. Both paths open
                // the profile on tap.
                if(currentUser.picLarge != null && getActivity() != null) {
                    RequestBuilder<Bitmap> glideBuilder = Glide.with(getActivity()).asBitmap().load(currentUser.picLarge).circleCrop();
                    glideBuilder.into(userImage);
                    userAvatarView.setVisibility(View.INVISIBLE);
                    userImage.setVisibility(View.VISIBLE);
                    userImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            viewModel.userProfileClicked();
                        }
                    });
                } else {
                    userImage.setVisibility(View.INVISIBLE);
                    userAvatarView.setVisibility(View.VISIBLE);

                    if(getActivity() != null) {
                        userAvatarView.setupForUser(currentUser, AndroidUtils.convertDpToPixel(25, getActivity()));
                    }
                    userAvatarView.applySettings(viewModel.settings);
                    userAvatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            viewModel.userProfileClicked();
                        }
                    });
                }
            } else {
                // Signed out: show login, sign-up and 'or', and hide the avatar, picture, greeting
                // and gear.
                loginText.setVisibility(View.VISIBLE);
                signupText.setVisibility(View.VISIBLE);
                orText.setVisibility(View.VISIBLE);
                userAvatarView.setVisibility(View.GONE);
                userImage.setVisibility(View.GONE);
                promptText.setVisibility(View.GONE);
                settingsHolder.setVisibility(View.GONE);

                if (viewModel.commentContainerSettings == null || !viewModel.commentContainerSettings.isExpired()) {
                    writePrompt.setText(DorvoLia.translationsService.getLocalizedString(StringKey.postPrompt));
                }
            }
        }

    }

    /**
     * The gear opens the container settings sheet for this container and section. The holder is
     * visible only to moderators and admins, as set in updateUserProfile.
     */
    private void setupSettings() {
        settingsHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentContainerSettingsFragment settingsFragment = CommentContainerSettingsFragment.newInstance(
                        containerId,
                        viewModel.sectionUUID,
                        viewModel.settings);
                settingsFragment.show(getParentFragmentManager(), "commentContainerSettings");
            }
        });
    }

    private void setupSeeMore() {
        // Outlines load-more as a rectangle with 4 dp rounded corners and a 1 dp border in the
        // theme's border colour.
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke((int) AndroidUtils.convertDpToPixel(1, requireActivity()), VFDefaultColors.getInstance().colorBorder1Default(viewModel.settings.colors.theme));
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(AndroidUtils.convertDpToPixel(4, requireActivity().getApplicationContext()));
        seeMoreView.setBackground(gd);

        seeMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // seeMoreCommentsPressed answers with three values. Null does nothing. True fades
                // out the top separator, the button and the bottom separator while the next page
                // loads. False asks the host to scroll back to position 0.
                Boolean shouldSeeMore = viewModel.seeMoreCommentsPressed();

                if(shouldSeeMore == null) {
                    return;
                }

                if(shouldSeeMore) {
                    contentTopSeparator.animate().alpha(0).setDuration(250);
                    seeMoreView.animate().alpha(0).setDuration(250);
                    loadMoreBottomSeparator.animate().alpha(0).setDuration(250);
                } else {
                    if(viewModel.scrollPositionInterface != null) {
                        viewModel.scrollPositionInterface.scrollToPosition(0);
                    }
                }
            }
        });
    }

    private void setupSurvey() {
        // Shows the survey line only when feedback is enabled; otherwise it is GONE.
        if(viewModel.isFeedbackEnabled()) {
            surveyText.setVisibility(View.VISIBLE);

            String feedbackPrefix = DorvoLia.translationsService.getLocalizedString(StringKey.feedbackOne) + " ";
            String linkText = DorvoLia.translationsService.getLocalizedString(StringKey.feedbackTwo);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(feedbackPrefix + linkText);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            // Underlines only the link part. With a prefix 'Tell us' plus a space (8 characters)
            // and a link 'here' (4), the span covers 8 to 12. SPAN_EXCLUSIVE_INCLUSIVE means text
            // later inserted at the end would also be underlined.
            spanBuilder.setSpan(underlineSpan, feedbackPrefix.length(), feedbackPrefix.length() + linkText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            surveyText.setText(spanBuilder);

            surveyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // feedbackUrl is read twice, once for the null check and once to build the
                    // Intent; a null URL makes the tap do nothing.
                    if(viewModel.feedbackUrl() != null) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewModel.feedbackUrl()));
                        startActivity(browserIntent);
                    }
                }
            });
        } else {
            surveyText.setVisibility(View.GONE);
        }
    }

    private void setupAllCommentsView() {
        // All comments starts as the active tab; onFilterUpdated moves the highlight when the
        // filter changes.
        allCommentsView.setActive(true);
        allCommentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.setSelectedFilter(VFFilterType.allComments);
            }
        });
    }

    /**
     * Called from commentCountLoaded, so the follow state is queried and the click listener
     * replaced on every count update. The first query only sets the initial look: the button turns
     * opaque, customizations are reapplied, and an error shows it as not followed.
     */
    private void setupFollowButton() {
        viewModel.isUserSubscribedToContentContainer(new NotificationsService.SubscribedContentContainerCallback() {
            @Override
            public void onSuccess(boolean subscribed) {
                followView.setAlpha(1);
                customizeViewsIfNeeded();
                followView.setFollowButtonActive(subscribed);
            }

            @Override
            public void onError(NetworkError error) {
                followView.setAlpha(1);
                customizeViewsIfNeeded();
                followView.setFollowButtonActive(false);
            }
        });

        // A signed-out tap asks the host to authenticate with the follow-conversation prompt type,
        // if an action callback exists, then logs the attempt. A signed-in tap queries the
        // subscription again and toggles it, showing a spinner until the change succeeds.
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!viewModel.sessionManager.isLoggedIn()) {
                    if(viewModel.actionsCallback != null) {
                        VFActionData actionData = new VFActionData();
                        actionData.setAuthPromptType(VFAuthPromptType.followConversation);
                        viewModel.actionsCallback.onNewAction(VFActionType.authPressed, actionData);
                    }
                    viewModel.logAttemptedFollow();
                    return;
                }
                // The state is read fresh on each tap, so the toggle direction follows the
                // server's answer rather than the button's current look.
                viewModel.isUserSubscribedToContentContainer(new NotificationsService.SubscribedContentContainerCallback() {
                    @Override
                    public void onSuccess(boolean subscribed) {
                        followView.setLoading(true);

                        if(subscribed) {
                            // The spinner is drawn in the primary colour while unfollowing and in
                            // the secondary text colour while following.
                            followView.setLoadingColor(viewModel.settings.colors.colorPrimary);
                            viewModel.unsubscribeFromContentContainer(new PreviewCommentsViewModel.SubscriptionChangeInterface() {
                                @Override
                                public void onSuccess() {
                                    followView.setLoading(false);
                                    followView.setFollowButtonActive(false);
                                }
                            });
                        } else {
                            followView.setLoadingColor(VFDefaultColors.getInstance().colorText2Default(viewModel.settings.colors.theme));
                            viewModel.subscribeToContentContainer(new PreviewCommentsViewModel.SubscriptionChangeInterface() {
                                @Override
                                public void onSuccess() {
                                    followView.setLoading(false);
                                    followView.setFollowButtonActive(true);
                                }
                            });
                        }
                    }

                    // A failed query leaves the button and its loading state unchanged.
                    @Override
                    public void onError(NetworkError error) {

                    }
                });
            }
        });
    }

    /**
     * The featured tab selects topComments when top comments are enabled and featured otherwise.
     * The info icon logs the interaction and opens the disclaimer sheet.
     */
    private void setupFeaturedView() {
        featuredView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.setSelectedFilter(viewModel.isTopCommentsEnabled() ? VFFilterType.topComments : VFFilterType.featured);
            }
        });

        featuredViewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.logTopCommentsDisclaimerInteraction();
                TopCommentsDisclaimerFragment disclaimerFragment = TopCommentsDisclaimerFragment.newInstance(viewModel.settings);
                disclaimerFragment.show(getParentFragmentManager(), "topCommentsDisclaimerFragment");
            }
        });
    }

    /**
     * Builds four sort options in a fixed order (oldest, newest, most replies, most liked),
     * marking the current one. The fourth is labelled most likes for conversations and most
     * helpful otherwise. The choice returns through bottomPickerSelected, which refreshes
     * sortText.
     */
    private void setupSortView() {
        sortText.setText(viewModel.getSelectedSortName());

        sortView.setAlpha(1);
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<PickerOption> pickerOptions = new ArrayList<>();
                pickerOptions.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.oldest), viewModel.getSelectedSort() == VFSortType.oldest));
                pickerOptions.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.newest), viewModel.getSelectedSort() == VFSortType.newest));
                pickerOptions.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.mostReplies), viewModel.getSelectedSort() == VFSortType.mostReplies));
                pickerOptions.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(viewModel.containerType == VFCommentsContainerType.conversations ?  StringKey.mostLikes : StringKey.mostHelpful), viewModel.getSelectedSort() == VFSortType.mostLiked));

                BottomPickerFragment pickerFragment = BottomPickerFragment.newInstance(VFPreviewCommentsFragment.this,
                        DorvoLia.translationsService.getLocalizedString(StringKey.sortBy),
                        BottomPickerViewModel.BottomPickerType.single,
                        pickerOptions,
                        viewModel.settings);
                pickerFragment.setCustomUICallback(viewModel.customUIInterface);
                pickerFragment.show(getParentFragmentManager(), "bottomPicker");
            }
        });
    }

    /**
     * Shows the typing row when someone is typing and makes it INVISIBLE otherwise, which keeps
     * its space. Every call restarts a five-second timer whose finish sets the row GONE. If a true
     * update arrives and no later one follows, the row disappears five seconds later.
     */
    @Override
    public void userTypingStatusUpdated(Boolean isTyping) {
        if(rootView == null) {
            return;
        }

        View writingHolder = rootView.findViewById(R.id.preview_comments_writing_holder);
        writingHolder.setVisibility(isTyping ? View.VISIBLE : View.INVISIBLE);

        // Cancelling the previous timer stops an older countdown from hiding the row early.
        if(userTypingTimer != null) {
            userTypingTimer.cancel();
        }

        userTypingTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                if(rootView == null) {
                    return;
                }

                View writingHolder = rootView.findViewById(R.id.preview_comments_writing_holder);
                writingHolder.setVisibility(View.GONE);
                userTypingTimer.cancel();
            }
        }.start();
    }

    @Override
    public void authStateChanged() {
        if(getActivity() == null) {
            return;
        }

        updateUserProfile();
    }

    /**
     * Fades load-more and its bottom separator in or out over 250 ms. Clickability is set to
     * match, so a faded-out button does not respond to taps.
     */
    @Override
    public void commentContainerCanLoadMore(boolean canLoadMore) {
        if(!viewModel.isSDKEnabled()) {
            return;
        }

        if(rootView == null) {
            return;
        }

        loadMoreBottomSeparator.animate().alpha(canLoadMore ? 1 : 0).setDuration(250);
        seeMoreView.animate().alpha(canLoadMore ? 1 : 0).setDuration(250);
        seeMoreView.setClickable(canLoadMore);
    }

    /**
     * Swaps the skeleton and the comment list while a load runs, so only one of them is visible at
     * a time.
     */
    @Override
    public void commentContainerLoading(boolean loading) {
        if(!viewModel.isSDKEnabled()) {
            return;
        }

        if(rootView == null) {
            return;
        }

        loadingContainer.setVisibility(loading ? View.VISIBLE : View.GONE);
        commentList.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    /**
     * One incoming comment uses the singular string. Any other count uses the plural string with
     * every 'X' replaced by the number; 3, for instance, puts '3' where X was. A count of 0 still
     * sets the plural text but fades the banner to invisible.
     */
    @Override
    public void newCommentNotification(int totalIncoming) {
        if(rootView == null) {
            return;
        }

        if(totalIncoming == 1) {
            newCommentsNotificationView.setText(DorvoLia.translationsService.getLocalizedString(StringKey.newComment));
        } else {
            newCommentsNotificationView.setText(DorvoLia.translationsService.getLocalizedString(StringKey.newComments).replaceAll("X", String.valueOf(totalIncoming)));
        }
        newCommentsNotificationView.animate().alpha(totalIncoming == 0 ? 0.0f : 1.0f).setDuration(250);
    }

    /**
     * Shows the empty view in place of the skeleton and reports the new height at once, without
     * waiting for the timer.
     */
    @Override
    public void commentsFailedToLoad() {
        if(rootView == null) {
            return;
        }

        emptyCommentsView.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
        updateHeight();
    }

    /**
     * Reports the container height to the host in dp. When the list's last item is visible, the
     * height is the footer's bottom edge (y plus measured height) converted to dp, plus 50;
     * otherwise the view model's estimate is used. For example, a footer at y 1800 px that is 200
     * px tall on a density of 2 gives 1000 dp + 50 = 1050.
     */
    private void updateHeight() {
        if(viewModel.layoutInterface != null) {
            int height = (int) AndroidUtils.convertPixelsToDp((int) footerView.getY() + footerView.getMeasuredHeight(), viewModel.getApplication().getApplicationContext()) + 50;
            // An empty list makes findLastVisibleItemPosition return -1, which equals
            // getContentSize() - 1 when the content size is 0, so that case takes the measured
            // branch.
            if(((LinearLayoutManager) commentList.getLayoutManager()).findLastVisibleItemPosition() == viewModel.getContentSize() - 1) {
                sendHeightUpdate(height);
            } else {
                sendHeightUpdate(viewModel.getEstimatedHeight());
            }
        }
    }

    /**
     * The host is told only when shouldUpdateHeight accepts the value, and then receives this
     * fragment and the container id along with it.
     */
    private void sendHeightUpdate(int newHeight) {
        if(viewModel.shouldUpdateHeight(newHeight)) {
            viewModel.layoutInterface.containerHeightUpdated(this, viewModel.containerId, newHeight);
        }
    }

    /**
     * Refreshes the filter row, empty view and skeleton for a new batch, forwards the nodes to the
     * adapter, reports height and handles a pending focus scroll.
     */
    @Override
    public void commentsLoaded(List<CommentNode> newComments) {
        if(!viewModel.isSDKEnabled()) {
            return;
        }

        if(rootView == null) {
            return;
        }

        // The filter row and featured tab appear only when the featured list has entries. The info
        // icon additionally needs top comments enabled.
        filtersViewHolder.setVisibility(viewModel.featuredCommentContents.size() == 0 ? View.GONE : View.VISIBLE);
        featuredViewInfo.setVisibility(viewModel.featuredCommentContents.size() == 0 || !viewModel.isTopCommentsEnabled() ? View.GONE : View.VISIBLE);
        featuredView.setVisibility(viewModel.featuredCommentContents.size() == 0 ? View.GONE : View.VISIBLE);

        // Emptiness is judged on this batch alone, not on the view model's full node list.
        emptyCommentsView.setVisibility(newComments.size() == 0 ? View.VISIBLE : View.GONE);
        commentsLoadedInterface.commentsLoaded(newComments);

        loadingContainer.setVisibility(View.GONE);
        updateHeight();

        // Make sure we're showing the correct active filter view
        featuredView.setFilterType(viewModel.isTopCommentsEnabled() ? VFFilterType.allComments : VFFilterType.featured);

        // A focus target set through setFocusContent triggers one scroll request to the fixed
        // position 140. Clearing the target stops later loads from scrolling again.
        if(viewModel.contentScrollUUID != null && viewModel.scrollPositionInterface != null) {
            viewModel.scrollPositionInterface.scrollToPosition(140);
            viewModel.contentScrollUUID = null;
        }
    }

    /**
     * Applies the container state that arrives with the count: the open or closed write row, the
     * rating summary for reviews, sort visibility, adapter settings, the count text, the follow
     * button and the height.
     */
    @Override
    public void commentCountLoaded(int commentCount, boolean hideIfEmpty) {
        if(!viewModel.isSDKEnabled()) {
            return;
        }

        if(rootView == null) {
            return;
        }

        // Check if comments are expired
        if (viewModel.commentContainerSettings.isExpired()) {
            // Expired containers disable the write row and show the closed text. Open ones
            // re-enable it and let updateUserProfile restore the prompt, which it writes only when
            // the container is not expired.
            rootView.findViewById(R.id.preview_comments_write_holder).setEnabled(false);
            writePrompt.setText(DorvoLia.translationsService.getLocalizedString(StringKey.conversationclosed));
        } else {
            rootView.findViewById(R.id.preview_comments_write_holder).setEnabled(true);
            updateUserProfile();
        }

        // Check if reviews and load summary
        if (viewModel.containerType == VFCommentsContainerType.reviews && viewModel.ratingSummary != null) {
            // if reviews, show rating view
            List<VFRatingSummaryView.SummaryValue> summaryValues = new ArrayList<>();
            // Each non-null bucket becomes a row labelled '1' to '5', in that order, with value *
            // 100 / totalRatings as its percentage; 3 of 12 ratings gives 300 / 12 = 25. A zero
            // bucket short-circuits to 0 without dividing. A missing distribution leaves the list
            // empty.
            if (viewModel.ratingSummary.distribution != null) {
                if (viewModel.ratingSummary.distribution.value1 != null) {
                    double percentage = viewModel.ratingSummary.distribution.value1 == 0 ? 0 : (viewModel.ratingSummary.distribution.value1 * 100) / viewModel.ratingSummary.totalRatings;
                    summaryValues.add(new VFRatingSummaryView.SummaryValue("1", viewModel.ratingSummary.distribution.value1, percentage));
                }

                if (viewModel.ratingSummary.distribution.value2 != null) {
                    double percentage = viewModel.ratingSummary.distribution.value2 == 0 ? 0 : (viewModel.ratingSummary.distribution.value2 * 100) / viewModel.ratingSummary.totalRatings;
                    summaryValues.add(new VFRatingSummaryView.SummaryValue("2", viewModel.ratingSummary.distribution.value2, percentage));
                }

                if (viewModel.ratingSummary.distribution.value3 != null) {
                    double percentage = viewModel.ratingSummary.distribution.value3 == 0 ? 0 : (viewModel.ratingSummary.distribution.value3 * 100) / viewModel.ratingSummary.totalRatings;
                    summaryValues.add(new VFRatingSummaryView.SummaryValue("3", viewModel.ratingSummary.distribution.value3, percentage));
                }

                if (viewModel.ratingSummary.distribution.value4 != null) {
                    double percentage = viewModel.ratingSummary.distribution.value4 == 0 ? 0 : (viewModel.ratingSummary.distribution.value4 * 100) / viewModel.ratingSummary.totalRatings;
                    summaryValues.add(new VFRatingSummaryView.SummaryValue("4", viewModel.ratingSummary.distribution.value4, percentage));
                }

                if (viewModel.ratingSummary.distribution.value5 != null) {
                    double percentage = viewModel.ratingSummary.distribution.value5 == 0 ? 0 : (viewModel.ratingSummary.distribution.value5 * 100) / viewModel.ratingSummary.totalRatings;
                    summaryValues.add(new VFRatingSummaryView.SummaryValue("5", viewModel.ratingSummary.distribution.value5, percentage));
                }
            }
            // A missing average is drawn as 0.
            ratingSummaryView.setup(viewModel.ratingSummary.averageRating != null ? viewModel.ratingSummary.averageRating.floatValue() : 0f, summaryValues, settings);
        }

        // Check if we should hide certain views
        if (commentCount == 0 && viewModel.commentContainerSettings.isExpired()) {
            sortView.setVisibility(View.GONE);
        } else {
            sortView.setVisibility(viewModel.isSortingEnabled() ? View.VISIBLE : View.GONE);
        }

        ((CommentsAdapter) commentList.getAdapter()).setCommentContainerSettings(viewModel.commentContainerSettings);
        // The count changes the empty view only when the caller asks for it; otherwise
        // commentsLoaded decides.
        if (hideIfEmpty) {
            emptyCommentsView.setVisibility(commentCount == 0 ? View.VISIBLE : View.GONE);
        }

        // The count is shown in parentheses and abbreviated by StringUtils.formatK.
        commentCountText.setText("(" + StringUtils.formatK(commentCount) + ")");

        // With zero comments the skeleton is hidden here as well.
        if(commentCount == 0) {
            loadingContainer.setVisibility(View.GONE);
        }

        // Re-queries the follow state and re-binds its listener on every count update.
        setupFollowButton();
        updateHeight();
    }

    /**
     * Shows the load-more spinner and fades it in or out over 250 ms.
     */
    @Override
    public void commentsLoadingMore(boolean loading) {
        seeMoreLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        seeMoreLoading.animate().alpha(loading ? 1 : 0).setDuration(250);
    }

    /**
     * The boolean results of the row actions come from the view model and go back to the row.
     */
    @Override
    public boolean likeComment(CommentContent content) {
        return viewModel.likeComment(content);
    }

    /**
     * Builds an untitled multiple-type picker from the view model's options for this comment. The
     * selection returns through bottomPickerSelected, the same path the sort picker uses.
     */
    @Override
    public void showOptions(CommentContent content) {
        List<PickerOption> options = viewModel.generateOptions(content);
        BottomPickerFragment pickerFragment = BottomPickerFragment.newInstance(this,
                null,
                BottomPickerViewModel.BottomPickerType.multiple,
                options,
                viewModel.settings);
        pickerFragment.setCustomUICallback(viewModel.customUIInterface);
        pickerFragment.show(getParentFragmentManager(), "bottomPicker");
    }

    @Override
    public boolean unlikeComment(CommentContent content) {
        return viewModel.unlikeComment(content);
    }

    @Override
    public boolean dislikeComment(CommentContent content) {
        return viewModel.dislikeComment(content);
    }

    @Override
    public boolean undislikeComment(CommentContent content) {
        return viewModel.undislikeComment(content);
    }

    @Override
    public void replyComment(CommentResponse content) {
        viewModel.replyComment(content);
    }

    @Override
    public void loadReplies(CommentContent content) {
        viewModel.loadReplies(content);
    }

    /**
     * Opens a link tapped inside a comment with whatever app handles ACTION_VIEW.
     */
    @Override
    public void openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(intent);
    }

    @Override
    public void openProfile(UserResponse response) {
        viewModel.openProfile(response);
    }

    @Override
    public boolean followUser(CommentContent content) {
        return viewModel.followUser(content);
    }

    /**
     * Cancels the timer if onDestroyView has not already cleared it. The trending child is removed
     * with commitAllowingStateLoss, so the removal is not rejected when state has already been
     * saved.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(heightTimer != null) {
            heightTimer.cancel();
        }

        Fragment existingTrendingFragment = getChildFragmentManager().findFragmentByTag(TAG_TRENDING_FRAGMENT);
        if(existingTrendingFragment != null) {
            getChildFragmentManager().beginTransaction().remove(existingTrendingFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the height polling before the views it reads are released.
        if(heightTimer != null) {
            heightTimer.cancel();
            heightTimer = null;
        }

        // Unregisters the scroll listener before the view goes. ViewTreeObserver throws
        // IllegalStateException when used after it is no longer alive, which is why isAlive is
        // checked first.
        if(observedScrollView != null && scrollChangedListener != null) {
            ViewTreeObserver observer = observedScrollView.getViewTreeObserver();
            if(observer.isAlive()) {
                observer.removeOnScrollChangedListener(scrollChangedListener);
            }
        }
        observedScrollView = null;
        scrollChangedListener = null;

        super.onDestroyView();
    }

    /**
     * Both the sort picker and the comment-options picker report here. The view model interprets
     * the choice, and the sort label is refreshed either way.
     */
    @Override
    public void bottomPickerSelected(BottomPickerFragment pickerFragment, PickerOption newOption) {
        viewModel.bottomPickerSelected(pickerFragment, newOption);
        sortText.setText(viewModel.getSelectedSortName());
    }

    /**
     * Makes the badge holder visible; its number comes from notificationsCountLoaded.
     */
    @Override
    public void notificationsLoaded() {
        if(rootView == null) {
            return;
        }

        bellCountHolder.setVisibility(View.VISIBLE);
    }

    /**
     * The three ad methods pass this fragment, not the fragment given as the argument, to the host
     * ad source. The host therefore always sees this preview as the requester.
     */
    @Override
    public int getAdInterval(VFFragment fragment) {
        return fragmentAdInterface.getAdInterval(this);
    }

    @Override
    public int getFirstAdPosition(VFFragment fragment) {
        return fragmentAdInterface.getFirstAdPosition(this);
    }

    @Override
    public ViewGroup generateAd(VFFragment fragment, int nextIndex) {
        return fragmentAdInterface.generateAd(this, nextIndex);
    }

    /**
     * Hides the badge at zero. Counts above 9 are capped at '+9', so 12 shows '+9' while 4 shows
     * '4'.
     */
    @Override
    public void notificationsCountLoaded(int newNotifications) {
        if(!viewModel.isSDKEnabled() || rootView == null) {
            return;
        }

        bellCountHolder.setVisibility(newNotifications == 0 ? View.GONE : View.VISIBLE);
        if(newNotifications > 9) {
            bellCountText.setText("+" + "9");
        } else {
            bellCountText.setText(String.valueOf(newNotifications));
        }
    }

    /**
     * Reads the filter from the view model rather than from the parameter. Featured and top
     * comments activate the featured tab and hide sort. All comments activates its own tab and
     * shows sort when sorting is enabled; this branch never hides sort.
     */
    @Override
    public void onFilterUpdated(VFFilterType newFilterType) {
        if(!viewModel.isSDKEnabled() || rootView == null) {
            return;
        }

        switch(viewModel.getSelectedFilter()) {
            case topComments:
            case featured:
                featuredView.setActive(true);
                allCommentsView.setActive(false);
                sortView.setVisibility(View.GONE);
                break;
            case allComments:
                allCommentsView.setActive(true);
                featuredView.setActive(false);
                if(viewModel.isSortingEnabled()) {
                    sortView.setVisibility(View.VISIBLE);
                }
                break;
        }

        // Reverses the filter tabs once per request by walking from the last child down, removing
        // each child and appending it again. [A, B, C] becomes [A, B, C], then [A, C, B], then [C,
        // B, A].
        if(viewModel.shouldReverseFilters) {
            for (int i = filtersView.getChildCount() - 1; i >= 0; i--) {
                View child = filtersView.getChildAt(i);
                filtersView.removeViewAt(i);
                if(child.getParent() == null) {
                    filtersView.addView(child);
                }
            }
            // Clearing the flag keeps the next filter update from flipping the tabs back.
            viewModel.shouldReverseFilters = false;
        }
    }

    /**
     * Repaints every themed view from the current settings and rebinds all rows. It returns early
     * with no view or a disabled SDK, because these fields are unset then.
     */
    private void updateColors() {
        if(rootView == null || !viewModel.isSDKEnabled()) {
            return;
        }

        VFTheme theme = viewModel.settings.colors.theme;

        View container = rootView.findViewById(R.id.preview_comments_holder);
        container.setBackgroundColor(viewModel.settings.colors.colorBackground);

        surveyText.setTextColor(VFDefaultColors.getInstance().colorText2Default(theme));
        orText.setTextColor(VFDefaultColors.getInstance().colorText2Default(theme));
        promptText.setTextColor(VFDefaultColors.getInstance().colorText2Default(theme));
        signupText.setTextColor(VFDefaultColors.getInstance().colorText2Default(theme));
        privacyText.setTextColor(VFDefaultColors.getInstance().colorText2Default(theme));
        loginText.setTextColor(VFDefaultColors.getInstance().colorText2Default(theme));
        commentCountText.setTextColor(VFDefaultColors.getInstance().colorText2Default(theme));
        seeMoreText.setTextColor(VFDefaultColors.getInstance().colorText2Default(theme));
        sortText.setTextColor(VFDefaultColors.getInstance().colorText2Default(theme));
        titleText.setTextColor(VFDefaultColors.getInstance().colorText2Default(theme));
        writePrompt.setTextColor(VFDefaultColors.getInstance().colorText2Default(theme));
        someoneWritingText.setTextColor(VFDefaultColors.getInstance().colorText2Default(theme));

        sortIcon.setColorFilter(VFDefaultColors.getInstance().colorText2Default(theme), PorterDuff.Mode.SRC_IN);
        settingsImage.setColorFilter(VFDefaultColors.getInstance().colorIconsDefault(theme), PorterDuff.Mode.SRC_IN);
        bellImage.setColorFilter(VFDefaultColors.getInstance().colorIconsDefault(theme), PorterDuff.Mode.SRC_IN);
        featuredViewInfo.setColorFilter(VFDefaultColors.getInstance().colorIconsDefault(theme), PorterDuff.Mode.SRC_IN);

        // The write card uses the input-box colour, while the labels above use the secondary text
        // colour.
        writePromptHolderCard.setCardBackgroundColor(VFDefaultColors.getInstance().colorInputBoxDefault(theme));

        contentTopSeparator.applySettings(viewModel.settings);
        contentBottomSeparator.applySettings(viewModel.settings);
        loadMoreBottomSeparator.applySettings(viewModel.settings);
        userTopSeparator.applySettings(viewModel.settings);
        userBottomSeparator.applySettings(viewModel.settings);

        featuredView.applySettings(viewModel.settings);
        allCommentsView.applySettings(viewModel.settings);
        poweredByGalverenView.applySettings(viewModel.settings);
        configLoadingView.applySettings(viewModel.settings);
        ratingPromptView.applySettings(viewModel.settings);
        loadingSkeleton1.applySettings(viewModel.settings);
        loadingSkeleton2.applySettings(viewModel.settings);
        loadingSkeleton3.applySettings(viewModel.settings);
        loadingSkeleton4.applySettings(viewModel.settings);

        followView.applySettings(viewModel.settings);

        // Rebinds every row so comments already on screen pick up the new colours.
        commentList.getAdapter().notifyDataSetChanged();
    }

    /**
     * Shares the text with ACTION_SEND as text/plain. It is skipped when the fragment is not
     * added, since startActivity needs an attached host.
     */
    @Override
    public void sharePrompt(String content) {
        if(!isAdded()) {
            return;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    /**
     * Opens the report sheet for the comment. UUID.fromString throws IllegalArgumentException on
     * malformed text, so both id strings must be valid UUIDs.
     */
    @Override
    public void flagComment(CommentResponse comment) {
        ReportFragment reportFragment = ReportFragment.newInstance(
                viewModel.sectionUUID,
                UUID.fromString(comment.contentContainerUUID),
                UUID.fromString(comment.contentUUID),
                viewModel.settings);
        // The report sheet also gets the syndication key and container type, which newInstance
        // does not take.
        reportFragment.syndicationKey = viewModel.syndicationKey;
        reportFragment.containerType = viewModel.containerType;
        reportFragment.show(getParentFragmentManager(), "reportFragment");
    }

    /**
     * Embeds a vertical trending list when the view model enables active conversations, passing
     * along the view model's ad, UI and action callbacks and its theme.
     */
    private void addActiveConversationsIfNeeded() {
        if(!viewModel.isActiveConversationsEnabled()) {
            return;
        }

        VFVerticalTrendingFragment trendingFragment = VFVerticalTrendingFragment.newInstance(viewModel.containerId,
                DorvoLia.translationsService.getLocalizedString(StringKey.activeConversations),
                5,
                null,
                48,
                VFTrendingSortType.comments,
                viewModel.settings);
        trendingFragment.setAdInterface(viewModel.adInterface);
        trendingFragment.setCustomUICallback(viewModel.customUIInterface);
        trendingFragment.setActionCallback(viewModel.actionsCallback);
        trendingFragment.setTheme(viewModel.settings.colors.theme);
        // The child reports its height here. A height of 0 hides the holder and any other value
        // shows it, so an empty trending list takes no space.
        trendingFragment.setLayoutCallback(new VFLayoutInterface() {
            @Override
            public void containerHeightUpdated(VFFragment fragment, String containerId, int totalHeight) {
                if(activeConversationsContainer != null) {
                    activeConversationsContainer.setVisibility(totalHeight == 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
        // replace under the tag swaps out any earlier child in the holder, and onDestroy finds the
        // child by that tag.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.preview_comments_active, trendingFragment, TAG_TRENDING_FRAGMENT);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Refreshes the ratings prompt when the view model reports the user's comment for this
     * container.
     */
    @Override
    public void commentLoaded(CommentResponse currentComment) {
        if(!viewModel.isSDKEnabled() || rootView == null) {
            return;
        }

        ratingPromptView.setup(viewModel.sessionManager.getCurrentUser(), currentComment);
    }

    /**
     * Notification-list changes and reply counts need no update in this preview, so both callbacks
     * are empty.
     */
    @Override
    public void notificationsChanged() {}

    @Override
    public void newReplyNotification(int count) {}

}
