/*
 * Loads one comment container, either conversations or reviews, and keeps its comments in two flat
 * lists of display nodes: one for all comments and one shared by the featured and top-comment
 * filters. Setup runs in a fixed order. The constructor asks for the container, then
 * processContainerSettings records commentContainerUUID, opens the websocket subscriptions and
 * starts a paged fetch for each list. Each page goes through a user lookup, fetchUsersForComments
 * and updateComments, and setSelectedFilter then posts the active list to the UI. Websocket
 * events, optimistic like and dislike taps, deletes and reply loads all edit the same lists in
 * place and publish again through setSelectedFilter. Loading flags, the container UUID and the
 * picked-list threshold are state shared by all of these paths.
 */
package com.dorvolia.src.fragments.previewcomments;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.lifecycle.SavedStateHandle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.fragments.base.BaseViewModel;
import com.dorvolia.src.fragments.bottompicker.BottomPickerFragment;
import com.dorvolia.src.interfaces.AuthStateInterface;
import com.dorvolia.src.interfaces.CommentsLoadedInterface;
import com.dorvolia.src.interfaces.NotificationsCountLoadedInterface;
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
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFCommentsContainerType;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFFilterType;
import com.dorvolia.src.model.local.VFNewCommentAction;
import com.dorvolia.src.model.local.VFOpenProfileAction;
import com.dorvolia.src.model.local.VFProfilePresentationType;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFSortType;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.bootstrap.BootstrapResponse;
import com.dorvolia.src.model.network.comments.CommentResponse;
import com.dorvolia.src.model.network.comments.CommentResponse.CommentAction;
import com.dorvolia.src.model.network.comments.commentContainerById.CommentContainerByIdResponse;
import com.dorvolia.src.model.network.comments.fetchComments.CommentsListResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.notifications.contentContainer.ContentContainerSubscribeResponse;
import com.dorvolia.src.model.network.notifications.notifications.AllNotificationsResponse;
import com.dorvolia.src.model.network.notifications.users.UserSubscribeResponse;
import com.dorvolia.src.model.network.websocket.event.EventActionType;
import com.dorvolia.src.model.network.websocket.event.EventResponse;
import com.dorvolia.src.services.liveComments.VFLiveCommentsService;
import com.dorvolia.src.services.network.VFWebSocket;
import com.dorvolia.src.services.notifications.NotificationsService;
import com.dorvolia.src.services.reviews.LiveReviewsService;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.services.users.VFUsersService;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import static com.dorvolia.src.model.network.comments.CommentResponse.CommentAction.dislike;
import static com.dorvolia.src.model.network.comments.CommentResponse.CommentAction.flag;
import static com.dorvolia.src.model.network.comments.CommentResponse.CommentAction.like;
import static com.dorvolia.src.model.network.websocket.event.EventActionType.created;
import static com.dorvolia.src.model.network.websocket.event.EventActionType.disabled;
import static com.dorvolia.src.model.network.websocket.event.EventActionType.disliked;
import static com.dorvolia.src.model.network.websocket.event.EventActionType.flagged;
import static com.dorvolia.src.model.network.websocket.event.EventActionType.flags_cleared;
import static com.dorvolia.src.model.network.websocket.event.EventActionType.liked;
import static com.dorvolia.src.model.network.websocket.event.EventActionType.notified;
import static com.dorvolia.src.model.network.websocket.event.EventActionType.picked;
import static com.dorvolia.src.model.network.websocket.event.EventActionType.pinned;
import static com.dorvolia.src.model.network.websocket.event.EventActionType.spammed;
import static com.dorvolia.src.model.network.websocket.event.EventActionType.started_typing;
import static com.dorvolia.src.model.network.websocket.event.EventActionType.undisliked;
import static com.dorvolia.src.model.network.websocket.event.EventActionType.unliked;
import static com.dorvolia.src.model.network.websocket.event.EventActionType.unpicked;
import static com.dorvolia.src.model.network.websocket.event.EventActionType.unpinned;
import static com.dorvolia.src.model.network.websocket.event.EventActionType.updated;
import static com.dorvolia.src.model.network.websocket.event.EventActionType.visible;

/**
 * Also acts as the websocket listener through onNewEvent, so live events and user actions work on
 * the same node lists. Most network work is skipped until commentContainerUUID has been set by the
 * first non-quiet container load.
 */
public class PreviewCommentsViewModel extends BaseViewModel implements VFWebSocket.WebSocketInterface {
    /**
     * Bound to the main looper so that list delivery and typing updates are posted to the main
     * thread, whichever thread the caller is on.
     */
    private Handler mainHandler;

    /**
     * Page size for top-level comments and for reply pages. The constructor keeps this default of
     * 10 when it is given 0, and a saved-state value overrides both.
     */
    public int paginationSize = 10;
    /**
     * Replies requested with each top-level page. fetchComments sends 0 instead for the featured
     * filter.
     */
    private int repliesSize;
    /**
     * When an initial load leaves the picked list with more nodes than this value, updateComments
     * switches the filter to the picked list once. Dividers and ads count as nodes too.
     */
    private int featuredTabThreshold;
    /**
     * Number of comments between ads. It stays 0 until setAdInterface is called, and 0 turns off
     * insertAdIfNeeded.
     */
    private int adInterval;
    /**
     * Total visible content reported by the last container load. It is only forwarded to the UI
     * and to ad analytics.
     */
    private int commentCount = 0;

    /**
     * Stays null when the SDK is disabled or when building the socket threw. The constructor is
     * the only place that assigns it.
     */
    private VFWebSocket webSocket;

    /**
     * Decides which list setSelectedFilter publishes and which list seeMoreCommentsPressed pages.
     */
    private VFFilterType selectedFilter =  VFFilterType.allComments;
    /**
     * Sent with every comment page request. It can be replaced by the constructor argument, by
     * saved state or by setSelectedSort.
     */
    private VFSortType selectedSort =  VFSortType.newest;

    public UUID contentScrollUUID;
    /**
     * Rows for the all-comments filter. Each top-level comment is a COMMENT node followed by a
     * DIVIDER, with AD and WRITE_REPLY rows mixed in. Replies are not rows: they live in each
     * CommentContent's children tree.
     */
    public List<CommentNode> commentContents;
    /**
     * Rows shared by the featured and topComments filters, since commentContentsToUse maps every
     * filter other than allComments to this list.
     */
    public List<CommentNode> featuredCommentContents;
    /**
     * Number of top-level comments that must be in a list, with no ad yet, before the first ad
     * goes in. setAdInterface can replace the default of 3.
     */
    private int firstAdPosition = 3;

    /**
     * Picked-list paging state, shared by featured and topComments. The two loading flags guard
     * initial loads and load-more requests separately.
     */
    private boolean hasMorePickedComments = true;
    private boolean isLoadingPickedComments = false;
    private boolean isLoadingMorePickedComments = false;

    /**
     * All-comments paging state. While either loading flag is set, fetchComments drops new
     * requests for this list.
     */
    private boolean hasMoreComments = true;
    private boolean isLoadingComments = false;
    private boolean isLoadingMoreComments = false;

    /**
     * Counts top-level comments created by other users, as seen in websocket events, and is passed
     * to newCommentNotification.
     */
    public int commentsCreatedSince = 0;
    /**
     * String forms of user ids, checked when each CommentContent is built to mark comments written
     * by one of these authors.
     */
    private List<String> authorIds;

    /**
     * Set to true together with the one-time switch to the picked list in updateComments. It is
     * public so the UI can read it.
     */
    public boolean shouldReverseFilters;

    public String containerId;
    public VFSettings settings;
    public VFCommentsContainerType containerType;
    private VFArticleMetadata articleMetadata;
    public String syndicationKey;

    /**
     * Subscription handles returned by the websocket when the container first loads.
     */
    private UUID subscriptionUUID;
    private UUID notificationsSubscriptionUUID;
    /**
     * Content UUID of the container itself. It is null until the first non-quiet container load.
     * Top-level comments carry it as their parentUUID, and fetchComments and setSelectedSort
     * return early while it is null.
     */
    private UUID commentContainerUUID;
    /**
     * Section sent with every service call. It falls back to the global site UUID when no starting
     * content UUID is given.
     */
    public UUID sectionUUID;
    /**
     * Makes sure logContainerLoad runs only once per view model, on the first initial page that
     * completes.
     */
    private boolean loggedContainerLoad;
    /**
     * Makes sure the automatic switch to the picked list happens at most once.
     */
    private boolean performedInitialFeaturedFocus;

    //Layout varialbes
    private int lastHeight;
    /**
     * Passed through to ad tracking calls.
     */
    private int scrollDepth;

    //Ad variables
    public VFAdInterface adInterface;
    /**
     * UUIDs of ad nodes whose view has already been logged, so that logAdView reports each ad
     * once.
     */
    private List<UUID> viewedAds;

    //Pending action variables
    private VFActionData pendingAction;
    /**
     * An action started while logged out. consumePendingAction replays it once an auth change
     * arrives.
     */
    private VFActionType pendingActionType;

    //Live Reviews
    public CommentResponse currentComment;
    /**
     * Container settings from the last container load. They are read for expiry, removal, editing
     * and top-comment rules, so they are null until the first reply arrives.
     */
    public CommentContainerByIdResponse.CommentContainerSettings commentContainerSettings;
    public CommentContainerByIdResponse.RatingSummary ratingSummary;

    //Interfaces
    public CommentLoadingInterface commentLoadingInterface;
    public NewContentNotificationInterface newContentNotificationInterface;
    public SharePromptInterface sharePromptInterface;
    public UserTypingInterface userTypingInterface;
    public AuthStateInterface authStateInterface;
    public FlagReasonInterface flagReasonInterface;
    public CommentsLoadedInterface commentsLoadedInterface;
    public NotificationsCountLoadedInterface notificationsCountLoadedInterface;
    public VFActionsInterface actionsCallback;
    public UserCommentLoadedInterface userCommentLoadedInterface;
    public FilterUpdatedInterface filterUpdatedInterface;
    public VFCustomUIInterface customUIInterface;
    public VFLayoutInterface layoutInterface;
    public VFContentScrollPositionInterface scrollPositionInterface;

    //Constructor
    public PreviewCommentsViewModel(Application application, SavedStateHandle state, String containerId, VFCommentsContainerType containerType, VFArticleMetadata articleMetadata, VFSettings settings, int paginationSize, VFSortType sortType, int repliesSize, int featuredTabThreshold, UUID startingContentUUID, String syndicationKey) throws IllegalArgumentException {
        super(application);
        // The lists are created before anything else so that callbacks and the saved-state helpers
        // always find non-null collections.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.viewedAds = new ArrayList<>();
        this.commentContents = new ArrayList<>();
        this.featuredCommentContents = new ArrayList<>();
        this.authorIds = new ArrayList<>();

        this.containerId = containerId;
        this.containerType = containerType;
        this.savedState = state;
        this.articleMetadata = articleMetadata;
        this.settings = settings;
        // For example, 0 keeps the default of 10, while 25 sets pages of 25.
        this.paginationSize = paginationSize == 0 ? this.paginationSize : paginationSize;
        this.selectedSort = sortType == null ? this.selectedSort : sortType;
        this.featuredTabThreshold = featuredTabThreshold;
        this.repliesSize = repliesSize;
        this.syndicationKey = syndicationKey;
        // UUID.fromString throws IllegalArgumentException if the site UUID string is not a valid
        // UUID.
        this.sectionUUID = startingContentUUID == null ? UUID.fromString(DorvoLia.siteUUID) : startingContentUUID;

        // Values restored from the SavedStateHandle take precedence over the constructor
        // arguments. Writing back right after keeps the handle holding the merged values for the
        // next process restore.
        fetchFromSavedState();
        persistToSavedState();
        
        // Checked after the restore, so a restored container id counts even if the argument was
        // blank.
        if(!isContainerIdValid(this.containerId)) {
            throw new IllegalArgumentException("containerId is invalid");
        }

        if(!isSDKEnabled()) {
            return;
        }

        // If the socket cannot be built, the exception is logged only when logging is on, and
        // webSocket stays null.
        try {
            this.webSocket = new VFWebSocket();
            this.webSocket.setWebSocketInterface(this);
        } catch (URISyntaxException | NoSuchAlgorithmException | KeyManagementException e) {
            if(DorvoLia.isLoggingEnabled) e.printStackTrace();
        }

        //Analytics
        analyticsService.addWidget((containerType == VFCommentsContainerType.conversations ? "vf-conversations" : "vf-livereviews"), uniqueUUID);

        persistenceService.logVisit(this.containerId);
        // Receivers are registered here and unregistered in onCleared.
        setupSubscriptions();
        // Not quiet, so the reply also opens the websocket subscriptions and fetches both comment
        // lists.
        fetchContainerData(false);

        // The bell count is only requested for a logged-in session. The auth receiver refreshes it
        // later on login or logout.
        if(sessionManager.isLoggedIn()) {
            getNotifications();
        }
    }

