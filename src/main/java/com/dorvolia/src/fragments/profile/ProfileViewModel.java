/*
 * Backs a user profile screen by loading the profile's user record, recent comments,
 * notifications, trending content, subscriptions, subscribers and mutes from the app's services.
 * The constructor restores and persists its inputs in the SavedStateHandle and then calls
 * fetchUser, which starts every load. The notifications, trending, subscriptions, subscribers and
 * mutes loads run only when the profile is the signed-in user's own. Each load updates public
 * lists and loading or empty flags, then reports to listener interfaces that the owner assigns
 * after construction. The view holder callbacks turn row taps, deletes and unfollows into service
 * calls or VFActionData passed to actionCallbacks.
 */
package com.dorvolia.src.fragments.profile;

import android.app.Application;
import android.text.format.DateUtils;
import android.util.Pair;

import androidx.lifecycle.SavedStateHandle;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.adapters.notifications.NotificationViewHolderInterface;
import com.dorvolia.src.adapters.user.UserViewHolderInterface;
import com.dorvolia.src.fragments.base.BaseViewModel;
import com.dorvolia.src.interfaces.NotificationsLoadedInterface;
import com.dorvolia.src.interfaces.VFActionsInterface;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.CommentContent;
import com.dorvolia.src.model.local.NotificationData;
import com.dorvolia.src.model.local.NotificationGroup;
import com.dorvolia.src.model.local.SubscriptionData;
import com.dorvolia.src.model.local.VFActionData;
import com.dorvolia.src.model.local.VFActionType;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFNotificationPresentationAction;
import com.dorvolia.src.model.local.VFOpenProfileAction;
import com.dorvolia.src.model.local.VFProfilePresentationType;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFTrendingPressedAction;
import com.dorvolia.src.model.local.VFTrendingSortType;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.bootstrap.BootstrapResponse;
import com.dorvolia.src.model.network.comments.CommentResponse;
import com.dorvolia.src.model.network.comments.commentContainerById.CommentContainerByIdResponse;
import com.dorvolia.src.model.network.comments.commentsProfile.CommentsProfileResponse;
import com.dorvolia.src.model.network.comments.fetchComments.CommentsListResponse;
import com.dorvolia.src.model.network.comments.trending.TrendingResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.livechat.ChatResponse;
import com.dorvolia.src.model.network.notifications.notifications.AllNotificationsResponse;
import com.dorvolia.src.model.network.notifications.topics.Topic;
import com.dorvolia.src.model.network.notifications.users.SubscriptionResponse;
import com.dorvolia.src.model.network.notifications.users.UserSubscribersResponse;
import com.dorvolia.src.model.network.notifications.users.UserSubscriptionsResponse;
import com.dorvolia.src.model.network.users.mute.UserMutesResponse;
import com.dorvolia.src.services.auth.SessionManager;
import com.dorvolia.src.services.liveChat.LiveChatService;
import com.dorvolia.src.services.liveComments.VFLiveCommentsService;
import com.dorvolia.src.services.notifications.NotificationsService;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.services.users.VFUsersService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Implements both row view holder interfaces, so notification and user rows call straight back
 * into this view model for presses, deletes, seen marks and unfollows.
 */
public class ProfileViewModel extends BaseViewModel implements NotificationViewHolderInterface , UserViewHolderInterface {
    /**
     * Supplies the signed-in user's UUID and record, which decide own-profile checks, avatar
     * upload and mute eligibility.
     */
    public SessionManager sessionManager = SessionManager.getInstance();
    /**
     * Listener fields stay null until the owner assigns them, but the constructor already starts
     * requests. For that reason the pre-request "changed" calls check them for null first.
     */
    public NotificationsLoadedInterface notificationsLoadedInterface;
    public ProfileCommentsLoadedInterface profileCommentsLoadedInterface;
    public ProfileCommunityLoadedInterface profileCommunityLoadedInterface;
    public ProfileLoadedInterface profileLoadedInterface;
    public VFActionsInterface actionCallbacks;
    public VFCustomUIInterface customUIInterface;
    public VFProfilePresentationType presentationType;
    public VFSettings settings;

    /**
     * Titles are localized once, when the view model is created. getNotifications clears the
     * today, yesterday and older groups on every fetch.
     */
    public NotificationGroup todayNotifications = new NotificationGroup(DorvoLia.translationsService.getLocalizedString(StringKey.today), new ArrayList<>());
    public NotificationGroup yesterdayNotifications = new NotificationGroup(DorvoLia.translationsService.getLocalizedString(StringKey.yesterday), new ArrayList<>());
    public NotificationGroup olderNotifications = new NotificationGroup(DorvoLia.translationsService.getLocalizedString(StringKey.older), new ArrayList<>());
    /**
     * Holds trending entries appended by getTrending. No method here clears it, so its contents
     * survive a notification refresh.
     */
    public NotificationGroup activeNotifications = new NotificationGroup(DorvoLia.translationsService.getLocalizedString(StringKey.activeConversations), new ArrayList<>());


    public boolean notificationsEmpty = false;
    /**
     * Starts true so the screen shows a loading state before the first response arrives.
     */
    public boolean notificationsLoading = true;

    public List<CommentContent> commentContents = new ArrayList<>();
    public boolean commentsEmpty = false;
    public boolean commentsLoading = true;

    public List<SubscriptionData> userSubscriptions = new ArrayList<>();
    public boolean userSubscriptionsEmpty = false;
    public boolean userSubscriptionsLoading = true;

    public List<SubscriptionData> userSubscribers = new ArrayList<>();
    public boolean userSubscribersEmpty = false;
    public boolean userSubscribersLoading = true;

    public List<UserResponse> userMutes = new ArrayList<>();
    public boolean userMutesEmpty = false;
    public boolean userMutesLoading = true;
    /**
     * Lets the screen tell a failed mute load apart from a successful but empty one, which sets
     * userMutesEmpty instead.
     */
    public boolean userMutesFailedToLoad = false;

    /**
     * userUUID identifies the profile being shown. userId is the numeric user id, filled in only
     * after getUserInfo succeeds in fetchUser.
     */
    private UUID userUUID;
    private String userId;

    /**
     * The steps run in a set order. Values restored from saved state replace the constructor
     * arguments, then the current values are written back, and only then do the network loads
     * start. persistToSavedState reads settings.colors, so settings must be non-null by that
     * point.
     */
    public ProfileViewModel(Application application, SavedStateHandle savedStateHandle, UUID userUUID, VFProfilePresentationType presentationType, VFSettings settings) {
        super(application);
        this.savedState = savedStateHandle;
        this.userUUID = userUUID;
        this.presentationType = presentationType;
        this.settings = settings;

        fetchFromSavedState();

        persistToSavedState();

        fetchUser();
    }

    /**
     * Compares the string form of userUUID with the session's stored UUID string. UUID.toString is
     * lowercase, so the session value must match it character for character. With no session UUID
     * the result is false, which skips every own-profile load.
     */
    boolean isOwnProfile () {
        String userUUIDLocal = sessionManager.getUserUUID();
        if (userUUIDLocal == null) {
            return  false;
        }

        return  userUUID.toString().equals(userUUIDLocal);
    }

    /**
     * The constant names, through toString, are the saved-state keys. Renaming a constant changes
     * its key, and values saved under the old name are no longer restored.
     */
    private enum SavedInstanceKeys {
        userUUID,
        presentationType,
        settings
    }
    /**
     * Overwrites only the fields whose key is present, so on a first launch the constructor
     * arguments remain. Settings are saved as their VFColors alone and rebuilt with new
     * VFSettings(colors).
     */
    private void fetchFromSavedState() {
        if (savedState.contains(SavedInstanceKeys.userUUID.toString())) {
            this.userUUID = savedState.get(SavedInstanceKeys.userUUID.toString());
        }


        if (savedState.contains(SavedInstanceKeys.presentationType.toString())) {
            this.presentationType = savedState.get(SavedInstanceKeys.presentationType.toString());
        }

        if (savedState.contains(SavedInstanceKeys.settings.toString())) {
            VFColors colors = savedState.get(SavedInstanceKeys.settings.toString());

            this.settings = new VFSettings(colors);
        }

    }

    /**
     * Stores colors rather than the whole VFSettings, matching what fetchFromSavedState reads
     * back.
     */
    private void persistToSavedState() {
        savedState.set(SavedInstanceKeys.presentationType.toString(), presentationType);
        savedState.set(SavedInstanceKeys.userUUID.toString(), userUUID);
        savedState.set(SavedInstanceKeys.settings.toString(), settings.colors);
    }
    /**
     * Called once with the user record and the comments profile together, and only when both of
     * those requests succeed.
     */
    interface ProfileLoadedInterface {
        void profileLoaded(ProfileData data);
    }


    /**
     * An inner, non-static class, so each instance keeps a reference to the enclosing view model.
     */
    public class ProfileData {
        public ProfileData(UserResponse user, CommentsProfileResponse commentsProfile) {
            this.user = user;
            this.commentsProfile = commentsProfile;
        }
        public UserResponse user;
        public CommentsProfileResponse commentsProfile;
    }

    /**
     * The comments request and the trending-then-notifications chain start right away and do not
     * wait for user info. The comments profile, mutes, subscriptions and subscribers load only
     * inside the user-info success callback. If user info fails, profileLoaded never fires and
     * those three community lists stay in their loading state.
     */
    private void fetchUser() {

        usersService.getUserInfo(userUUID, new VFUsersService.UserInfoCallback() {
            @Override
            public void onSuccess(UserResponse userResponse) {

                // Must be assigned before getUserMutes runs below, because that request uses
                // userId.
                userId = String.valueOf(userResponse.id);

                // Needs both the site UUID and the profile's UUID string. Its success is the only
                // path that reaches profileLoadedInterface.
                liveCommentsService.getCommentsProfile(UUID.fromString(DorvoLia.siteUUID), userUUID.toString(),new VFLiveCommentsService.CommentsProfileCallback() {
                    @Override
                    public void onSuccess(CommentsProfileResponse commentsProfile) {
                        ProfileData profileData = new ProfileData(userResponse, commentsProfile);

                        profileLoadedInterface.profileLoaded(profileData);
                    }

                    @Override
                    public void onError(NetworkError error) {

                    }
                });

                // These three start in parallel with the comments-profile request. Each returns at
                // once when this is not the viewer's own profile.
                getUserMutes();
                getUserSubscriptions();
                getUserSubscribers();
            }

            @Override
            public void onError(NetworkError error) {

            }
        });

        getUserComments();

        if (isOwnProfile()) {
            getTrending();
        }
    }