    /**
     * Copies each saved value into its field only when its key exists, so a fresh handle leaves
     * the constructor values in place. The int casts unbox stored Integer values.
     */
    private void fetchFromSavedState() {
        if(savedState.contains(SavedInstanceKeys.containerId.toString())) {
            this.containerId = (String) savedState.get(SavedInstanceKeys.containerId.toString());
        }
        if(savedState.contains(SavedInstanceKeys.syndicationKey.toString())) {
            this.syndicationKey = (String) savedState.get(SavedInstanceKeys.syndicationKey.toString());
        }
        if(savedState.contains(SavedInstanceKeys.sectionUUID.toString())) {
            this.sectionUUID = (UUID) savedState.get(SavedInstanceKeys.sectionUUID.toString());
        }
        if(savedState.contains(SavedInstanceKeys.articleMetadata.toString())) {
            this.articleMetadata = (VFArticleMetadata) savedState.get(SavedInstanceKeys.articleMetadata.toString());
        }
        if(savedState.contains(SavedInstanceKeys.settings.toString())) {
            // Only the colors are persisted, so the restored settings object is rebuilt from
            // colors alone.
            this.settings = new VFSettings((VFColors) savedState.get(SavedInstanceKeys.settings.toString()));
        }
        if(savedState.contains(SavedInstanceKeys.paginationSize.toString())) {
            this.paginationSize = (int) savedState.get(SavedInstanceKeys.paginationSize.toString());
        }
        if(savedState.contains(SavedInstanceKeys.selectedSort.toString())) {
            this.selectedSort = (VFSortType) savedState.get(SavedInstanceKeys.selectedSort.toString());
        }
        if(savedState.contains(SavedInstanceKeys.repliesSize.toString())) {
            this.repliesSize = (int) savedState.get(SavedInstanceKeys.repliesSize.toString());
        }
        if(savedState.contains(SavedInstanceKeys.featuredTabThreshold.toString())) {
            this.featuredTabThreshold = (int) savedState.get(SavedInstanceKeys.featuredTabThreshold.toString());
        }
        if(savedState.contains(SavedInstanceKeys.containerId.toString())) {
            this.containerType = (VFCommentsContainerType) savedState.get(SavedInstanceKeys.containerType.toString());
        }
    }

    /**
     * Writes the current field values under the SavedInstanceKeys names. settings must be non-null
     * because its colors field is read.
     */
    private void persistToSavedState() {
        savedState.set(SavedInstanceKeys.syndicationKey.toString(), this.syndicationKey);
        savedState.set(SavedInstanceKeys.containerId.toString(), this.containerId);
        savedState.set(SavedInstanceKeys.sectionUUID.toString(), this.sectionUUID);
        savedState.set(SavedInstanceKeys.articleMetadata.toString(), this.articleMetadata);
        savedState.set(SavedInstanceKeys.paginationSize.toString(), this.paginationSize);
        savedState.set(SavedInstanceKeys.repliesSize.toString(), this.repliesSize);
        savedState.set(SavedInstanceKeys.settings.toString(), this.settings.colors);
        savedState.set(SavedInstanceKeys.selectedSort.toString(), this.selectedSort);
        savedState.set(SavedInstanceKeys.containerType.toString(), this.containerType);
        savedState.set(SavedInstanceKeys.featuredTabThreshold.toString(), this.featuredTabThreshold);
    }

    /**
     * False until the bootstrap response has loaded. The server flag counts as on only when it
     * equals 1.
     */
    public boolean isSortingEnabled() {
        BootstrapResponse.BootstrapResult response = this.bootstrapService.getBootstrapResponse();
        return response != null && response.settings.enableCommentSort == 1;
    }

    /**
     * A whitespace-only id counts as invalid because it is trimmed before the emptiness check.
     */
    private boolean isContainerIdValid(String containerId) {
        return containerId != null && !containerId.trim().isEmpty();
    }

    /**
     * All four registrations go through the local broadcast manager on the SDK context. The same
     * mute receiver handles both the mute and the unmute action, and one unregisterReceiver call
     * in onCleared drops both of its filters.
     */
    private void setupSubscriptions() {
        LocalBroadcastManager.getInstance(DorvoLia.context).registerReceiver(authStateReceiver, new IntentFilter("USER_AUTH_CHANGE"));
        LocalBroadcastManager.getInstance(DorvoLia.context).registerReceiver(notificationChangeReceiver, new IntentFilter("REFRESH_NOTIFICATIONS"));
        LocalBroadcastManager.getInstance(DorvoLia.context).registerReceiver(muteChangeReceiver, new IntentFilter("USER_MUTED"));
        LocalBroadcastManager.getInstance(DorvoLia.context).registerReceiver(muteChangeReceiver, new IntentFilter("USER_UNMUTED"));
    }

    /**
     * Runs when the owning scope is destroyed. It removes the analytics widget, cancels the socket
     * if one exists and unregisters all three receivers, so no broadcast reaches this instance
     * afterwards.
     */
    @Override
    protected void onCleared() {
        super.onCleared();

        //Analytics
        analyticsService.removeWidget((containerType == VFCommentsContainerType.conversations ? "vf-conversations" : "vf-livereviews"), uniqueUUID);

        //Clean Up Classes
        if(webSocket != null) webSocket.cancel();

        //Clean up subs like receivers ect
        LocalBroadcastManager.getInstance(DorvoLia.context).unregisterReceiver(authStateReceiver);
        LocalBroadcastManager.getInstance(DorvoLia.context).unregisterReceiver(muteChangeReceiver);
        LocalBroadcastManager.getInstance(DorvoLia.context).unregisterReceiver(notificationChangeReceiver);
    }


    /**
     * Requests the container from the service that matches containerType. With quiet set to true
     * only the settings, rating summary, comment count and user review are refreshed. Deletes,
     * created events and container updated events use this to reload the count.
     */
    public void fetchContainerData(boolean quiet) {
        if(containerType == VFCommentsContainerType.conversations) {
            liveCommentsService.getCommentContainer(sectionUUID, containerId, syndicationKey, new VFLiveCommentsService.CommentContainerCallback() {
                @Override
                public void onSuccess(CommentContainerByIdResponse response) {
                    processContainerSettings(response, quiet);
                }

                @Override
                public void onError(NetworkError error) {
                    // A failed request reports a failed load to the UI whether or not the call was
                    // quiet.
                    commentsLoadedInterface.commentsFailedToLoad();
                }
            });
        } else {
            liveReviewsService.getCommentContainer(sectionUUID, containerId, syndicationKey, new LiveReviewsService.CommentContainerCallback() {
                @Override
                public void onSuccess(CommentContainerByIdResponse response) {
                    processContainerSettings(response, quiet);
                }

                @Override
                public void onError(NetworkError error) {
                    commentsLoadedInterface.commentsFailedToLoad();
                }
            });
        }
    }

    public boolean isLoadingConfig() { return bootstrapService.isLoadingConfig(); }

    /**
     * Stores the container settings on every reply. Only a non-quiet reply sets
     * commentContainerUUID, starts the websocket subscriptions and fetches the first page of both
     * lists. A null reply reports a failed load and stops there.
     */
    private void processContainerSettings(CommentContainerByIdResponse response, boolean quiet) {
        if(response == null) {
            commentsLoadedInterface.commentsFailedToLoad();
            return;
        }
        commentContainerSettings = response.settings;
        ratingSummary = response.ratingsSummary;

        if(!quiet) {
            // UUID.fromString throws if the response UUID is malformed, and everything below
            // depends on this value.
            commentContainerUUID = UUID.fromString(response.contentContainerUUID);
            // webSocket is dereferenced here, so this path needs a socket that was built
            // successfully in the constructor.
            subscriptionUUID = webSocket.startSubscription(commentContainerUUID, containerType);
            notificationsSubscriptionUUID = webSocket.startNotificationsSusbcription();

            // The two lists load in parallel and have separate loading flags, so neither request
            // blocks the other.
            fetchComments(null, VFFilterType.allComments);
            // isTopCommentsEnabled reads commentContainerSettings, which was assigned just above,
            // so that assignment has to stay before this call.
            fetchComments(null, isTopCommentsEnabled() ? VFFilterType.topComments : VFFilterType.featured);
            analyticsService.logPageView(containerId, sectionUUID, commentContainerUUID, articleMetadata);
        }
        commentCount = response.total_visible_content;
        // The second argument is true only for the initial load. Quiet refreshes pass false.
        commentsLoadedInterface.commentCountLoaded(commentCount, !quiet);

        // Runs on every reply, quiet or not, because it needs commentContainerUUID and the current
        // login state.
        fetchUserReview();
    }

    /**
     * Pages the list of the current filter, using the contentUUID of its last top-level COMMENT
     * node as the cursor. It returns false after switching back to all comments when the picked
     * list is exhausted, null when there is no comment to page from, and true once a fetch has
     * been requested.
     */
    public Boolean seeMoreCommentsPressed() {
        //Load in more picked comments if applicable
        if((selectedFilter == VFFilterType.featured || selectedFilter == VFFilterType.topComments) && hasMorePickedComments == false) {
            setSelectedFilter(VFFilterType.allComments);
            return false;
        }

        //Find last comment
        List<CommentNode> items = commentContentsToUse(selectedFilter);
        // For example, with rows [COMMENT a, DIVIDER, AD, DIVIDER, COMMENT b, DIVIDER] the loop
        // ends with lastIndex 4, so the next page starts after b.
        int lastIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            if(items.get(i).commentNodeType == CommentNode.CommentNodeType.COMMENT) {
                lastIndex = i;
            }
        }

        // True only when the list is empty, since lastIndex starts at 0.
        if(items.size() <= lastIndex) { return null; }

        CommentContent lastComment = items.get(lastIndex).commentContent;
        // If no COMMENT node exists, index 0 may hold an ad or a divider without content, which
        // leads here.
        if(lastComment == null) {
            return null;
        }

        // The host is told about the tap before the request is made.
        if(actionsCallback != null) { actionsCallback.onNewAction(VFActionType.seeMoreCommentsPressed, null); }

        // The cursor is used with the current filter, and the analytics label matches that filter.
        if(selectedFilter == VFFilterType.featured) {
            analyticsService.logLoadMoreClick(containerId, sectionUUID, "featured", commentContainerUUID, articleMetadata);
            fetchComments(lastComment.getComment().contentUUID, VFFilterType.featured);
        } else {
            //Logging
            if(selectedFilter == VFFilterType.topComments) {
                analyticsService.logLoadMoreClick(containerId, sectionUUID, "top", commentContainerUUID, articleMetadata);
                fetchComments(lastComment.getComment().contentUUID, VFFilterType.topComments);
            } else {
                analyticsService.logLoadMoreClick(containerId, sectionUUID, "all", commentContainerUUID, articleMetadata);
                fetchComments(lastComment.getComment().contentUUID, VFFilterType.allComments);
            }
        }

        return true;
    }

    /**
     * Requests one page for the given filter. A null startingFrom means a first page, and a
     * content UUID means a load-more after that comment. Requests are dropped before the container
     * has loaded and while the same list is already loading. The filter name is sent as the
     * server-side filter value.
     */
    public void fetchComments(String startingFrom, final VFFilterType filteredBy) {
        if(commentContainerUUID == null) {
            return;
        }

        //Make sure conditions are right to load comments
        if(filteredBy == VFFilterType.allComments) {
            // Initial loads and load-mores share one busy check per list, so a load-more is
            // ignored while the first page is still in flight, and the other way round.
            if(isLoadingComments || isLoadingMoreComments) {
                return;
            }
        } else {
            // Featured and topComments share the picked flags, which is fine because they also
            // share featuredCommentContents.
            if(filteredBy == VFFilterType.featured || filteredBy == VFFilterType.topComments) {
                if(isLoadingPickedComments || isLoadingMorePickedComments) {
                    return;
                }
            }
        }

        //Update controls based on if this is a 'load more' or 'fetch all'
        if(startingFrom == null) {
            if(filteredBy == VFFilterType.allComments) { isLoadingComments = true; } else { isLoadingPickedComments = true; }
            commentLoadingInterface.commentContainerLoading(true);
        } else {
            if(filteredBy == VFFilterType.allComments) { isLoadingMoreComments = true; } else { isLoadingMorePickedComments = true; }
            commentsLoadedInterface.commentsLoadingMore(true);
        }

        if(containerType == VFCommentsContainerType.conversations) {
            // Featured pages ask for 0 replies. Every other filter asks for repliesSize replies
            // per top-level comment.
            liveCommentsService.getComments(sectionUUID, commentContainerUUID, paginationSize, filteredBy != VFFilterType.featured ? repliesSize : 0, startingFrom, selectedSort, filteredBy.toString(), syndicationKey, new VFLiveCommentsService.GetCommentsCallback() {
                @Override
                public void onSuccess(CommentsListResponse response) {
                    processGetComments(response, filteredBy, startingFrom);
                }

                @Override
                public void onError(NetworkError error) {
                    // On failure only the flags and spinners are reset, and the list is left as it
                    // was.
                    finishLoading(filteredBy, startingFrom);
                }
            });
        } else {
            liveReviewsService.getComments(sectionUUID, commentContainerUUID, paginationSize, filteredBy != VFFilterType.featured ? repliesSize : 0, startingFrom, selectedSort, filteredBy.toString(), syndicationKey, new LiveReviewsService.GetCommentsCallback() {
                @Override
                public void onSuccess(CommentsListResponse response) {
                    processGetComments(response, filteredBy, startingFrom);
                }

                @Override
                public void onError(NetworkError error) {
                    finishLoading(filteredBy, startingFrom);
                }
            });
        }
    }

    /**
     * A null or empty page marks the list as exhausted and resets the flags that match the request
     * type. A page with content goes on to the user lookup, with morePagination true whenever a
     * cursor was sent.
     */
    private void processGetComments(CommentsListResponse response, VFFilterType filteredBy, String startingFrom) {
        if(response == null || response.contents == null || response.contents.isEmpty()) {
            if(filteredBy == VFFilterType.allComments) {
                hasMoreComments = false;
                // Only the all-comments list tells the UI to hide load-more here.
                commentLoadingInterface.commentContainerCanLoadMore(false);
            } else {
                hasMorePickedComments = false;
            }

            //Update controls based on if this is a 'load more' or 'fetch all'
            if(startingFrom == null) {
                if(filteredBy == VFFilterType.allComments) {
                    isLoadingComments = false;
                    commentLoadingInterface.commentContainerLoading(false);
                } else {
                    isLoadingPickedComments = false;
                }
            } else {
                if(filteredBy == VFFilterType.allComments) {
                    isLoadingMoreComments = false;
                    commentsLoadedInterface.commentsLoadingMore(false);
                } else if(filteredBy == VFFilterType.featured || filteredBy == VFFilterType.topComments) {
                    isLoadingMorePickedComments = false;
                    commentsLoadedInterface.commentsLoadingMore(false);
                }
            }
            return;
        } else {
            // The server's moreAvailable value is passed along so updateComments can set
            // hasMoreComments or hasMorePickedComments.
            fetchUsersForComments(response.contents, response.moreAvailable, startingFrom != null, filteredBy);
        }
    }

    /**
     * The error-path counterpart of the flag setup in fetchComments. It clears the flag that
     * request set and stops the matching spinner.
     */
    private void finishLoading(VFFilterType filteredBy, String startingFrom) {
        if(startingFrom == null) {
            if(filteredBy == VFFilterType.allComments) { isLoadingComments = false; } else { isLoadingPickedComments = false; }
            commentLoadingInterface.commentContainerLoading(false);
        } else {
            if(filteredBy == VFFilterType.allComments) { isLoadingMoreComments = false; } else { isLoadingMorePickedComments = false; }
            commentsLoadedInterface.commentsLoadingMore(false);
        }
    }

    /**
     * Resolves the authors for a page and then turns each comment into nodes. Top-level comments
     * are appended to the list with a divider, and replies are attached into the tree of an
     * existing node. updateComments runs whether the user lookup succeeds or fails, so the loading
     * flags are always released.
     */
    private void fetchUsersForComments(List<CommentResponse> comments, final boolean moreAvailable, final boolean morePagination, final VFFilterType filteredBy) {
        List<Pair<UUID, String>> userList = new ArrayList<>();
        for (int i = 0; i < comments.size(); i++) {
            // Each author is looked up against the host of the comment's origin URL. If the URL
            // cannot be parsed, the global site domain is used.
            String ocn = comments.get(i).metadata.originUrl;
            try {
                URL aURL = new URL(ocn);
                userList.add(new Pair<>(UUID.fromString(comments.get(i).actorUUID), aURL.getHost()));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                userList.add(new Pair<>(UUID.fromString(comments.get(i).actorUUID), DorvoLia.siteDomain));
            }
        }

        usersService.getUsersInfo(userList, new VFUsersService.UsersInfoCallback() {
            @Override
            public void onSuccess(List<UserResponse> responses) {
                // responses are read at the same index as comments, so this relies on the users
                // service returning one entry per requested pair, in order. Entries that are null
                // skip their comment.
                for (int i = 0; i < comments.size(); i++) {
                    if(responses.get(i) != null) {
                        CommentContent content = new CommentContent(comments.get(i), responses.get(i), authorIds.contains(String.valueOf(responses.get(i).id)));
                        CommentNode node = new CommentNode(content);
                        // A parent equal to the container UUID marks a top-level comment. For
                        // example, with firstAdPosition 3 and adInterval 5 and no ad yet, the
                        // check after the third comment counts 3 comments and adds an ad, and each
                        // later run of 5 comments after that ad adds another.
                        if(comments.get(i).parentUUID.toString().equals(commentContainerUUID.toString())) {
                            insertAdIfNeeded(filteredBy);
                            content.setLevel(0);
                            commentContentsToUse(filteredBy).add(node);
                            commentContentsToUse(filteredBy).add(new CommentNode(CommentNode.CommentNodeType.DIVIDER));
                            insertAdIfNeeded(filteredBy);
                        } else {
                            // Searches from the end, so a reply attaches to the most recent node
                            // whose tree contains its parent. find is used rather than findParent,
                            // so the parent can sit at any depth.
                            List<CommentNode> sourceNodes = commentContentsToUse(filteredBy);
                            for (int j = sourceNodes.size() - 1; j >= 0; j--) {
                                String parent = comments.get(i).parentUUID;
                                //If we work with an reviews we cannot guarantee a top level comment exists so ignore it.
                                if(sourceNodes.get(j).commentContent != null) {
                                    CommentContent parentNode = sourceNodes.get(j).commentContent.find(UUID.fromString(parent));
                                    if(parentNode != null) {
                                        // A reply is not attached under a pinned parent. If no
                                        // parent is found, or only pinned ones, the reply is
                                        // dropped from this page.
                                        if(parentNode.getComment() == null || !parentNode.getComment().isPinned) {
                                            content.setReplyingTo(parentNode);
                                            content.setLevel(parentNode.getLevel() + 1);
                                            parentNode.getChildren().add(content);
                                            //Some replies maybe out of order so make sure write reply exists
                                            insertWriteReplyIfNeeded(filteredBy, parentNode);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The count of comments requested is passed along and is only used for the
                // container-load analytics.
                updateComments(comments.size(), moreAvailable, morePagination, filteredBy);
            }
            @Override
            public void onError(NetworkError error) {
                updateComments(comments.size(), moreAvailable, morePagination, filteredBy);
            }
        });
    }

    /**
     * Finishes a page. It releases the flags for that list, logs the first container load once,
     * may switch to the picked list once, records whether more pages exist and publishes the
     * current filter again.
     */
    private void updateComments(int commentSize, boolean moreAvailable, boolean morePagination, VFFilterType filteredBy) {
        if(morePagination == false) {
            // Only a first page can trigger the one-time container-load event, whichever list it
            // belongs to.
            if(loggedContainerLoad == false) {
                //Log analytics
                analyticsService.logContainerLoad(containerId, sectionUUID, commentSize, commentContainerUUID, articleMetadata, containerType == VFCommentsContainerType.conversations ? "vf-conversations" : "vf-livereviews", (containerType == VFCommentsContainerType.conversations ? "vf-conversations" : "vf-livereviews"));
                loggedContainerLoad = true;
            }

            if(filteredBy == VFFilterType.allComments) { isLoadingComments = false; } else { isLoadingPickedComments = false; }
            commentLoadingInterface.commentContainerLoading(false);
        } else {
            if(filteredBy == VFFilterType.allComments) { isLoadingMoreComments = false; } else { isLoadingMorePickedComments = false; }
            commentsLoadedInterface.commentsLoadingMore(false);
        }

        if(morePagination == false) {
            // The threshold is compared with all picked rows, dividers and ads included. For
            // example, with threshold 4, three picked comments give 3 comments plus 3 dividers,
            // which is 6 rows, and that triggers the switch.
            if(featuredCommentContents.size() > featuredTabThreshold) {
                if(performedInitialFeaturedFocus == false) {
                    shouldReverseFilters = true;
                    // The switch targets featured only when the load just finished was the
                    // featured load. Any other completion selects topComments.
                    setSelectedFilter(filteredBy == VFFilterType.featured ? VFFilterType.featured : VFFilterType.topComments);
                    performedInitialFeaturedFocus = true;
                }
            }
        }

        if(filteredBy == VFFilterType.featured || filteredBy == VFFilterType.topComments) {
            // The picked list keeps its own hasMore flag, which seeMoreCommentsPressed reads to
            // decide when to fall back to all comments.
            hasMorePickedComments = moreAvailable;

            if(moreAvailable) {
                commentLoadingInterface.commentContainerCanLoadMore(true);
            } else {
                commentLoadingInterface.commentContainerCanLoadMore(true);
            }
        } else {
            // For the all-comments list, the load-more control follows the server's moreAvailable
            // directly.
            hasMoreComments = moreAvailable;
            commentLoadingInterface.commentContainerCanLoadMore(moreAvailable);
        }

        // Publishing again sends the updated rows to the UI even when the filter did not change.
        setSelectedFilter(this.selectedFilter);
    }

    /**
     * Routes a single-content fetch to the service for the container type. The event action and
     * actor are carried along for processComment.
     */
    private void fetchContent(UUID contentUUID, EventActionType action, String responseUUID) {
        if(containerType == VFCommentsContainerType.conversations) {
            fetchComment(contentUUID, action, responseUUID);
        } else {
            fetchReview(contentUUID, action, responseUUID);
        }
    }

    /**
     * Fetches one review after a live event. Errors are ignored, so the list keeps its earlier
     * state.
     */
    private void fetchReview(UUID contentUUID, final EventActionType action, final String responseUUID) {
        liveReviewsService.getComment(sectionUUID, commentContainerUUID, contentUUID, syndicationKey, new LiveReviewsService.GetCommentCallback() {
            @Override
            public void onSuccess(CommentResponse response) {
                processComment(response, action, responseUUID);
            }

            @Override
            public void onError(NetworkError error) {
                // TODO: Handle error
            }
        });
    }

    /**
     * Fetches one conversation comment after a live event. Errors are ignored in the same way.
     */
    private void fetchComment(UUID contentUUID, final EventActionType action, final String responseUUID) {
        liveCommentsService.getComment(sectionUUID, commentContainerUUID, contentUUID, syndicationKey, new VFLiveCommentsService.GetCommentCallback() {
            @Override
            public void onSuccess(CommentResponse response) {
                processComment(response, action, responseUUID);
            }

            @Override
            public void onError(NetworkError error) {
                // TODO: Handle error
            }
        });
    }

    /**
     * Applies one fetched comment to the lists after resolving its author. A created comment is
     * inserted into the all-comments list. Any other action replaces the existing copy in both
     * lists through updateComment. A null response or a failed user lookup changes nothing.
     */
    private void processComment(final CommentResponse response, final EventActionType action, final String responseUUID) {
        if(response == null) {
            return;
        }

        usersService.getUserInfo(UUID.fromString(response.actorUUID), new VFUsersService.UserInfoCallback() {
            @Override
            public void onSuccess(UserResponse userResponse) {
                CommentContent content = new CommentContent(response, userResponse, authorIds.contains(String.valueOf(userResponse.id)));
                CommentNode node = new CommentNode(content);

                // responseUUID is the event actor, so this branch only handles the signed-in
                // user's own review being created or updated.
                if(containerType == VFCommentsContainerType.reviews && (action == created || action == updated) && responseUUID.equals(sessionManager.getUserUUID())) {
                    currentComment = response;
                    userCommentLoadedInterface.commentLoaded(response);
                }

                // Created comments are added to commentContents only. The picked list is filled
                // only by its own fetches.
                if(action == created) {
                    //Add the comment to the correct level
                    boolean foundParent = false;

                    //Find where to add the comment
                    for (int i = 0; i < commentContents.size(); i++) {
                        //If we work with an reviews we cannot guarantee a top level comment exists so ignore it.
                        if(commentContents.get(i).commentContent != null) {
                            // findParent looks up the new comment's parent inside each top-level
                            // tree. The first tree that returns a match receives the comment as a
                            // child, one level deeper.
                            CommentContent newParent = commentContents.get(i).commentContent.findParent(UUID.fromString(response.parentUUID));
                            if(newParent != null) {
                                content.setReplyingTo(newParent);
                                content.setLevel(newParent.getLevel() + 1);
                                newParent.getChildren().add(content);
                                foundParent = true;
                                insertWriteReplyIfNeeded(VFFilterType.allComments, newParent);
                                break;
                            }
                        }
                    }

                    if(foundParent == false) {
                        // If no parent is found, the comment becomes top-level above the first
                        // unpinned comment. For example, [pinned P, DIVIDER, C1, DIVIDER] gives
                        // insertAt 2, so it goes after P's divider. An empty list, or one holding
                        // only pinned comments, inserts at 0.
                        int insertAt = 0;
                        for (int i = 0; i < commentContents.size(); i++) {
                            // A COMMENT node always has content here, so getComment is read
                            // without a null check.
                            if (commentContents.get(i).commentNodeType == CommentNode.CommentNodeType.COMMENT && !commentContents.get(i).commentContent.getComment().isPinned) {
                                insertAt = i;
                                break;
                            }
                        }

                        commentContents.add(insertAt, node);
                        commentContents.add(insertAt + 1, new CommentNode(CommentNode.CommentNodeType.DIVIDER));
                    }

                    //Setting filter will send results back out the internface
                    setSelectedFilter(selectedFilter);

                    //Reloading comment count
                    fetchContainerData(true);
                    return;
                }

                //If the user has just liked the comment AND is already not subscribed to then show them the prompt
                if(action == liked && responseUUID.equals(sessionManager.getUserUUID()) && content.isUserSubscribedTo() == false) {
                    content.setShouldShowFollowPrompt(true);
                }

                //Lives animations purposes
                content.animated = true;

                // Both lists are updated because the same comment may appear in each as a separate
                // object.
                updateComment(commentContents, content);
                updateComment(featuredCommentContents, content);
            }

            @Override
            public void onError(NetworkError error) {
            }
        });
    }

    /**
     * Adds at most one WRITE_REPLY row per parent, placed right after the parent's top-level node.
     * Nothing is added when the container has expired or when the parent is not a top-level node
     * in this list. It reads commentContainerSettings, so it only works after a container load.
     */
    private void insertWriteReplyIfNeeded(VFFilterType filteredBy, CommentContent replyingTo) {
        if(commentContainerSettings.isExpired()) return;

        List<CommentNode> nodes = commentContentsToUse(filteredBy);
        for (CommentNode node : nodes) {
            // WRITE_REPLY rows carry the content of the comment they reply to, which is how an
            // existing box for this parent is found.
            if(node.commentNodeType == CommentNode.CommentNodeType.WRITE_REPLY && node.commentContent.getComment().contentUUID.equals(replyingTo.getComment().contentUUID)) {
                //We dont need to add it
                return;
            }
        }

        // The loop above has already returned if a box exists, so the match here is the comment
        // node itself. The last matching index is kept.
        Integer parentIndex = null;
        for (int i = 0; i < nodes.size(); i++) {
            if(nodes.get(i).commentContent != null && nodes.get(i).commentContent.getComment().contentUUID.equals(replyingTo.getComment().contentUUID)) {
                parentIndex = i;
            }
        }

        if(parentIndex == null) {
            //Parent must be in different filter or something
            return;
        }

        // For example, [A, DIVIDER] with parent A becomes [A, WRITE_REPLY(A), DIVIDER].
        commentContentsToUse(filteredBy).add(parentIndex + 1, new CommentNode(CommentNode.CommentNodeType.WRITE_REPLY, replyingTo));
    }

    /**
     * Swaps a new CommentContent in for the copy with the same content UUID in one list, whether
     * it is a top-level node or a nested reply. The existing children are carried over, and their
     * replyingTo links are pointed at the new object. The loop does not stop at the first hit and
     * publishes again on each hit.
     */
    private void updateComment(List<CommentNode> content, CommentContent commentContent) {
        for (int i = 0; i < content.size(); i++) {
            CommentNode currentTopComment = content.get(i);

            //Skip spots with ads in them
            if(currentTopComment.commentContent == null) {
                continue;

            }
            //If it's at the base! This may have updated children
            if(currentTopComment.commentContent.getComment().contentUUID.equals(commentContent.getComment().contentUUID)) {
                //Set inner comments if top level
                commentContent.setChildren(currentTopComment.commentContent.getChildren());
                for (CommentContent child : commentContent.getChildren()) {
                    child.setReplyingTo(commentContent);
                }
                content.get(i).commentContent = commentContent;
                setSelectedFilter(selectedFilter);
            } else {
                //Could be in here somewhere!
                CommentContent parent = currentTopComment.commentContent.findParent(UUID.fromString(commentContent.getComment().parentUUID));

                if(parent != null) {
                    commentContent.setReplyingTo(parent);
                    commentContent.setLevel(parent.getLevel() + 1); //Set self level based on assumed parents level

                    for (int j = 0; j < parent.getChildren().size(); j++) {
                        CommentContent child = parent.getChildren().get(j);
                        if(child.getComment().contentUUID.equals(commentContent.getComment().contentUUID)) {
                            for (CommentContent innerChild : child.getChildren()) {
                                innerChild.setReplyingTo(commentContent);
                            }
                            commentContent.setChildren(child.getChildren());
                            // The new object replaces the old child at the same index, so the
                            // sibling order is kept.
                            parent.getChildren().set(j, commentContent);
                        }
                    }
                    setSelectedFilter(selectedFilter);
                }
            }
        }
    }

    /**
     * Loads the next page of replies for one comment and marks it as loading. The cursor is the
     * contentUUID of its last loaded child, or null when it has none, so reply pages continue from
     * the end of the current children.
     */
    private void fetchCommentReplies(final CommentContent parent) {
        parent.setLoadingChildren(true);

        String startingFrom = parent.getChildren().size() > 0 ? parent.getChildren().get(parent.getChildren().size() - 1).getComment().contentUUID.toString() : null;

        // The interaction is logged before the request, whatever its outcome.
        logInteractionEvent();

        if(containerType == VFCommentsContainerType.conversations) {
            liveCommentsService.getCommentReplies(sectionUUID, commentContainerUUID, UUID.fromString(parent.getComment().contentUUID), paginationSize, startingFrom, syndicationKey, new VFLiveCommentsService.GetCommentsCallback() {
                @Override
                public void onSuccess(CommentsListResponse response) {
                    processNewReplies(response, parent);
                }

                @Override
                public void onError(NetworkError error) {
                    //Dont show the spinner??
                }
            });
        } else {
            liveReviewsService.getCommentReplies(sectionUUID, commentContainerUUID, UUID.fromString(parent.getComment().contentUUID), paginationSize, startingFrom, syndicationKey, new LiveReviewsService.GetCommentsCallback() {
                @Override
                public void onSuccess(CommentsListResponse response) {
                    processNewReplies(response, parent);
                }

                @Override
                public void onError(NetworkError error) {
                    //Dont show the spinner??
                }
            });

        }
    }

    /**
     * Merges a reply page into the parent's children. Only direct replies are attached, and the
     * children are sorted by creation date after each addition. An empty page just clears the
     * loading state. The loading flag is cleared only when at least one reply is attached, or when
     * the page is empty.
     */
    private void processNewReplies(final CommentsListResponse response, final CommentContent parent) {
        if(response == null) { return; }

        if(response.contents.isEmpty()) {
           parent.setLoadingChildren(false);
           setSelectedFilter(selectedFilter);
           return;
       }

       List<Pair<UUID, String>> userList = new ArrayList<>();

       // Uses the same host-or-site-domain rule as fetchUsersForComments for the user lookup
       // pairs.
       for (CommentResponse comment : response.contents) {
           URL aURL = null;
           String ocn = comment.metadata.originUrl;
           try {
               aURL = new URL(ocn);
               userList.add(new Pair<>(UUID.fromString(comment.actorUUID), aURL.getHost()));
           } catch (MalformedURLException e) {
               e.printStackTrace();
               userList.add(new Pair<>(UUID.fromString(comment.actorUUID), DorvoLia.siteDomain));
           }
       }

       usersService.getUsersInfo(userList, new VFUsersService.UsersInfoCallback() {
           @Override
           public void onSuccess(List<UserResponse> responses) {
               for (int i = 0; i < response.contents.size(); i++) {
                   // As in the page path, users are matched to replies by index.
                   UserResponse user = responses.get(i);
                   //In theory all users should exist
                   if(user != null) {
                       CommentResponse commentResponse = response.contents.get(i);
                       CommentContent content = new CommentContent(commentResponse, user, authorIds.contains(String.valueOf(user.id)));
                       // Only attach replies that belong directly to this parent
                       if(content.getComment().parentUUID.equals(parent.getComment().contentUUID)) {
                           content.setLevel(parent.getLevel() + 1);

                           content.setReplyingTo(parent);

                           parent.getChildren().add(content);
                           // The sort is ascending by dateCreated, so replies that arrive out of
                           // order end up oldest first.
                           Collections.sort(parent.getChildren(), new Comparator<CommentContent>() {
                               @Override
                               public int compare(CommentContent o1, CommentContent o2) {
                                   return o1.getComment().dateCreated.compareTo(o2.getComment().dateCreated);
                               }
                           });
                           // The reply box is placed in the list of the current filter, which is
                           // not always the list the parent came from.
                           insertWriteReplyIfNeeded(selectedFilter, parent);
                           parent.setLoadingChildren(false);
                       }
                   }
               }
               setSelectedFilter(selectedFilter);
           }

           @Override
           public void onError(NetworkError error) {
               //Dont show the spinner??
           }
       });
    }


    //Helper functions
    private List<CommentNode> commentContentsToUse(VFFilterType filteredBy) {
        //Always use all if it's not featured
        if(filteredBy == VFFilterType.allComments) {
            return commentContents;
        }
        return featuredCommentContents;
    }

    //Ad functions
    private void insertAdIfNeeded(VFFilterType filteredBy) {
        if(adInterval == 0) {
            return;
        }

        //Find the position after the last ad in this list
        int insertIndex = 0;
        int adCount = 0;
        for (int i = 0; i < commentContentsToUse(filteredBy).size(); i++) {
            if(commentContentsToUse(filteredBy).get(i).commentNodeType == CommentNode.CommentNodeType.AD) {
               // insertIndex ends just past the last ad, and adCount is the total number of ads.
               // That total is passed on as the index of the next ad.
               insertIndex = i + 1; //Always equal to the last ad index
               adCount++;
            }
        }

        //If no previous ads exist in this list
        if(insertIndex == 0) {
            int commentCount = 0;
            for (int i = 0; i < commentContentsToUse(filteredBy).size(); i++) {
                if (commentContentsToUse(filteredBy).get(i).commentNodeType == CommentNode.CommentNodeType.COMMENT) {
                    commentCount++;
                }
            }

            // For example, with firstAdPosition 0 the check before the first comment already
            // matches, and the ad goes at the top.
            if(commentCount == firstAdPosition) {
                insertAd(adCount, filteredBy);
            }
        } else {
            int commentCount = 0;
            for (int i = insertIndex; i < commentContentsToUse(filteredBy).size(); i++) {
                if (commentContentsToUse(filteredBy).get(i).commentNodeType == CommentNode.CommentNodeType.COMMENT) {
                    commentCount++;
                }
            }

            // This means at least adInterval comments since the last ad. With an interval of 4,
            // the fifth run of the check after four comments adds the ad.
            if(commentCount > adInterval - 1) {
                insertAd(adCount, filteredBy);
            }
        }
    }

    /**
     * Does nothing without an ad interface. The ad is logged before the view is generated, so a
     * null view from the host is still counted while no row is added. A generated ad is appended
     * at the end of the list together with a divider.
     */
    private void insertAd(int adCount, VFFilterType filteredBy) {
        if(adInterface != null) {
            analyticsService.logTrackAd(containerId,
                    sectionUUID,
                    articleMetadata,
                    "custom",
                    containerType == VFCommentsContainerType.conversations ? "vf-conversations" : "vf-livereviews",
                    containerType == VFCommentsContainerType.conversations ? "vf-conversations" : "vf-livereviews",
                    commentContainerUUID,
                    commentContents.size(),
                    firstAdPosition,
                    paginationSize,
                    repliesSize,
                    commentCount,
                    adInterval,
                    scrollDepth,
                    "main_thread"
            );

            ViewGroup adView = adInterface.generateAd(null, adCount);
            if(adView == null) {
                return;
            }
            CommentNode node = new CommentNode(adView);
            commentContentsToUse(filteredBy).add(node);
            commentContentsToUse(filteredBy).add(new CommentNode(CommentNode.CommentNodeType.DIVIDER));
        }
    }

    //Reports whether the height changed by more than one pixel since the last call
    public boolean shouldUpdateHeight(int newestHeight) {
        if(lastHeight == 0) {
            lastHeight = newestHeight;
            return true;
        }

        if(Math.abs(lastHeight - newestHeight) > 1) {
            lastHeight = newestHeight;
            return true;
        }

        lastHeight = newestHeight;
        return false;
    }


    /**
     * Reports an ad's view once per node UUID. Later calls for the same ad return early, so
     * scrolling back does not log it again.
     */
    public void logAdView(int position, CommentNode node) {
        if(viewedAds.contains(node.uuid)) {
            return;
        }

        viewedAds.add(node.uuid);

        analyticsService.logTrackAdView(containerId,
                sectionUUID,
                articleMetadata,
                "custom",
                containerType == VFCommentsContainerType.conversations ? "vf-conversations" : "vf-livereviews",
                containerType == VFCommentsContainerType.conversations ? "vf-conversations" : "vf-livereviews",
                commentContainerUUID,
                position,
                firstAdPosition,
                paginationSize,
                repliesSize,
                commentCount,
                adInterval,
                scrollDepth,
                "main_thread"
        );
    }

    /**
     * Reads the interval and the first position from the interface once. It must be set before
     * pages load for ads to appear, and a null argument throws at getAdInterval.
     */
    public void setAdInterface(VFAdInterface adInterface) {
        this.adInterface = adInterface;
        adInterval = adInterface.getAdInterval(null);
        firstAdPosition = adInterface.getFirstAdPosition(null);
    }

    /**
     * Only CommentContent objects built after this call use the new list. Existing nodes keep the
     * author mark they were built with.
     */
    public void setAuthorIds(List<String> authorIds) {
        this.authorIds = authorIds;
    }

    public VFFilterType getSelectedFilter() { return selectedFilter; }
    /**
     * The central publish step. The list is looked up when the posted runnable runs on the main
     * thread, so the UI gets the live list as it is then, not a snapshot. filterUpdatedInterface
     * is called on the caller's thread before that post runs.
     */
    public void setSelectedFilter(VFFilterType type) {
        selectedFilter = type;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                commentsLoadedInterface.commentsLoaded(commentContentsToUse(type));
            }
        });
        filterUpdatedInterface.onFilterUpdated(type);
    }

    /**
     * Logs the change with the old sort, then stores the new one. Once the container has loaded,
     * it replaces the all-comments list with an empty one and fetches the first page again. The
     * picked list is not touched.
     */
    public void setSelectedSort(VFSortType sort) {
        analyticsService.logSortChange(containerId, sectionUUID, articleMetadata, sort.toString(), sort.toString(), selectedSort.toString());
        selectedSort = sort;
        if(commentContainerUUID == null) return;

        hasMoreComments = true;
        commentLoadingInterface.commentContainerCanLoadMore(true);

        commentContents = new ArrayList<>();

        fetchComments(null, VFFilterType.allComments);
    }

    public VFSortType getSelectedSort() { return selectedSort; }
    /**
     * The label for mostLiked depends on the container type. bottomPickerSelected maps these same
     * strings back to sorts, so the two have to stay in step.
     */
    public String getSelectedSortName() {
        switch(selectedSort) {
            case newest:
                return DorvoLia.translationsService.getLocalizedString(StringKey.newest);
            case oldest:
                return DorvoLia.translationsService.getLocalizedString(StringKey.oldest);
            case mostLiked:
                if(this.containerType == VFCommentsContainerType.conversations) {
                    return DorvoLia.translationsService.getLocalizedString(StringKey.mostLikes);
                }
                return DorvoLia.translationsService.getLocalizedString(StringKey.mostHelpful);
            case mostReplies:
                return DorvoLia.translationsService.getLocalizedString(StringKey.mostReplies);
            default:
                return "";
        }
    }

    /**
     * Dispatches a websocket event by its action. Typing events are forwarded to the UI. Updates
     * fetch the content again. Counter and state actions patch the comment in place. Created
     * events either insert the user's own comment or count new top-level comments from others.
     * Notified events refresh the bell count. Any other action is ignored.
     */
    @Override
    public void onNewEvent(final EventResponse newEvent) {
        //User typing
        if(newEvent.event.action == started_typing) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    userTypingInterface.userTypingStatusUpdated(true);
                }
            });

        //Content updated
        } else if(newEvent.event.action == updated) {
            // An update whose content is the container itself only refreshes the container
            // quietly.
            if(newEvent.event.contentUUID.equals(newEvent.event.containerUUID)) {
                fetchContainerData(true);
            } else {
                fetchContent(UUID.fromString(newEvent.event.contentUUID), newEvent.event.action, newEvent.event.actorUUID);
            }
        //Content deleted/disabled/spammed etc or received like/dislike etc
        } else if(newEvent.event.action == liked ||
                newEvent.event.action == disliked ||
                newEvent.event.action == unliked ||
                newEvent.event.action == undisliked ||
                newEvent.event.action == disabled ||
                newEvent.event.action == visible ||
                newEvent.event.action == spammed ||
                newEvent.event.action == pinned ||
                newEvent.event.action == unpinned ||
                newEvent.event.action == picked ||
                newEvent.event.action == unpicked ||
                newEvent.event.action == flagged ||
                newEvent.event.action == flags_cleared) {
            // The comment is looked up in both lists because each may hold its own copy. A list
            // that lacks it gives null, and that holder is skipped.
            CommentContent featuredHolder = findComment(UUID.fromString(newEvent.event.contentUUID), featuredCommentContents);
            CommentContent mainHolder = findComment(UUID.fromString(newEvent.event.contentUUID), commentContents);

            List<CommentContent> holders = new ArrayList<>();
            holders.add(featuredHolder);
            holders.add(mainHolder);

            for (CommentContent holder : holders) {
                if(holder == null) {
                    continue;
                }
                //If the event action UUID matches the current user we know it's an echo. That or it's another session for the current user.
                if (newEvent.event.actorUUID != null && newEvent.event.actorUUID.equals(sessionManager.getUserUUID())) {
                    if(newEvent.event.action == liked) {
                        List<CommentResponse.CommentAction> newActions = new ArrayList<>();
                        for (CommentAction action : holder.getComment().actions) {
                            if(action != like) {
                                newActions.add(action);
                            }
                        }
                        holder.getComment().actions = newActions;
                        holder.getComment().actions.add(like);
                    } else if(newEvent.event.action == undisliked) {
                        List<CommentResponse.CommentAction> newActions = new ArrayList<>();
                        for (CommentAction action : holder.getComment().actions) {
                            if(action != dislike) {
                                newActions.add(action);
                            }
                        }
                        holder.getComment().actions = newActions;
                    } else if(newEvent.event.action == disliked) {
                        List<CommentResponse.CommentAction> newActions = new ArrayList<>();
                        for (CommentAction action : holder.getComment().actions) {
                            if(action != dislike) {
                                newActions.add(action);
                            }
                        }
                        holder.getComment().actions = newActions;
                        holder.getComment().actions.add(dislike);
                    } else if (newEvent.event.action == unliked) {
                        List<CommentResponse.CommentAction> newActions = new ArrayList<>();
                        for (CommentAction action : holder.getComment().actions) {
                            if (action != like) {
                                newActions.add(action);
                            }
                        }
                        holder.getComment().actions = newActions;
                    } else if(newEvent.event.action == flagged) {
                        //Insert flag
                        //If flag was not already inserted
                        if(holder.getComment().actions.contains(flag) == false) {
                            holder.getComment().actions.add(flag);
                        }
                    }

                    //This action came from current user, lets show them a subscription prompt if not already subscribed
                    if(newEvent.event.action == liked && !holder.isUserSubscribedTo()) {
                        holder.setShouldShowFollowPrompt(true);
                    }
                }

                // Each payload field is applied only when present, so a null leaves the local
                // value as it was.
                if(newEvent.event.payload.totalLikes != null) {
                    holder.getComment().totalLikes = newEvent.event.payload.totalLikes;
                }
                if(newEvent.event.payload.totalDislikes != null) {
                    holder.getComment().totalDislikes = newEvent.event.payload.totalDislikes;
                }
                if(newEvent.event.payload.totalFlags != null) {
                    holder.getComment().totalFlags = newEvent.event.payload.totalFlags;
                }
                if(newEvent.event.payload.isPicked != null) {
                    holder.getComment().isPicked = newEvent.event.payload.isPicked;
                }
                if(newEvent.event.payload.isPinned != null) {
                    holder.getComment().isPinned = newEvent.event.payload.isPinned;
                }

                if(newEvent.event.payload.state != null) {
                    // valueOf throws IllegalArgumentException if the payload state is not a
                    // CommentState name.
                    holder.getComment().state = CommentResponse.CommentState.valueOf(newEvent.event.payload.state);
                }
            }

            // The patched holders are put back through updateComment, which also publishes the
            // list again.
            if(featuredHolder != null) { updateComment(featuredCommentContents, featuredHolder); }
            if(mainHolder != null) { updateComment(commentContents, mainHolder); }

        //Content created
        } else if(newEvent.event.action == created) {

            UserResponse currentUser = sessionManager.getCurrentUser();

            // The user's own new comment is fetched and inserted through processComment. For other
            // actors, only comments whose parent is the container are counted, and their replies
            // are ignored.
            if(currentUser != null && newEvent.event.actorUUID.equals(currentUser.uuid)) {
                fetchContent(UUID.fromString(newEvent.event.contentUUID), newEvent.event.action, newEvent.event.actorUUID);
            } else if(newEvent.event.payload != null && newEvent.event.payload.parentUUID != null && newEvent.event.payload.parentUUID.equals(this.commentContainerUUID.toString())) {
                //Comment we care about
                commentsCreatedSince = commentsCreatedSince + 1;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        newContentNotificationInterface.newCommentNotification(commentsCreatedSince);
                    }
                });
            }
        //A notification event refreshes the notifications
        } else if(newEvent.event.action == notified){
            this.getNotifications();
        }
    }


    /**
     * Returns the first CommentContent, searched through each node's tree with find, whose content
     * matches the UUID. Rows without content are skipped, and null is returned when nothing
     * matches.
     */
    private CommentContent findComment(UUID contentUUID, List<CommentNode> source) {
        for (CommentNode node : source) {
            if(node.commentContent == null) {
                continue;
            }
            final CommentContent content = node.commentContent.find(contentUUID);
            if(content != null) {
                return content;

            }
        }
        return null;
    }

    //Action functions
    public String feedbackUrl() {
        if(this.bootstrapService.getBootstrapResponse() == null) {
            return null;
        }
        return this.bootstrapService.getBootstrapResponse().settings.feedbackSurveySdkURL;
    }

    /**
     * The null check on the boxed flag comes before the comparison with 1, which would otherwise
     * unbox a null.
     */
    public boolean isFeedbackEnabled() {
        return this.bootstrapService.getBootstrapResponse() != null && this.bootstrapService.getBootstrapResponse().settings.feedbackSurveySdkEnabled != null && this.bootstrapService.getBootstrapResponse().settings.feedbackSurveySdkEnabled == 1;
    }

    /**
     * Logged out, this asks the host for an auth prompt with the header type. Logged in, it asks
     * to open the user's own profile. Nothing is sent when no actions callback is set.
     * UUID.fromString throws if the stored user UUID is malformed.
     */
    public void userProfileClicked() {
        if(sessionManager.isLoggedIn() == false) {
            if(actionsCallback != null) {
                VFActionData data = new VFActionData();
                data.setAuthPromptType(VFAuthPromptType.header);
                actionsCallback.onNewAction(VFActionType.authPressed, data);
            }
        } else {
            if(actionsCallback == null) return;
            UUID userUUID = UUID.fromString(sessionManager.getUserUUID());
            if(userUUID != null) {
                VFActionData data = new VFActionData();
                data.setOpenProfileAction(new VFOpenProfileAction(userUUID));
                actionsCallback.onNewAction(VFActionType.openProfilePressed, data);
            }
        }
    }

    /**
     * Like userProfileClicked, but the logged-in path opens the profile in feed presentation. The
     * bell click is logged whether or not anything was sent to the host.
     */
    public void notificationBellClicked() {
        if(sessionManager.isLoggedIn() == false) {
            if(actionsCallback != null) {
                VFActionData data = new VFActionData();
                data.setAuthPromptType(VFAuthPromptType.bellPressed);
                actionsCallback.onNewAction(VFActionType.authPressed, data);
            }
        } else {
            UUID userUUID = UUID.fromString(sessionManager.getUserUUID());
            if(userUUID != null && actionsCallback != null) {
                VFActionData data = new VFActionData();
                data.setOpenProfileAction(new VFOpenProfileAction(userUUID, VFProfilePresentationType.feed));
                actionsCallback.onNewAction(VFActionType.openProfilePressed, data);
            }
        }

        analyticsService.logConversationsBellClick(this.containerId, this.sectionUUID, this.commentContainerUUID, this.articleMetadata);
    }

    public void loadReplies(CommentContent content) {
        fetchCommentReplies(content);
    }

    /**
     * Sends only the unflag request. No local state is changed here. Flag counts come back through
     * the flagged and flags_cleared event branch.
     */
    public void unflagComment(CommentResponse comment) {
        if(containerType == VFCommentsContainerType.conversations) {
            liveCommentsService.unflagComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), syndicationKey, new VFLiveCommentsService.UnflagCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO Insert things
                }

                @Override
                public void onError(NetworkError error) {
                    //TODO handle error
                }
            });
        } else {
            liveReviewsService.unflagComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), syndicationKey, new LiveReviewsService.UnflagCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO Insert things
                }

                @Override
                public void onError(NetworkError error) {
                    //TODO handle error
                }
            });
        }
    }

    /**
     * Logged in with reporting reasons enabled, the UI is asked to collect a reason. Otherwise the
     * flag is sent directly with a null reason. Logged out, the attempt is logged and auth is
     * requested. No local flag marker is set in this method.
     */
    public void flagComment(CommentResponse comment) {
        if(sessionManager.isLoggedIn()) {
            if(bootstrapService.getBootstrapResponse() != null && bootstrapService.getBootstrapResponse().settings != null && bootstrapService.getBootstrapResponse().settings.enableReportingReasons == 1) {
                flagReasonInterface.flagComment(comment);
                return;
            }

            if(containerType == VFCommentsContainerType.conversations) {
                liveCommentsService.flagComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), null, syndicationKey, new VFLiveCommentsService.FlagCommentCallback() {
                    @Override
                    public void onSuccess(Void v) {
                        //TODO Insert things
                    }

                    @Override
                    public void onError(NetworkError error) {
                        //TODO handle error
                    }
                });
            } else {
                liveReviewsService.flagComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), null, syndicationKey, new LiveReviewsService.FlagCommentCallback() {
                    @Override
                    public void onSuccess(Void v) {
                        //TODO Insert things
                    }

                    @Override
                    public void onError(NetworkError error) {
                       //TODO handle error
                    }
                });
            }
        }
        else {
            analyticsService.logEventAttemptedAction("livecomments_comment_flag", containerId, sectionUUID, articleMetadata);

            if(actionsCallback != null) {
                VFActionData data = new VFActionData();
                data.setAuthPromptType(VFAuthPromptType.flag);
                actionsCallback.onNewAction(VFActionType.authPressed, data);
            }
        }
    }

    /**
     * user.uuid must be a valid UUID string, or fromString throws before anything is sent.
     */
    public void openProfile(UserResponse user) {
        if(actionsCallback == null) return;
        VFActionData data = new VFActionData();
        data.setOpenProfileAction(new VFOpenProfileAction(UUID.fromString(user.uuid)));
        actionsCallback.onNewAction(VFActionType.openProfilePressed, data);
    }

    /**
     * The action is always sent to the host. When logged out it is also stored, so
     * consumePendingAction can replay it after the next auth change.
     */
    public void replyComment(CommentResponse comment) {
        if(actionsCallback == null) return;
        VFNewCommentAction newCommentAction = new VFNewCommentAction(VFNewCommentAction.VFNewCommentActionType.reply, UUID.fromString(comment.contentUUID));

        VFActionData data = new VFActionData();
        data.setNewCommentAction(newCommentAction);

        //If user isn't logged in grab the action so we we can write the comment after the user logs in.
        if(!sessionManager.isLoggedIn()) {
            pendingAction = data;
            pendingActionType = VFActionType.writeNewCommentPressed;
        }

        actionsCallback.onNewAction(VFActionType.writeNewCommentPressed, data);
    }

    /**
     * Replays the stored action once and clears it. Without an actions callback the action stays
     * stored.
     */
    public void consumePendingAction() {
        if(actionsCallback == null) return;

        if(pendingAction != null) {
            actionsCallback.onNewAction(pendingActionType, pendingAction);
            pendingAction = null;
        }
    }

    /**
     * Same storage rule as replyComment, plus an analytics event for the attempted post while
     * logged out.
     */
    public void writeCommentPressed() {
        if(actionsCallback == null) return;

        VFActionData data = new VFActionData();
        data.setNewCommentAction(new VFNewCommentAction(VFNewCommentAction.VFNewCommentActionType.create));

        //If user isn't logged in grab the action so we we can write the comment after the user logs in.
        if(!sessionManager.isLoggedIn()) {
            analyticsService.logEventAttemptedAction("comment_post", containerId, sectionUUID, articleMetadata);
            pendingAction = data;
            pendingActionType = VFActionType.writeNewCommentPressed;
        }
        actionsCallback.onNewAction(VFActionType.writeNewCommentPressed, data);
    }

    /**
     * Builds an edit action for the comment and sends it to the host. When logged out the data is
     * also stored as the pending action.
     */
    public void editComment(CommentResponse comment) {
        if(actionsCallback == null) return;
        VFNewCommentAction newCommentAction = new VFNewCommentAction(VFNewCommentAction.VFNewCommentActionType.edit, UUID.fromString(comment.contentUUID));
        VFActionData data = new VFActionData();
        data.setNewCommentAction(newCommentAction);

        //If user isn't logged in grab the action so we we can edit the comment after the user logs in.
        if(!sessionManager.isLoggedIn()) {
            pendingAction = data;
        }

        actionsCallback.onNewAction(VFActionType.writeNewCommentPressed, data);
    }

    /**
     * Conversations use the comment delete call. Every other type deletes through the reviews
     * service.
     */
    public void deleteContent(final CommentContent commentContentToDelete) {
        if(containerType == VFCommentsContainerType.conversations) {
            deleteComment(commentContentToDelete);
        } else {
            deleteReview(commentContentToDelete.getComment());
        }
    }

    /**
     * The local removal in performDelete only happens after the server confirms. Failures leave
     * the lists unchanged.
     */
    public void deleteReview(final CommentResponse commentContentToDelete) {
        liveReviewsService.deleteComment(sectionUUID, commentContainerUUID, UUID.fromString(commentContentToDelete.contentUUID), syndicationKey, new LiveReviewsService.DeleteCommentCallback() {
            @Override
            public void onSuccess(Void v) {
                performDelete(commentContentToDelete);
            }

            @Override
            public void onError(NetworkError error) {
                // TODO: Show generic error message
            }
        });
    }

    private void deleteComment(final CommentContent commentContentToDelete) {
        liveCommentsService.deleteComment(sectionUUID, commentContainerUUID, UUID.fromString(commentContentToDelete.getComment().contentUUID), syndicationKey, new VFLiveCommentsService.DeleteCommentCallback() {
            @Override
            public void onSuccess(Void v) {
                performDelete(commentContentToDelete.getComment());
            }

            @Override
            public void onError(NetworkError error) {
                // TODO: Show generic error message
            }
        });
    }

    /**
     * Removes the comment from both lists, reloads the count quietly and publishes again. For
     * reviews, it clears the user's own review when that is the one deleted.
     */
    private void performDelete(CommentResponse commentContentToDelete) {
        deleteCommentFrom(commentContentToDelete, featuredCommentContents);
        deleteCommentFrom(commentContentToDelete, commentContents);

        fetchContainerData(true);

        setSelectedFilter(selectedFilter);

        if(containerType == VFCommentsContainerType.reviews && currentComment != null && commentContentToDelete.contentUUID.equals(currentComment.contentUUID)) {
            currentComment = null;
            userCommentLoadedInterface.commentLoaded(null);
        }
    }

    /**
     * Walks the rows backwards so removals do not shift rows not yet visited. A comment that still
     * has replies not marked deleted is kept and marked deleted. One without such replies is
     * removed, together with its divider or its entry in the parent's children.
     */
    private void deleteCommentFrom(CommentResponse commentContentToDelete, List<CommentNode> source) {
        for(int i = source.size() - 1; i >= 0; i--) {
            CommentContent content = source.get(i).commentContent;

            if(content == null) {
                continue;
            }

            //Currently a top level comment to be deleted
            if(content.getComment().contentUUID.equals(commentContentToDelete.contentUUID)) {
                //Count existing replies
                int replies = 0;
                //Count all visible replies
                for(int s = 0; s < content.getChildren().size(); s++) {
                    if(content.getChildren().get(s).getComment().state != CommentResponse.CommentState.deleted) {
                        replies = replies + 1;
                    }
                }

                //If replies then set comment state to deleted
                if(replies > 0) {
                    content.getComment().state = CommentResponse.CommentState.deleted;
                    content.getComment().simplifiedState = CommentResponse.CommentState.deleted.toString();
                //No replies! Remove from the list
                } else {
                    source.remove(i);
                    //Make sure to also remove following divider
                    if(source.size() > i && source.get(i).commentNodeType == CommentNode.CommentNodeType.DIVIDER) {
                        source.remove(i);
                    }
                }
            } else {
                // For a reply, the parent is looked up inside each top-level tree by the deleted
                // comment's parentUUID.
                CommentContent parent = content.findParent(UUID.fromString(commentContentToDelete.parentUUID));

                if(parent != null) {
                    for (int j = 0; j < parent.getChildren().size(); j++) {
                        CommentContent child = parent.getChildren().get(j);
                        if(commentContentToDelete.contentUUID.equals(child.getComment().contentUUID)) {
                            //Count existing replies
                            int replies = 0;
                            //Count all visible replies
                            for(int s = 0; s < child.getChildren().size(); s++) {
                                if(child.getChildren().get(s).getComment().state != CommentResponse.CommentState.deleted) {
                                    replies = replies + 1;
                                }
                            }

                            //If replies then set comment state to deleted
                            if(replies > 0) {
                                child.getComment().state = CommentResponse.CommentState.deleted;
                                child.getComment().simplifiedState = CommentResponse.CommentState.deleted.toString();
                            //No replies! Remove from the list
                            } else {
                                parent.getChildren().remove(child);

                                //Update parents reply count as well
                                parent.getComment().totalDirectReplies = parent.getComment().totalDirectReplies - 1;

                                //Remove reply box if necessary
                                if(parent.getChildren().isEmpty()) {
                                    //Determine if there are any 'write reply' boxes in list
                                    Integer replyBoxPosition = null;
                                    for (int s = 0; s < source.size(); s++) {
                                        if(replyBoxPosition == null && source.get(s).commentNodeType == CommentNode.CommentNodeType.WRITE_REPLY && source.get(s).commentContent.getComment().contentUUID.equals(parent.getComment().contentUUID)) {
                                            replyBoxPosition = s;
                                        }
                                    }
                                    //Remove reply box at position
                                    if(replyBoxPosition != null) {
                                        source.remove(replyBoxPosition.intValue());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Not logged in prompts for auth and returns false without a request.
     */
    public boolean followUser(final CommentContent content) {
        if(sessionManager.isLoggedIn() == false) {
            if(actionsCallback != null) {
                VFActionData data = new VFActionData();
                data.setAuthPromptType(VFAuthPromptType.followUser);
                actionsCallback.onNewAction(VFActionType.authPressed, data);
            }
            return false;
        }

        notificationsService.subscribeToUser(UUID.fromString(content.getUser().uuid), new NotificationsService.UserSubscribeCallback() {
            @Override
            public void onSuccess(UserSubscribeResponse response) {
                setSelectedFilter(selectedFilter);
            }

            @Override
            public void onError(NetworkError error) {
            }
        });
        return true;
    }

    /**
     * Updates the comment optimistically before the request. A like is removed first, then a
     * dislike is added. For example, likes 5 and dislikes 1 with [like] become likes 4 and
     * dislikes 2 with [dislike]. Server results are ignored, and later events overwrite the
     * totals.
     */
    public boolean dislikeComment(final CommentContent content) {
        if(sessionManager.isLoggedIn() == false) {
            if(actionsCallback != null) {
                VFActionData data = new VFActionData();
                data.setAuthPromptType(VFAuthPromptType.dislike);
                actionsCallback.onNewAction(VFActionType.authPressed, data);
            }
            analyticsService.logEventAttemptedAction("livecomments_comment_disliked", containerId, sectionUUID, articleMetadata);
            return false;
        }

        //User has already liked comment,
        if(content.getComment().actions.contains(like)) {
            //Remove like from total
            content.getComment().totalLikes = content.getComment().totalLikes - 1;

            //Remove like from actions
            List<CommentAction> newActions = new ArrayList<>();
            for (CommentAction action : content.getComment().actions) {
                if(action != like) {
                    newActions.add(action);
                }
            }
            content.getComment().actions = newActions;
        }

        content.getComment().totalDislikes = content.getComment().totalDislikes + 1;
        content.getComment().actions.add(dislike);

        // Both lists are patched and published again through updateComment before the request is
        // sent.
        updateComment(commentContents, content);
        updateComment(featuredCommentContents, content);

        if(containerType == VFCommentsContainerType.conversations) {
            liveCommentsService.dislikeComment(sectionUUID, commentContainerUUID, UUID.fromString(content.getComment().contentUUID), syndicationKey, new VFLiveCommentsService.DislikeCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }

                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
        } else {
            liveReviewsService.dislikeComment(sectionUUID, commentContainerUUID, UUID.fromString(content.getComment().contentUUID), syndicationKey, new LiveReviewsService.DislikeCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }

                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
        }

        return true;
    }

    /**
     * The counterpart of dislikeComment. The dislike total and marker are removed only if a
     * dislike is present, and the lists are still published again and the request sent either way.
     */
    public boolean undislikeComment(final CommentContent content) {
        if(sessionManager.isLoggedIn() == false) {
            if(actionsCallback != null) {
                VFActionData data = new VFActionData();
                data.setAuthPromptType(VFAuthPromptType.dislike);
                actionsCallback.onNewAction(VFActionType.authPressed, data);
            }
            return false;
        }

        if(content.getComment().actions.contains(dislike)) {
            //Remove dislike from total
            content.getComment().totalDislikes = content.getComment().totalDislikes - 1;

            //Remove dislike from actions
            List<CommentAction> newActions = new ArrayList<>();
            for (CommentAction action : content.getComment().actions) {
                if(action != dislike) {
                    newActions.add(action);
                }
            }
            content.getComment().actions = newActions;
        }

        //Update view
        updateComment(commentContents, content);
        updateComment(featuredCommentContents, content);

        if(containerType == VFCommentsContainerType.conversations) {
            liveCommentsService.undislikeComment(sectionUUID, commentContainerUUID, UUID.fromString(content.getComment().contentUUID), syndicationKey, new VFLiveCommentsService.UndislikeCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }

               @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
        } else {
            liveReviewsService.undislikeComment(sectionUUID, commentContainerUUID, UUID.fromString(content.getComment().contentUUID), syndicationKey, new LiveReviewsService.UndislikeCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }

               @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
        }

        return true;
    }

    /**
     * The counterpart of dislikeComment. A dislike is removed first, then the like is added. For
     * example, likes 2 and dislikes 3 with [dislike] become likes 3 and dislikes 2 with [like].
     */
    public boolean likeComment(final CommentContent content) {
        if(sessionManager.isLoggedIn() == false) {
            if(actionsCallback != null) {
                VFActionData data = new VFActionData();
                data.setAuthPromptType(VFAuthPromptType.like);
                actionsCallback.onNewAction(VFActionType.authPressed, data);
            }
            analyticsService.logEventAttemptedAction("livecomments_comment_like", containerId, sectionUUID, articleMetadata);
            return false;
        }

        //User has already disliked comment,
        if(content.getComment().actions.contains(dislike)) {
            //Remove dislike from total
            content.getComment().totalDislikes = content.getComment().totalDislikes - 1;

            //Remove dislike from actions
            List<CommentAction> newActions = new ArrayList<>();
            for (CommentAction action : content.getComment().actions) {
                if(action != dislike) {
                    newActions.add(action);
                }
            }
            content.getComment().actions = newActions;
        }

        content.getComment().totalLikes = content.getComment().totalLikes + 1;
        content.getComment().actions.add(like);

        updateComment(commentContents, content);
        updateComment(featuredCommentContents, content);

        if(containerType == VFCommentsContainerType.conversations) {
            liveCommentsService.likeComment(sectionUUID, commentContainerUUID, UUID.fromString(content.getComment().contentUUID), syndicationKey, new VFLiveCommentsService.LikeCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }

                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
        } else {
            liveReviewsService.likeComment(sectionUUID, commentContainerUUID, UUID.fromString(content.getComment().contentUUID), syndicationKey, new LiveReviewsService.LikeCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }

                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
        }

        return true;
    }

    /**
     * The counterpart of likeComment. The like total and marker are removed only if a like is
     * present, and the request is sent either way.
     */
    public boolean unlikeComment(final CommentContent content) {
        if(sessionManager.isLoggedIn() == false) {
            if(actionsCallback != null) {
                VFActionData data = new VFActionData();
                data.setAuthPromptType(VFAuthPromptType.like);
                actionsCallback.onNewAction(VFActionType.authPressed, data);
            }
            return false;
        }

        if(content.getComment().actions.contains(like)) {
            //Remove like from total
            content.getComment().totalLikes = content.getComment().totalLikes - 1;

            //Remove like from actions
            List<CommentAction> newActions = new ArrayList<>();
            for (CommentAction action : content.getComment().actions) {
                if(action != like) {
                    newActions.add(action);
                }
            }
            content.getComment().actions = newActions;
        }

        //Update view
        updateComment(commentContents, content);
        updateComment(featuredCommentContents, content);

        if(containerType == VFCommentsContainerType.conversations) {
            liveCommentsService.unlikeComment(sectionUUID, commentContainerUUID, UUID.fromString(content.getComment().contentUUID), syndicationKey, new VFLiveCommentsService.UnlikeCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }

                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
        } else {
            liveReviewsService.unlikeComment(sectionUUID, commentContainerUUID, UUID.fromString(content.getComment().contentUUID), syndicationKey, new LiveReviewsService.UnlikeCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }

                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
        }

        return true;
    }

    /**
     * The result is the comment's origin URL followed by '?' and a fixed share marker that ends
     * with the lowercased content UUID.
     */
    public String getTextToShare(CommentContent comment) {
        String extra = "__vfz=medium%3Dcomment_share#vf-" + comment.getComment().contentUUID.toLowerCase();
        return comment.getComment().metadata.originUrl + "?" + extra;
    }

    //Admin actions
    public void spamComment(CommentResponse comment) {
        if(containerType == VFCommentsContainerType.reviews) {
            liveReviewsService.spamComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), syndicationKey, new LiveReviewsService.SpamCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }
    
                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
            return;
        }
        liveCommentsService.spamComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), syndicationKey, new VFLiveCommentsService.SpamCommentCallback() {
            @Override
            public void onSuccess(Void v) {
                //TODO: Send in updates/errors
            }

            @Override
            public void onError(NetworkError error) {
                //TODO: Send in updates/errors
            }
        });
    }

    /**
     * Same routing as spamComment. Only the request is sent.
     */
    public void unspamComment(CommentResponse comment) {
        if(containerType == VFCommentsContainerType.reviews) {
            liveReviewsService.unspamComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), syndicationKey, new LiveReviewsService.UnspamCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }
    
                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
            return;
        }
        liveCommentsService.unspamComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), syndicationKey, new VFLiveCommentsService.UnspamCommentCallback() {
            @Override
            public void onSuccess(Void v) {
                //TODO: Send in updates/errors
            }

            @Override
            public void onError(NetworkError error) {
                //TODO: Send in updates/errors
            }
        });
    }

    /**
     * Sent only for conversations. For other container types the call does nothing.
     */
    public void removeTopComment(CommentResponse comment) {
        if(containerType == VFCommentsContainerType.conversations) {
            liveCommentsService.removeTopComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), syndicationKey, new VFLiveCommentsService.RemoveTopCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }

                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
        }
    }

    /**
     * Sent only for conversations. For other types nothing is sent.
     */
    public void makeTopComment(CommentResponse comment) {
        if(containerType == VFCommentsContainerType.conversations) {
            liveCommentsService.makeTopComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), syndicationKey, new VFLiveCommentsService.TopCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }

                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
        }
    }

    /**
     * Same routing as spamComment. The disabled and visible event branch then updates the
     * comment's state.
     */
    public void disableComment(CommentResponse comment) {
        if(containerType == VFCommentsContainerType.reviews) {
            liveReviewsService.disableComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), syndicationKey, new LiveReviewsService.DisableCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }
    
                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
            return;
        }
        liveCommentsService.disableComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), syndicationKey, new VFLiveCommentsService.DisableCommentCallback() {
            @Override
            public void onSuccess(Void v) {
                //TODO: Send in updates/errors
            }

            @Override
            public void onError(NetworkError error) {
                //TODO: Send in updates/errors
            }
        });
    }

    /**
     * Conversations use the comments service, and every other type uses the reviews service.
     */
    public void enableComment(CommentResponse comment) {
        if(containerType == VFCommentsContainerType.conversations) {
            liveCommentsService.enableComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), syndicationKey, new VFLiveCommentsService.EnableCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }

                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
        } else {
            liveReviewsService.enableComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), syndicationKey, new LiveReviewsService.EnableCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }

                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
        }
    }

    /**
     * The pinned and unpinned events then update isPinned locally.
     */
    public void pinComment(CommentResponse comment) {
        if(containerType == VFCommentsContainerType.conversations) {
            liveCommentsService.pinComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), syndicationKey, new VFLiveCommentsService.PinCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }

                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
        } else {
            liveReviewsService.pinComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), syndicationKey, new LiveReviewsService.PinCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }

                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
        }
    }

    public void unpinComment(CommentResponse comment) {
        if(containerType == VFCommentsContainerType.conversations) {
            liveCommentsService.unpinComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), syndicationKey, new VFLiveCommentsService.UnpinCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }

                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
        } else {
            liveReviewsService.unpinComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), syndicationKey, new LiveReviewsService.UnpinCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }

                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
        }
    }

    /**
     * The picked and unpicked events then update isPicked locally.
     */
    public void removeEditorPickComment(CommentResponse comment) {
        if(containerType == VFCommentsContainerType.conversations) {
            liveCommentsService.removeEditorPickComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), syndicationKey, new VFLiveCommentsService.RemoveEditorPickCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }

                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
        } else {
            liveReviewsService.removeEditorPickComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), syndicationKey, new LiveReviewsService.RemoveEditorPickCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }

                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
        }
    }

    public void editorPickComment(CommentResponse comment) {
        if(containerType == VFCommentsContainerType.conversations) {
            liveCommentsService.editorPickComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), syndicationKey, new VFLiveCommentsService.EditorPickCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }

                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
        } else {
            liveReviewsService.editorPickComment(sectionUUID, commentContainerUUID, UUID.fromString(comment.contentUUID), syndicationKey, new LiveReviewsService.EditorPickCommentCallback() {
                @Override
                public void onSuccess(Void v) {
                    //TODO: Send in updates/errors
                }

                @Override
                public void onError(NetworkError error) {
                    //TODO: Send in updates/errors
                }
            });
        }
    }

    /**
     * Builds a moderation search query filtered by this comment's content UUID and copies the full
     * link to the clipboard as plain text with an empty label.
     */
    public void copyLinkToConsole(CommentResponse content) {
        String filter = "?filters=[{\"field\":\"content_id\",\"operator\":\"equals\",\"values\":[\"" + content.contentUUID + "\"]},{\"field\":\"service\",\"operator\":\"equals\",\"values\":[\"livecomment\"]}]";
        ClipboardManager clipboard = (ClipboardManager) DorvoLia.context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", "https://console.example/moderation/quick_search" + filter);
        clipboard.setPrimaryClip(clip);
    }

    //Notifications calls
    public void isUserSubscribedToContentContainer(NotificationsService.SubscribedContentContainerCallback callback) {
        notificationsService.isSubscribedToContentContainer(this.commentContainerUUID, callback);
    }
    
    /**
     * The container UUID is passed as both arguments. Both callbacks call onSuccess, so the caller
     * gets the same signal either way.
     */
    public void subscribeToContentContainer(final SubscriptionChangeInterface subscriptionChangeInterface) {
        notificationsService.subscribeContentContainer(commentContainerUUID, commentContainerUUID, new NotificationsService.SubscribeContentContainerCallback() {
            @Override
            public void onSuccess(ContentContainerSubscribeResponse response) {
                subscriptionChangeInterface.onSuccess();
            }

            @Override
            public void onError(NetworkError error) {
                subscriptionChangeInterface.onSuccess();
            }
        });
    }
    
    /**
     * Maps the picked option back to a sort by comparing its title with the localized labels.
     * Either the most-likes or the most-helpful label selects mostLiked. An unknown title does
     * nothing.
     */
    public void bottomPickerSelected(BottomPickerFragment picker, PickerOption option) {
        if(option.title.equals(DorvoLia.translationsService.getLocalizedString(StringKey.newest))) {
            setSelectedSort(VFSortType.newest);
        } else if(option.title.equals(DorvoLia.translationsService.getLocalizedString(StringKey.oldest))) {
            setSelectedSort(VFSortType.oldest);
        } else if(option.title.equals(DorvoLia.translationsService.getLocalizedString(StringKey.mostReplies))) {
            setSelectedSort(VFSortType.mostReplies);
        } else if(option.title.equals(DorvoLia.translationsService.getLocalizedString(StringKey.mostLikes)) || option.title.equals(DorvoLia.translationsService.getLocalizedString(StringKey.mostHelpful))) {
            setSelectedSort(VFSortType.mostLiked);
        }
    }
    
    /**
     * As with subscribing, both callbacks report onSuccess to the caller.
     */
    public void unsubscribeFromContentContainer(final SubscriptionChangeInterface subscriptionChangeInterface) {
        notificationsService.unsubscribeContentContainer(commentContainerUUID, new NotificationsService.UnsubscribeContentContainerCallback() {
            @Override
            public void onSuccess() {
                subscriptionChangeInterface.onSuccess();
            }

            @Override
            public void onError(NetworkError error) {
                subscriptionChangeInterface.onSuccess();
            }
        });
    }

    /**
     * Counts new items as every broadcast plus every notification group holding at least one
     * payload with status new. For example, 2 broadcasts and groups [new, seen] and [seen] give 3.
     * A null response, or one with both lists empty, reports 0. Errors leave the last count as it
     * was.
     */
    private void getNotifications() {
        notificationsService.getUserNotifications(new NotificationsService.UserNotificationsCallback() {
            @Override
            public void onSuccess(AllNotificationsResponse response) {
                if(response == null || (response.notifications.size() == 0 && response.broadcasts.size() == 0)) {
                    notificationsCountLoadedInterface.notificationsCountLoaded(0);
                    return;
                }

                int newNotifications = 0;

                for (AllNotificationsResponse.BroadcastResponse broadcast : response.broadcasts) {
                    //TODO modify this if we handle seen broadcasts
                    newNotifications++;
                }

                for (AllNotificationsResponse.NotificationResponse notification : response.notifications) {
                    boolean modified = false;
                    for (AllNotificationsResponse.NotificationPayload payload : notification.notifications) {
                        if(payload.status.equals("new")) {
                            modified = true;
                        }
                    }
                    if(modified) {
                        newNotifications ++;
                    }
                }
                notificationsCountLoadedInterface.notificationsCountLoaded(newNotifications);
            }

            @Override
            public void onError(NetworkError error) {
            }
        });
    }

    /**
     * Applying the current sort again clears the all-comments list and fetches it again, so the
     * mute change shows up in the rows.
     */
    private BroadcastReceiver muteChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //User mute update fetch new items
            setSelectedSort(selectedSort);
        }
    };

    /**
     * Handles the refresh-notifications broadcast by recounting through getNotifications.
     */
    private BroadcastReceiver notificationChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Get new notifications
            getNotifications();
        }
    };

    public void logAttemptedFollow() {
        analyticsService.logEventAttemptedAction("follow_conversation", containerId, sectionUUID, articleMetadata);
    }

    /**
     * Runs on login and logout. It tells the UI, updates the bell count, fetches the user's review
     * and publishes the rows again. The pending action is replayed last, so it runs against the
     * new auth state.
     */
    private BroadcastReceiver authStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            authStateInterface.authStateChanged();

            //Dont forget to let the user know how many notifications they have
            if(!sessionManager.isLoggedIn()) {
                notificationsCountLoadedInterface.notificationsCountLoaded(0);
            } else {
                getNotifications();
            }

            fetchUserReview();

            //Refresh components
            setSelectedFilter(selectedFilter);

            //Attempt to consume pending action
            consumePendingAction();
        }
    };

    /**
     * Logs a click on the top-comments disclaimer with the widget name for the container type.
     */
    public void logTopCommentsDisclaimerInteraction() {
        analyticsService.logInteraction(containerId, sectionUUID, articleMetadata, commentContainerUUID, "click", "top-comments-disclaimer", containerType == VFCommentsContainerType.conversations ? "vf-conversations" : "vf-livereviews");
    }

    private void logInteractionEvent() {
        analyticsService.logInteraction(containerId, sectionUUID, articleMetadata, commentContainerUUID, "in-thread", "comment_replies_load", containerType == VFCommentsContainerType.conversations ? "vf-conversations" : "vf-livereviews");
    }

    /**
     * Loads the signed-in user's own entry for this container and passes it to the UI when a
     * listener is set. It needs a login and a loaded container, otherwise it returns.
     * UUID.fromString throws on a malformed stored user UUID.
     */
    private void fetchUserReview() {
        if(!sessionManager.isLoggedIn()) return;

        UUID userUUID = UUID.fromString(sessionManager.getUserUUID());

        if(userUUID == null || this.commentContainerUUID == null) {
            return;
        }

        liveReviewsService.getUserCommentForContainer(sectionUUID, commentContainerUUID, userUUID, syndicationKey, new LiveReviewsService.GetCommentCallback() {
            @Override
            public void onSuccess(CommentResponse response) {
                currentComment = response;
                if(userCommentLoadedInterface != null) {
                    userCommentLoadedInterface.commentLoaded(currentComment);
                }
            }

            @Override
            public void onError(NetworkError error) {
            }
        });
    }

    //Rough height estimate: a fixed amount per comment, including its replies
    public int getHeightForCommentContent(CommentContent commentContent) {
        int height = 0;
        for (CommentContent child : commentContent.getChildren()) {
            height += getHeightForCommentContent(child);
        }

        String body = commentContent.getComment().content;
        height += 350;

        return height;
    }

    /**
     * Counts rows for the active list. Each divider, ad or reply box counts 1, and each comment
     * counts 1 plus getNumberOfChildren. For example, [A with 2 children, DIVIDER, AD, DIVIDER]
     * gives 3 + 1 + 1 + 1, which is 6.
     */
    public int getContentSize() {
        int heightCalc = 0;
        for (int i = 0; i < commentContentsToUse(selectedFilter).size(); i++) {
            CommentNode node = commentContentsToUse(selectedFilter).get(i);

            if(node.commentNodeType == CommentNode.CommentNodeType.DIVIDER || node.commentNodeType == CommentNode.CommentNodeType.AD || node.commentNodeType == CommentNode.CommentNodeType.WRITE_REPLY) {
                heightCalc = heightCalc + 1;
            } else if(node.commentNodeType == CommentNode.CommentNodeType.COMMENT) {
                heightCalc = heightCalc + 1;
                heightCalc = heightCalc + commentContentsToUse(selectedFilter).get(i).commentContent.getNumberOfChildren();
            }
        }

        return heightCalc;
    }

    /**
     * Returns 700 for an empty list. Otherwise it starts at 300 and adds the recursive comment
     * height, 30 per divider, 60 per reply box and each ad view's current height. For example, one
     * comment without replies and its divider give 300 + 350 + 30, which is 680. An ad that has
     * not been laid out yet reports a height of 0.
     */
    public int getEstimatedHeight() {
        int heightCalc = 0;

        heightCalc = heightCalc + 300;

        if(commentContentsToUse(selectedFilter).size() == 0) {
            return 700;
        }

        for (int i = 0; i < commentContentsToUse(selectedFilter).size(); i++) {
            CommentNode node = commentContentsToUse(selectedFilter).get(i);

            if(node.commentNodeType == CommentNode.CommentNodeType.COMMENT && node.commentContent != null) {
                //Add it's height
                heightCalc = heightCalc + getHeightForCommentContent(node.commentContent);
            } else if(node.commentNodeType == CommentNode.CommentNodeType.DIVIDER) {
                heightCalc = heightCalc + 30;
            } else if(node.commentNodeType == CommentNode.CommentNodeType.WRITE_REPLY) {
                heightCalc = heightCalc + 60;
            } else if(node.commentNodeType == CommentNode.CommentNodeType.AD && node.commentAd != null) {
                heightCalc = heightCalc + node.commentAd.getHeight();
            }
        }

        return heightCalc;
    }

    /**
     * Sends the same header auth prompt as a logged-out profile tap, without checking the session.
     */
    public void logHeaderPressedAction() {
        if(actionsCallback != null) {
            VFActionData data = new VFActionData();
            data.setAuthPromptType(VFAuthPromptType.header);
            actionsCallback.onNewAction(VFActionType.authPressed, data);
        }
    }

    /**
     * Builds the options menu for one comment from the viewer's role. Non-owners can follow.
     * Owners can delete, and can edit within the edit window. Moderators get the moderation
     * toggles and the console link. Non-moderators can share. Ordinary users can flag other
     * non-moderators. The order of additions is the order shown.
     */
    public List<PickerOption> generateOptions(final CommentContent commentContent) {
        UserResponse currentUser = this.sessionManager.getCurrentUser();
        List<PickerOption> options = new ArrayList<>();

        if(currentUser == null || !currentUser.uuid.toString().equals(commentContent.getUser().uuid)) {
            String followUserText = (commentContent.isUserSubscribedTo() ? DorvoLia.translationsService.getLocalizedString(StringKey.following) : DorvoLia.translationsService.getLocalizedString(StringKey.follow)) + " " + commentContent.getUser().name;
            options.add(new PickerOption(followUserText, (commentContent.isUserSubscribedTo() ? R.drawable.icon_check_simple : R.drawable.icon_plus), commentContent.isUserSubscribedTo(), new PickerOption.PickerOptionInterface() {
                @Override
                public void onAction() {
                    //Don't have to do anything
                    if(commentContent.isUserSubscribedTo()) return;

                    followUser(commentContent);
                }
            }));
        }

        // Reads commentContainerSettings, so the menu needs a loaded container.
        if(currentUser != null && currentUser.uuid.toString().equals(commentContent.getUser().uuid) && commentContainerSettings.isContentRemovalEnabled) {
            options.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.removeAction), R.drawable.icon_delete, false, new PickerOption.PickerOptionInterface() {
                @Override
                public void onAction() {
                    deleteContent(commentContent);
                }
            }));
        }

        if(currentUser != null && currentUser.uuid.toString().equals(commentContent.getUser().uuid) && commentContainerSettings.isContentEditingEnabled) {
            //Check if comment is younger than editing duration
            long duration = commentContainerSettings.contentEditingDuration;
            // The comment's age is measured in milliseconds against System.currentTimeMillis. For
            // example, a duration of 300000 with a comment created 200000 ms ago shows the edit
            // option.
            if(System.currentTimeMillis() - commentContent.getComment().dateCreated < duration) {
                options.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.editAction), R.drawable.icon_edit, false, new PickerOption.PickerOptionInterface() {
                    @Override
                    public void onAction() {
                        editComment(commentContent.getComment());
                    }
                }));
            }
        }

        // Admin block
        if(currentUser != null && currentUser.isModOrAdmin() && commentContent.getComment().totalFlags != 0 && commentContent.getComment().state != CommentResponse.CommentState.disabled) {
            options.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.unflag), R.drawable.icon_check_simple, false, new PickerOption.PickerOptionInterface() {
                @Override
                public void onAction() {
                    unflagComment(commentContent.getComment());
                }
            }));
        }

        // Enable is offered for disabled comments and for comments awaiting moderation.
        if((commentContent.getComment().state == CommentResponse.CommentState.disabled || commentContent.getComment().state == CommentResponse.CommentState.awaiting_moderation) && currentUser != null && currentUser.isModOrAdmin()) {
            options.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.enable), R.drawable.icon_check_simple, false, new PickerOption.PickerOptionInterface() {
                @Override
                public void onAction() {
                    enableComment(commentContent.getComment());
                }
            }));
        }

        if(commentContent.getComment().state != CommentResponse.CommentState.disabled && currentUser != null && currentUser.isModOrAdmin()) {
            options.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.disable), R.drawable.icon_close, false, new PickerOption.PickerOptionInterface() {
                @Override
                public void onAction() {
                    disableComment(commentContent.getComment());
                }
            }));
        }

        if(commentContent.getComment().isPicked == false && currentUser != null && currentUser.isModOrAdmin()) {
            options.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.editorPick), R.drawable.icon_editor_pick, false, new PickerOption.PickerOptionInterface() {
                @Override
                public void onAction() {
                    editorPickComment(commentContent.getComment());
                }
            }));
        }

        if(commentContent.getComment().isPicked == true && currentUser != null && currentUser.isModOrAdmin()) {
            options.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.removeEditorPick), R.drawable.icon_editor_pick, false, new PickerOption.PickerOptionInterface() {
                @Override
                public void onAction() {
                    removeEditorPickComment(commentContent.getComment());
                }
            }));
        }

        if(commentContent.getComment().isPinned == false && currentUser != null && currentUser.isModOrAdmin()) {
            options.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.pin), R.drawable.icon_pin, false, new PickerOption.PickerOptionInterface() {
                @Override
                public void onAction() {
                    pinComment(commentContent.getComment());
                }
            }));
        }

        if(commentContent.getComment().isPinned & currentUser != null && currentUser.isModOrAdmin()) {
            options.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.unpin), R.drawable.icon_pin, false, new PickerOption.PickerOptionInterface() {
                @Override
                public void onAction() {
                    unpinComment(commentContent.getComment());
                }
            }));
        }

        if(commentContent.getComment().state != CommentResponse.CommentState.spam && currentUser != null && currentUser.isModOrAdmin()) {
            options.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.spam), R.drawable.icon_warning, false, new PickerOption.PickerOptionInterface() {
                @Override
                public void onAction() {
                    spamComment(commentContent.getComment());
                }
            }));
        }

        if(commentContent.getComment().state == CommentResponse.CommentState.spam && currentUser != null && currentUser.isModOrAdmin()) {
            options.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.unspam), R.drawable.icon_warning, false, new PickerOption.PickerOptionInterface() {
                @Override
                public void onAction() {
                    unspamComment(commentContent.getComment());
                }
            }));
        }

        // Share is offered to logged-out users and to non-moderators only.
        if(currentUser == null || !currentUser.isModOrAdmin()) {
            options.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.shareAction), R.drawable.icon_share, false, new PickerOption.PickerOptionInterface() {
                @Override
                public void onAction() {
                    sharePromptInterface.sharePrompt(getTextToShare(commentContent));
                }
            }));
        }

        // Can user flag?
        if(currentUser != null && !currentUser.uuid.equals(commentContent.getUser().uuid) && !currentUser.isModOrAdmin() && !commentContent.getUser().isModOrAdmin()) {
            boolean alreadyFlagged = false;
            boolean didFlag = commentContent.getComment().actions.contains(flag) ? true : false;
            // The locally stored flag record counts as already flagged as well, even when the
            // actions list lacks the flag marker.
            boolean persistentCheck = persistenceService.getFlaggedComment(UUID.fromString(currentUser.uuid), UUID.fromString(commentContent.getComment().contentUUID));

            if(didFlag || persistentCheck)  {
                alreadyFlagged = true;
            }

            // A final copy so the anonymous handler can capture it. An already flagged comment
            // shows a selected option whose tap does nothing.
            final boolean isCommentFlagged = alreadyFlagged;
            options.add(new PickerOption(alreadyFlagged ? DorvoLia.translationsService.getLocalizedString(StringKey.flagActionPast) : DorvoLia.translationsService.getLocalizedString(StringKey.flagAction), R.drawable.icon_flag_unselected, alreadyFlagged, VFDefaultColors.getInstance().colorWarningDefault(settings.colors.theme), new PickerOption.PickerOptionInterface() {
                @Override
                public void onAction() {
                    if(!isCommentFlagged) {
                        flagComment(commentContent.getComment());
                    }
                }
            }));
        }

        // The top-comment toggle depends on the moderator eligibility flag. Exactly one of the
        // exclude and add options is shown when top comments are on.
        if(currentUser != null && currentUser.isModOrAdmin() && isTopCommentsEnabled() && commentContent.getComment().isTopCommentElegibleByMod) {
            options.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.topCommentsExclude), R.drawable.icon_trophy, false, new PickerOption.PickerOptionInterface() {
                @Override
                public void onAction() {
                    removeTopComment(commentContent.getComment());
                }
            }));
        }

        if(currentUser != null && currentUser.isModOrAdmin() && isTopCommentsEnabled() && !commentContent.getComment().isTopCommentElegibleByMod) {
            options.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.topCommentsAdd), R.drawable.icon_trophy, false, new PickerOption.PickerOptionInterface() {
                @Override
                public void onAction() {
                    makeTopComment(commentContent.getComment());
                }
            }));
        }

        if(currentUser != null && currentUser.isModOrAdmin()) {
            options.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.copyLinkConsole), R.drawable.icon_clipboard, false, new PickerOption.PickerOptionInterface() {
                @Override
                public void onAction() {
                    copyLinkToConsole(commentContent.getComment());
                }
            }));
        }

        return options;
    }

    /**
     * False until the bootstrap response has loaded. The server flag counts as on only when it
     * equals 1.
     */
    public boolean isActiveConversationsEnabled() {
       BootstrapResponse.BootstrapResult result = this.bootstrapService.getBootstrapResponse();
       if(result == null) return false;

        return this.bootstrapService.getBootstrapResponse().settings.enableCommentsTrendingArticles == 1;
    }

    /**
     * True only when the bootstrap settings and the container settings are both loaded and both
     * enable top-comment filtering. Before the container loads, this returns false.
     */
    public boolean isTopCommentsEnabled() {
        BootstrapResponse.BootstrapResult result = this.bootstrapService.getBootstrapResponse();
        return (result != null && this.bootstrapService.getBootstrapResponse().settings != null && this.commentContainerSettings != null && this.commentContainerSettings.isTopCommentsFilteringEnabled != null && this.bootstrapService.getBootstrapResponse().settings.enableTopCommentsFiltering == 1 && this.commentContainerSettings.isTopCommentsFilteringEnabled);
    }

    public void cleanUp() {
        //Nothing for now

    }

    //Interface classes
    public interface NewContentNotificationInterface {
        void newCommentNotification(int count);
        void newReplyNotification(int count);
    }

    public interface SharePromptInterface {
        void sharePrompt(String url);
    }

    /**
     * Drives the container spinner and the load-more control for first pages.
     */
    public interface CommentLoadingInterface {
        void commentContainerLoading(boolean loading);
        void commentContainerCanLoadMore(boolean canLoadMore);
    }

    public interface UserTypingInterface {
        void userTypingStatusUpdated(Boolean isTyping);
    }

    /**
     * Receives the user's own review, or null after it is deleted.
     */
    public interface UserCommentLoadedInterface {
        void commentLoaded(CommentResponse currentComment);
    }

    /**
     * Used when reporting reasons are enabled, so the UI can ask for a reason before flagging.
     */
    public interface FlagReasonInterface {
        void flagComment(CommentResponse response);
    }

    /**
     * Called synchronously from setSelectedFilter each time a list is published.
     */
    public interface FilterUpdatedInterface {
        void onFilterUpdated(VFFilterType newFilter);
    }

    //Static classes
    private enum SavedInstanceKeys {
        containerId,
        containerType,
        sectionUUID,
        paginationSize,
        articleMetadata,
        selectedSort,
        settings,
        repliesSize,
        syndicationKey,
        featuredTabThreshold
    }

    /**
     * Package-private, so only types in this package can implement the subscribe and unsubscribe
     * callback.
     */
    interface SubscriptionChangeInterface {
        void onSuccess();
    }
}