    /**
     * Uploads for this profile's userUUID and forwards the success or error unchanged to the
     * caller's callback.
     */
    public void uploadAvatar(byte[] bytes, VFUsersService.UpdateUserAvatarCallback updateUserAvatarCallback) {
        usersService.updateUserAvatar(bytes, userUUID, new VFUsersService.UpdateUserAvatarCallback() {
            @Override
            public void onSuccess(UserResponse userResponse) {
                updateUserAvatarCallback.onSuccess(userResponse);
            }

            @Override
            public void onError(NetworkError error) {
                updateUserAvatarCallback.onError(error);
            }
        });
    }


    /**
     * True only when all of these hold: bootstrap settings and a current user exist, the profile
     * is the viewer's own, disableCookieAvatars equals 0, and the login provider is one of the two
     * listed values. For example, provider "none" with disableCookieAvatars 0 gives true, while
     * the same user with disableCookieAvatars 1 gives false.
     */
    public boolean isAvatarUploadEnabled() {
        BootstrapResponse.BootstrapResult.BootstrapSettings bootstrapSettings = bootstrapService.getBootstrapResponse() != null ? bootstrapService.getBootstrapResponse().settings : null;
        UserResponse  currentUser = sessionManager.getCurrentUser();
        if (bootstrapSettings != null && currentUser != null && isOwnProfile()) {
            return bootstrapSettings.disableCookieAvatars == 0 && (currentUser.socialLoginProvider.equals("galverenDefinedCookie") || currentUser.socialLoginProvider.equals("none"));

        }

        return  false;
    }

    /**
     * Muting is offered only to a signed-in user who is not a moderator or admin, and only when
     * the bootstrap flag enableMuting equals 1. Any missing piece gives false.
     */
    public boolean isMuteEnabled () {
        BootstrapResponse.BootstrapResult bootstrapResponse = bootstrapService.getBootstrapResponse();

        if (bootstrapResponse == null) {
            return false;
        }

        BootstrapResponse.BootstrapResult.BootstrapSettings bootstrapSettings = bootstrapService.getBootstrapResponse().settings;
        UserResponse currentUser = sessionManager.getCurrentUser();
        if (currentUser != null && bootstrapSettings != null && !currentUser.isModOrAdmin() && bootstrapSettings.enableMuting == 1) {
            return  true;
        }

        return false;
    }

    /**
     * Asks whether the signed-in user has muted this profile. With no signed-in user it reports an
     * error straight away and makes no request.
     */
    public void isUserMuted(VFUsersService.UserMutedCallback callback) {
        UserResponse currentUser = sessionManager.getCurrentUser();

        if (currentUser != null) {
            usersService.isUserMuted(String.valueOf(currentUser.id), userUUID, callback);
        } else {
            callback.onError(new NetworkError("No current user"));
        }
    }

    /**
     * Both calls act on the profile's UUID. The result reaches the caller only through the
     * supplied callback.
     */
    public void muteUser(VFUsersService.MuteUserCallback callback) {
        usersService.muteUser(userUUID, callback);
    }
    public void unmuteUser(VFUsersService.UnmuteUserCallback callback) {
        usersService.unmuteUser(userUUID, callback);
    }

    /**
     * Empties the three dated groups and sets the loading flag before the request, so the screen
     * drops stale rows while the fetch runs.
     */
    private void getNotifications() {
        notificationsLoading = true;
        todayNotifications.notifications.clear();
        yesterdayNotifications.notifications.clear();
        olderNotifications.notifications.clear();

        if (notificationsLoadedInterface != null) {
            notificationsLoadedInterface.notificationsChanged();
        }

        notificationsService.getUserNotifications( new NotificationsService.UserNotificationsCallback() {
            @Override
            public void onSuccess(AllNotificationsResponse response) {
                // If trending entries are already showing, the empty check is skipped. A response
                // with no notifications and no broadcasts then still runs through the chain below:
                // index 0 of an empty list goes straight to updateNotifications, which groups
                // nothing and reports notificationsLoaded.
                if (response != null && !activeNotifications.notifications.isEmpty()) {}
                else if (response == null || (response.notifications.size() == 0 && response.broadcasts.size() == 0)) {
                    notificationsEmpty = true;
                    notificationsLoading = false;
                    notificationsLoadedInterface.notificationsChanged();
                    return;
                }

                List<AllNotificationsResponse.NotificationResponse> notificationResponses = response.notifications;
                // Starts the chain at index 0 with a fresh accumulator list. Resolving entries one
                // at a time keeps the accumulated list in response order.
                fetchDataForNotifications(0, notificationResponses, new ArrayList<>(), response.broadcasts);
            }

            @Override
            public void onError(NetworkError error) {
                notificationsLoading = false;
                notificationsLoadedInterface.notificationsChanged();
            }
        });
    }

    /**
     * Resolves one notification response per call. It fetches the actor's user info, then the
     * linked comment or chat when the service and type need one. Every success or failure path
     * ends in updateNotifications, which either advances to the next index or finishes. A failed
     * lookup drops that entry but never stops the chain. Only the first payload of each response
     * is used.
     */
    private void fetchDataForNotifications(int currentIndex , List<AllNotificationsResponse.NotificationResponse> notificationResponses, List<NotificationData> notifications, List<AllNotificationsResponse.BroadcastResponse> broadcasts) {
        if (notificationResponses.size() > currentIndex) {
            AllNotificationsResponse.NotificationResponse notificationResponse = notificationResponses.get(currentIndex);

            // Responses with no payloads are skipped. Every entry added below therefore has at
            // least one payload, which createNotificationGroups relies on when it reads get(0).
            if (notificationResponse.notifications.size() > 0) {
                AllNotificationsResponse.NotificationPayload payload = notificationResponse.notifications.get(0);

                usersService.getUserInfo(UUID.fromString(payload.actorUUID), new VFUsersService.UserInfoCallback() {
                    @Override
                    public void onSuccess(UserResponse userResponse) {
                        // Comment content is fetched only for live-comments notifications of the
                        // reply, like, subscribed_user_content or subscribed_page_content types.
                        if (notificationResponse.service_type == AllNotificationsResponse.NotificationServiceType.livecomments && (notificationResponse.notificationType == AllNotificationsResponse.NotificationType.reply || notificationResponse.notificationType == AllNotificationsResponse.NotificationType.like || notificationResponse.notificationType == AllNotificationsResponse.NotificationType.subscribed_user_content || notificationResponse.notificationType == AllNotificationsResponse.NotificationType.subscribed_page_content)) {
                            liveCommentsService.getComment(UUID.fromString(DorvoLia.siteUUID), UUID.fromString(notificationResponse.contentContainerUUID), UUID.fromString(payload.contentUUID), null, new VFLiveCommentsService.GetCommentCallback() {
                                @Override
                                public void onSuccess(CommentResponse response) {
                                    NotificationData data = new NotificationData(NotificationData.NotificationDataType.notification, response, null, null, userResponse, notificationResponse);

                                    notifications.add(data);

                                    updateNotifications(currentIndex, notificationResponses, notifications, broadcasts);
                                }

                                @Override
                                public void onError(NetworkError error) {
                                    updateNotifications(currentIndex, notificationResponses, notifications, broadcasts);
                                }
                            });
                        } else if (notificationResponse.service_type == AllNotificationsResponse.NotificationServiceType.livechat) {
                            liveChatService.fetchSingleChat(UUID.fromString(notificationResponse.contentContainerUUID), UUID.fromString(payload.contentUUID), new LiveChatService.SingleChatCallback() {
                                @Override
                                public void onSuccess(ChatResponse response) {
                                    NotificationData data = new NotificationData(NotificationData.NotificationDataType.notification, null, response, null, userResponse, notificationResponse);

                                    notifications.add(data);

                                    updateNotifications(currentIndex, notificationResponses, notifications, broadcasts);
                                }

                                @Override
                                public void onError(NetworkError error) {
                                    updateNotifications(currentIndex, notificationResponses, notifications, broadcasts);
                                }
                            });
                        } else {
                            // Other notification types are kept with just the actor and the raw
                            // response, and no extra request is made.
                            NotificationData data = new NotificationData(NotificationData.NotificationDataType.notification, null, null, null, userResponse, notificationResponse);

                            notifications.add(data);

                            updateNotifications(currentIndex, notificationResponses, notifications, broadcasts);
                        }
                    }

                    @Override
                    public void onError(NetworkError error) {
                        updateNotifications(currentIndex, notificationResponses, notifications, broadcasts);
                    }
                });
            } else {
                updateNotifications(currentIndex, notificationResponses, notifications, broadcasts);
            }
        } else {

            updateNotifications(currentIndex, notificationResponses, notifications, broadcasts);
        }
    }

    /**
     * Finishes once currentIndex reaches the last index, and otherwise recurses with the next
     * index. For three responses, index 0 goes on to 1 and index 2 satisfies 2 <= 2 and groups.
     * For an empty list, -1 <= 0 groups at once.
     */
    private void updateNotifications(int currentIndex, List<AllNotificationsResponse.NotificationResponse> notificationResponses, List<NotificationData> notifications, List<AllNotificationsResponse.BroadcastResponse> broadcasts) {
        if ( (notificationResponses.size() - 1) <= currentIndex) {
            createNotificationGroups(notifications, broadcasts);
        } else {
            fetchDataForNotifications((currentIndex + 1), notificationResponses, notifications, broadcasts);
        }
    }

    /**
     * Clears the loading flag and signals a change before filling the groups, then reports
     * notificationsLoaded once all entries are placed.
     */
    private void createNotificationGroups(List<NotificationData> notifications, List<AllNotificationsResponse.BroadcastResponse> broadcasts) {
        notificationsLoading = false;
        notificationsLoadedInterface.notificationsChanged();


        // Broadcasts go in first, so within each day group they come before the resolved
        // notifications. The day check uses Android's DateUtils.isToday, and the yesterday check
        // uses the app's own DateUtils.
        for (AllNotificationsResponse.BroadcastResponse response: broadcasts) {
            NotificationData data = new NotificationData(NotificationData.NotificationDataType.broadcast, null, null, response, null, null);

            Date date = new Date(response.time);

            if (DateUtils.isToday(response.time)) {
                todayNotifications.notifications.add(data);
            } else if (com.dorvolia.src.utils.DateUtils.isYesterday(date)) {
                yesterdayNotifications.notifications.add(data);
            } else {
                olderNotifications.notifications.add(data);
            }
        }

        for (NotificationData data: notifications) {
            // The timestamp comes from the first payload. Entries whose time is null are dropped,
            // and the check must stay ahead of new Date(time) and isToday, which unbox the Long.
            Long time = data.notification.notifications.get(0).time;

            if (data.notification.notifications.get(0).time != null) {
                Date date = new Date(time);

                if (DateUtils.isToday(time)) {
                    todayNotifications.notifications.add(data);
                } else if (com.dorvolia.src.utils.DateUtils.isYesterday(date)) {
                    yesterdayNotifications.notifications.add(data);
                } else {
                    olderNotifications.notifications.add(data);
                }
            }
        }

        notificationsLoadedInterface.notificationsLoaded();
    }

    /**
     * Trending loads only when the bootstrap flag enableTrayTrendingArticles equals 1. Every
     * branch ends by calling getNotifications, so the active group is filled before
     * getNotifications runs its empty check.
     */
    private void getTrending() {
        if (bootstrapService.getBootstrapResponse() != null && bootstrapService.getBootstrapResponse().settings.enableTrayTrendingArticles == 1) {
            liveCommentsService.getTrendingContent(UUID.fromString(DorvoLia.siteUUID), 10, null, 48, VFTrendingSortType.comments, new VFLiveCommentsService.TrendingContentCallback() {
                @Override
                public void onSuccess(TrendingResponse response) {

                    // Each trending result becomes an entry in activeNotifications. Listeners then
                    // hear both loaded and changed before the regular notifications are requested.
                    for (TrendingResponse.TrendingResultResponse trendingResult: response.trending) {
                        NotificationData data = new NotificationData(NotificationData.NotificationDataType.notification, trendingResult);

                        activeNotifications.notifications.add(data);
                    }
                    notificationsEmpty = false;
                    notificationsLoadedInterface.notificationsLoaded();
                    notificationsLoadedInterface.notificationsChanged();

                    getNotifications();
                }

                @Override
                public void onError(NetworkError error) {
                    getNotifications();
                }
            });
        } else {
            getNotifications();
        }
    }

    /**
     * Runs for any profile, not just the viewer's own.
     */
    private void getUserComments() {

       commentsLoading = true;

        if (profileCommentsLoadedInterface != null) {
            profileCommentsLoadedInterface.profileCommentsChanged();
        }

        // Requests comments for this profile's userUUID. An empty contents list marks the section
        // empty, and a non-empty one goes on to the author lookup.
        liveCommentsService.getUserComments(UUID.fromString(DorvoLia.siteUUID), userUUID, 10, new VFLiveCommentsService.GetUserCommentsCallback() {
            @Override
            public void onSuccess(CommentsListResponse response) {
                if (response.contents.size() == 0) {
                    commentsEmpty = true;
                    commentsLoading = false;
                    profileCommentsLoadedInterface.profileCommentsChanged();
                } else {
                    fetchUsersForComments(response.contents);
                }

            }

            @Override
            public void onError(NetworkError error) {
              commentsLoading = false;
              profileCommentsLoadedInterface.profileCommentsChanged();
            }
        });
    }

    /**
     * Looks up every comment's author in one batch, pairing each actor UUID with the site domain
     * in comment order. The returned users are matched to comments by index, and a null user drops
     * that comment. Listeners get the shared commentContents list after each added comment, and
     * that list is appended to, never cleared.
     */
    private void fetchUsersForComments(List<CommentResponse> comments) {
        List<Pair<UUID, String>> usersIds = new ArrayList<>();

        for (int index = 0; index < comments.size(); index++) {
            usersIds.add(new Pair<>(UUID.fromString(comments.get(index).actorUUID), DorvoLia.siteDomain));
        }

        usersService.getUsersInfo(usersIds, new VFUsersService.UsersInfoCallback() {
            @Override
            public void onSuccess(List<UserResponse> users) {
                for (int i = 0; i < comments.size(); i++) {
                    UserResponse user = users.get(i);
                    if (user != null) {
                        CommentResponse comment = comments.get(i);
                        CommentContent commentContent = new CommentContent(comment, user, false);
                        commentContents.add(commentContent);

                        commentsLoading = false;
                        profileCommentsLoadedInterface.profileCommentsChanged();
                        profileCommentsLoadedInterface.profileCommentsLoaded(commentContents);
                    }
                }
            }

            @Override
            public void onError(NetworkError error) {
                commentsLoading = false;
                profileCommentsLoadedInterface.profileCommentsChanged();
            }
        });
    }


    /**
     * profileCommentsChanged reports a change in the loading or empty flags. profileCommentsLoaded
     * passes the accumulated comment list.
     */
    interface ProfileCommentsLoadedInterface {
        void profileCommentsChanged();
        void profileCommentsLoaded(List<CommentContent> comments);
    }

    /**
     * Runs only on the viewer's own profile. With a null response it signals a change and reports
     * no list. With zero subscriptions it reports an empty list along with the server total.
     */
    private void getUserSubscribers() {
      if (!isOwnProfile()) {
          return;
      }
      userSubscribersLoading = true;

        if (profileCommunityLoadedInterface != null) {
            profileCommunityLoadedInterface.profileCommunityChanged();
        }

      notificationsService.getUserSubscribers(null, new NotificationsService.UserSubscribersCallback() {

          @Override
          public void onSuccess(UserSubscribersResponse userSubscriptionsResponse) {
              userSubscribersLoading = false;

              if (userSubscriptionsResponse == null || userSubscriptionsResponse.subscriptions.size() == 0) {
                  userSubscribersEmpty = true;
                  profileCommunityLoadedInterface.profileCommunityChanged();
                  if (userSubscriptionsResponse == null) {
                      return;
                  }
                  profileCommunityLoadedInterface.profileSubscribersLoaded(new ArrayList<SubscriptionData>(), userSubscriptionsResponse.total);
                  return;
              }

              userSubscribersEmpty = false;
              profileCommunityLoadedInterface.profileCommunityChanged();

              // Clears the list before the author lookup. Entries are added in subscription order
              // and matched to users by index, and a null user skips that subscription.
              userSubscribers.clear();
              List<Pair<UUID, String>> authors = new ArrayList<>();
              for (SubscriptionResponse subscriptionResponse: userSubscriptionsResponse.subscriptions) {
                  authors.add(new Pair<>(UUID.fromString(subscriptionResponse.userUUID), DorvoLia.siteDomain));
              }

              usersService.getUsersInfo(authors, new VFUsersService.UsersInfoCallback() {
                  @Override
                  public void onSuccess(List<UserResponse> users) {

                      for (int index = 0; index < userSubscriptionsResponse.subscriptions.size(); index++) {
                          UserResponse user = users.get(index);
                          if (user != null) {
                              SubscriptionResponse subscriptionResponse = userSubscriptionsResponse.subscriptions.get(index);

                              SubscriptionData data = new SubscriptionData(SubscriptionData.SubscriptionType.user, null, user, subscriptionResponse);

                              userSubscribers.add(data);

                              // Passes the shared list after every added entry, so listeners see
                              // it grow one subscriber at a time.
                              profileCommunityLoadedInterface.profileSubscribersLoaded(userSubscribers, userSubscriptionsResponse.total);
                          }
                      }
                  }

                  @Override
                  public void onError(NetworkError error) {

                  }
              });
          }

          @Override
          public void onError(NetworkError error) {
              userSubscribersLoading = false;
              profileCommunityLoadedInterface.profileCommunityChanged();
          }
      });
    }

    /**
     * Fetches subscribed topics first and then user subscriptions. The section counts as empty
     * only when both come back empty.
     */
    private void getUserSubscriptions() {
        if (!isOwnProfile()) {
            return;
        }
        userSubscriptionsLoading = true;

        if (profileCommunityLoadedInterface != null) {
            profileCommunityLoadedInterface.profileCommunityChanged();
        }

        notificationsService.topicsSubscribed(new NotificationsService.TopicsSubscribedCallback() {
            @Override
            public void onSuccess(List<Topic> topics) {

                notificationsService.getUserSubscriptions(null, new NotificationsService.UserSubscriptionsCallback() {
                    @Override
                    public void onSuccess(UserSubscriptionsResponse userSubscriptionsResponse) {
                        userSubscriptionsLoading = false;

                        if (userSubscriptionsResponse.subscriptions.size() == 0 && topics.size() == 0) {
                            userSubscriptionsEmpty = true;
                            profileCommunityLoadedInterface.profileCommunityChanged();
                            profileCommunityLoadedInterface.profileSubscriptionsLoaded(new ArrayList<SubscriptionData>(), userSubscriptionsResponse.total);
                            return;
                        }

                        userSubscriptionsEmpty = false;
                        profileCommunityLoadedInterface.profileCommunityChanged();
                        // The rebuilt list holds topic entries first and then user entries. The
                        // listener gets the shared list after each entry is added.
                        userSubscriptions.clear();

                        for (Topic topic : topics) {
                            SubscriptionData data = new SubscriptionData(SubscriptionData.SubscriptionType.topic, topic, null, null);
                            userSubscriptions.add(data);

                            profileCommunityLoadedInterface.profileSubscriptionsLoaded(userSubscriptions, userSubscriptionsResponse.total);
                        }

                        List<Pair<UUID, String>> authors = new ArrayList<>();
                        for (SubscriptionResponse subscriptionResponse : userSubscriptionsResponse.subscriptions) {
                            authors.add(new Pair<>(UUID.fromString(subscriptionResponse.userUUID), DorvoLia.siteDomain));
                        }

                        usersService.getUsersInfo(authors, new VFUsersService.UsersInfoCallback() {
                            @Override
                            public void onSuccess(List<UserResponse> users) {

                                // Users are matched to subscriptions by index, so the lookup must
                                // return one slot per requested author. A null slot skips that
                                // subscription.
                                for (int index = 0; index < userSubscriptionsResponse.subscriptions.size(); index++) {
                                    UserResponse user = users.get(index);
                                    if (user != null) {
                                        SubscriptionResponse subscriptionResponse = userSubscriptionsResponse.subscriptions.get(index);

                                        SubscriptionData data = new SubscriptionData(SubscriptionData.SubscriptionType.user, null, user, subscriptionResponse);

                                        userSubscriptions.add(data);

                                        profileCommunityLoadedInterface.profileSubscriptionsLoaded(userSubscriptions, userSubscriptionsResponse.total);
                                    }
                                }
                            }

                            @Override
                            public void onError(NetworkError error) {

                            }
                        });
                    }

                    @Override
                    public void onError(NetworkError error) {
                        userSubscriptionsLoading = false;
                        profileCommunityLoadedInterface.profileCommunityChanged();
                    }
                });

                }

            @Override
            public void onError(NetworkError error) {
                userSubscriptionsLoading = false;
                profileCommunityLoadedInterface.profileCommunityChanged();
            }
        });
    }

    /**
     * Each of these three acts on the profile's userUUID and reports only through the caller's
     * callback.
     */
    public void isSubscribedToUser(NotificationsService.UserSubscribedCallback callback) {
        notificationsService.isSubscribedToUser(userUUID, callback);
    }

    public void subscribeToUser(NotificationsService.UserSubscribeCallback callback) {
        notificationsService.subscribeToUser(userUUID, callback);
    }

    public void unsuscribeFromUser(NotificationsService.UserUnsuscribeCallback callback) {
        notificationsService.unsuscribeFromUser(userUUID, callback);
    }

    /**
     * The total is the server's count when it comes from a fetch. It is null when a local unfollow
     * has just removed an entry.
     */
    interface ProfileCommunityLoadedInterface {
        void profileSubscriptionsLoaded(List<SubscriptionData> subscriptionDataList, Integer total);
        void profileSubscribersLoaded(List<SubscriptionData> subscriptionDataList, Integer total);
        void profileMutesLoaded(List<UserResponse> mutes);
        void profileCommunityChanged();
    }

    /**
     * Runs only on the viewer's own profile and only when isMuteEnabled is true. It needs userId,
     * which fetchUser sets before calling it.
     */
    private void getUserMutes() {
        if (!isOwnProfile()) {
            return;
        }

        if (!isMuteEnabled()) {
            return;
        }

        userMutesLoading = true;

        if (profileCommunityLoadedInterface != null) {
            profileCommunityLoadedInterface.profileCommunityChanged();
        }

        usersService.getUserMutes(userId, new VFUsersService.UserMutesCallback() {
            @Override
            public void onSuccess(UserMutesResponse response) {
                userMutesLoading = false;
                userMutesFailedToLoad = false;

                // A null response, result or results list, or an empty results list, is treated as
                // no mutes. The listener then gets an empty list.
                if (response == null || response.result == null || response.result.results == null || response.result.results.size() == 0) {
                    userMutesEmpty = true;
                    profileCommunityLoadedInterface.profileCommunityChanged();
                    profileCommunityLoadedInterface.profileMutesLoaded(new ArrayList<UserResponse>());
                } else {
                    userMutesEmpty = false;
                    // Appends to userMutes without clearing it. The listener is handed the
                    // response's own list rather than the accumulated field.
                    userMutes.addAll(response.result.results);
                    profileCommunityLoadedInterface.profileCommunityChanged();
                    profileCommunityLoadedInterface.profileMutesLoaded(response.result.results);
                }
            }

            @Override
            public void onError(NetworkError error) {
                userMutesLoading = false;
                userMutesFailedToLoad = true;
                profileCommunityLoadedInterface.profileCommunityChanged();
            }
        });
    }

    public void logout() {
        DorvoLia.auth().logout();
    }

    /**
     * Takes the UUID from the first payload for regular notifications and from the broadcast
     * otherwise. After a successful delete it refetches every notification rather than removing
     * the one row.
     */
    @Override
    public void deleteNotification(NotificationData data) {
        UUID notificationUUID = null;
        if (data.type == NotificationData.NotificationDataType.notification && data.notification != null) {
            notificationUUID = UUID.fromString(data.notification.notifications.get(0).notificationUUID);
        } else  if (data.broadcast != null) {
            notificationUUID = UUID.fromString(data.broadcast.notificationUUID);
        }

        notificationsService.deleteNotification(notificationUUID, new NotificationsService.DeleteNotificationCallback() {

            @Override
            public void onSuccess() {
                getNotifications();
            }

            @Override
            public void onError(NetworkError error) {

            }
        });
    }

    /**
     * Sends the seen mark only while the item's status is "new", so items already marked make no
     * request. Local status is not changed here.
     */
    @Override
    public void seenNotification(NotificationData data) {
        UUID notificationUUID = null;
        if (data.type == NotificationData.NotificationDataType.notification && data.notification != null) {
            notificationUUID = UUID.fromString(data.notification.notifications.get(0).notificationUUID);

            if (!data.notification.notifications.get(0).status.equals("new")) {
                return;
            }
        } else  if (data.broadcast != null) {
            notificationUUID = UUID.fromString(data.broadcast.notificationUUID);

            if (!data.broadcast.status.equals("new")) {
                return;
            }
        }

        notificationsService.notificationSeen(notificationUUID, new NotificationsService.NotificationSeenCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(NetworkError error) {

            }
        });
    }

    @Override
    public void pressedTrending(TrendingResponse.TrendingResultResponse trendingResultResponse) {
        // Does nothing when no actionCallbacks listener is set.
        if (actionCallbacks != null) {
            VFActionData data = new VFActionData();


            // Both originUrl and originImageUrl must be valid URLs. A malformed one means the tap
            // is ignored. A missing summary becomes an empty string.
            try {
                VFArticleMetadata metadata = new VFArticleMetadata(
                        new URL(trendingResultResponse.originUrl),
                        trendingResultResponse.originTitle,
                        (trendingResultResponse.originSummary != null ? trendingResultResponse.originSummary : ""),
                        new URL(trendingResultResponse.originImageUrl));


                VFTrendingPressedAction action = new VFTrendingPressedAction(metadata, trendingResultResponse.containerId);

                data.setTrendingPressedAction(action);

                actionCallbacks.onNewAction(VFActionType.trendingArticlePressed, data);
            } catch (MalformedURLException e) {
                return;
            }
        }
    }

    /**
     * Ignores taps when no listener is set, and ignores broadcast entries altogether. A follow
     * notification with a known user opens that user's profile. A notification with a comment
     * opens the comment's content. Any other notification produces no action.
     */
    @Override
    public void pressedNotification(NotificationData data) {
        if (actionCallbacks == null) {
            return;
        }

        if (data.type == NotificationData.NotificationDataType.notification) {
            VFActionData notificationPressedAction = new VFActionData();

            if (data.notification.notificationType == AllNotificationsResponse.NotificationType.follow && data.user != null) {
                VFNotificationPresentationAction action = new com.dorvolia.src.model.local.VFNotificationPresentationAction(com.dorvolia.src.model.local.VFNotificationPresentationAction.VFNotificationPresentationType.profile);

                action.userUUID = UUID.fromString(data.user.uuid);

                notificationPressedAction.setNotificationPresentationAction(action);

                actionCallbacks.onNewAction(VFActionType.notificationPressed, notificationPressedAction);
            } else if (data.comment != null) {
                UUID containerUUID = UUID.fromString(data.comment.contentContainerUUID);
                UUID contentUUID = UUID.fromString(data.comment.contentUUID);

                // Fetches the container first for its containerId, then the comment for its
                // article metadata. The action is sent only when both succeed, and a failure in
                // either drops the tap without notice.
                liveCommentsService.getCommentContainer(UUID.fromString(DorvoLia.siteUUID), containerUUID, new VFLiveCommentsService.CommentContainerCallback() {
                    @Override
                    public void onSuccess(CommentContainerByIdResponse commentContainerResponse) {

                        liveCommentsService.getComment(UUID.fromString(DorvoLia.siteUUID), containerUUID, contentUUID, null, new VFLiveCommentsService.GetCommentCallback() {
                            @Override
                            public void onSuccess(CommentResponse response) {
                                VFNotificationPresentationAction contentAction = new VFNotificationPresentationAction(VFNotificationPresentationAction.VFNotificationPresentationType.content);

                                contentAction.contentUUID = contentUUID;
                                contentAction.contentContainerUUID = containerUUID;
                                contentAction.articleMetadata = response.metadata.toArticleMetadata();
                                contentAction.containerId = commentContainerResponse.containerId;

                                notificationPressedAction.setNotificationPresentationAction(contentAction);

                                actionCallbacks.onNewAction(VFActionType.notificationPressed, notificationPressedAction);
                            }

                            @Override
                            public void onError(NetworkError error) {

                            }
                        });
                    }

                    @Override
                    public void onError(NetworkError error) {

                    }
                });

            }
        }
    }

    /**
     * Logs the attempt as either a mute or a follow event against the current site.
     */
    public void logAttemptedAction(boolean isMuteAction) {
        String eventName = isMuteAction ? "profile_mute_user" : "profile_follow_user";
   analyticsService.logEventAttemptedAction(eventName,null,UUID.fromString(DorvoLia.siteUUID),null);
    }

    /**
     * Finds the topic by topicId in a linear scan, where the last match wins. An entry already
     * marked isLoading returns early, so repeated taps during a request send nothing more.
     */
    @Override
    public void unfollowTopic(Topic topic) {
        Integer indexToRemove = null;
        for (int i = 0; i < userSubscriptions.size(); i++) {
            if ( userSubscriptions.get(i).topic != null && userSubscriptions.get(i).topic.topicId.equals(topic.topicId)) {
                indexToRemove = i;
            }
        }

        if (indexToRemove != null) {
       if (userSubscriptions.get(indexToRemove).isLoading) {
                return;
            }
            userSubscriptions.get(indexToRemove).isLoading = true;
            SubscriptionData subscriptionToRemove = userSubscriptions.get(indexToRemove);
            notificationsService.unsubscribeTopic(topic.topicId, new NotificationsService.UnsubscribeTopicCallback() {
                @Override
                public void onSuccess(Void unused) {
                    // Removes the entry found before the request. Passing a null total tells
                    // listeners that no fresh count came with this update.
                    userSubscriptions.remove(subscriptionToRemove);
                    userSubscriptionsEmpty = userSubscriptions.isEmpty();
                    profileCommunityLoadedInterface.profileCommunityChanged();
                    profileCommunityLoadedInterface.profileSubscriptionsLoaded(userSubscriptions, null);
                }

                @Override
                public void onError(NetworkError error) {

                }
            });
        }
    }

    /**
     * Opens the tapped user's profile through actionCallbacks, and does nothing when no listener
     * is set.
     */
    @Override
    public void openProfile(UserResponse userResponse) {
        if (actionCallbacks != null) {
            VFActionData data = new VFActionData();

            VFOpenProfileAction action = new VFOpenProfileAction(UUID.fromString(userResponse.uuid));

            data.setOpenProfileAction(action);

            actionCallbacks.onNewAction(VFActionType.openProfilePressed, data);
        }
    }

    /**
     * Matches the entry by user id, and isLoading blocks duplicate requests in the same way as
     * unfollowTopic. On success it removes the captured object, not an index, because the list may
     * change while the request is in flight. It then reloads subscribers and subscriptions, which
     * clears and rebuilds userSubscriptions.
     */
    @Override
    public void unfollowUser(UserResponse userResponse) {
        Integer indexToRemove = null;
        for (int i = 0; i < userSubscriptions.size(); i++) {
            if ( userSubscriptions.get(i).user != null && userSubscriptions.get(i).user.id == userResponse.id) {
                indexToRemove = i;
            }
        }

        if (indexToRemove != null) {
            if (userSubscriptions.get(indexToRemove).isLoading) {
                return;
            }
            userSubscriptions.get(indexToRemove).isLoading = true;
            SubscriptionData subscriptionToRemove = userSubscriptions.get(indexToRemove);

            notificationsService.unsuscribeFromUser(UUID.fromString(userResponse.uuid), new NotificationsService.UserUnsuscribeCallback() {
                @Override
                public void onSuccess() {
                    userSubscriptions.remove(subscriptionToRemove);
                    userSubscriptionsEmpty = userSubscriptions.isEmpty();
                    profileCommunityLoadedInterface.profileCommunityChanged();
                    profileCommunityLoadedInterface.profileSubscriptionsLoaded(userSubscriptions, null);
                    getUserSubscribers();
                    getUserSubscriptions();
                }

                @Override
                public void onError(NetworkError error) {

                }
            });
        }
    }
}
