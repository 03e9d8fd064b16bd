/*
 * Runs the screen for writing a new comment, a reply or an edit, in a conversation or a review
 * container. The constructor restores its arguments from the SavedStateHandle, writes them back,
 * requests the container and then listens for auth broadcasts. When the container response
 * arrives, contentContainerUUID and containerSettings are set. For reply or edit, the target
 * comment (and, when needed, its parent and author) is then loaded and handed to
 * newCommentInterface. Submitting, validation and typing analytics all need that container load to
 * have finished; before it, they return early or report invalid.
 */
package com.dorvolia.src.fragments.newcomment;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonSyntaxException;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.fragments.base.BaseViewModel;
import com.dorvolia.src.interfaces.AuthStateInterface;
import com.dorvolia.src.interfaces.VFActionsInterface;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.CommentContent;
import com.dorvolia.src.model.local.VFActionData;
import com.dorvolia.src.model.local.VFActionType;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFCommentsContainerType;
import com.dorvolia.src.model.local.VFNewCommentAction;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.comments.CommentError;
import com.dorvolia.src.model.network.comments.CommentResponse;
import com.dorvolia.src.model.network.comments.commentContainerById.CommentContainerByIdResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.auth.SessionManager;
import com.dorvolia.src.services.liveComments.VFLiveCommentsService;
import com.dorvolia.src.services.reviews.LiveReviewsService;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.services.users.VFUsersService;

import java.util.UUID;

import okhttp3.ResponseBody;

public class NewCommentViewModel extends BaseViewModel {

    private String containerId;
    /**
     * Null until the container loads. Until then isContainerHidden and isConversationExpired
     * report false and the length limit falls back to 1000.
     */
    private CommentContainerByIdResponse.CommentContainerSettings containerSettings;
    /**
     * Parsed from the container response and null until then. While it is null, submitComment
     * returns without calling back, isCommentValid returns false and logTyping does nothing.
     */
    private UUID contentContainerUUID;
    private UUID sectionUUID;
    private VFArticleMetadata articleMetadata;
    /**
     * Set only in edit mode, from the loaded comment. originalRating below is set only when
     * editing a review.
     */
    public String originalComment;
    public Double originalRating;
    public VFCommentsContainerType containerType = VFCommentsContainerType.conversations;
    /**
     * Its type picks create, reply or edit. For reply and edit, its content is the UUID of the
     * comment being answered or edited.
     */
    public VFNewCommentAction newCommentActionType;
    /**
     * Input text, prefilled from a saved draft or, in edit mode, with the edited comment's current
     * content.
     */
    public MutableLiveData<String> editTextValue = new MutableLiveData<>();
    /**
     * Time in milliseconds of the last typing event sent to analytics. Zero means none has been
     * sent yet.
     */
    long lastLoggedTyping = 0;
    public String syndicationKey;
    public VFSettings settings;
    /**
     * Called from the container and comment callbacks without a null check, so it must be assigned
     * before those responses arrive.
     */
    public NewCommentInterface newCommentInterface;

    public AuthStateInterface authStateInterface;
    public VFCustomUIInterface customUIInterface;
    /**
     * Optional: each use is guarded by a null check. It receives commentPosted or replyPosted
     * after a successful create or reply.
     */
    public VFActionsInterface actionCallbacks;

    /**
     * Forwards every "USER_AUTH_CHANGE" local broadcast to authStateInterface, which must be set
     * before the first broadcast.
     */
    private BroadcastReceiver authStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            authStateInterface.authStateChanged();
        }
    };

    /**
     * Each constant's toString() is its name, and that name is used as the SavedStateHandle key.
     */
    private enum SavedInstanceKeys {
        articleMetadata,
        containerId,
        containerType,
        newCommentActionType,
        syndicationKey,
        sectionUUID,
        settings
    }

    public NewCommentViewModel(Application application, SavedStateHandle savedStateHandle, VFCommentsContainerType containerType, VFNewCommentAction newCommentActionType, String containerId, VFArticleMetadata articleMetadata, VFSettings settings, UUID sectionUUID, String syndicationKey) {
        super(application);
        // savedState is inherited from BaseViewModel and must be assigned before the fetch and
        // persist calls below use it.
        this.savedState = savedStateHandle;
        // A null argument keeps the field's default of conversations.
        this.containerType = containerType == null ? this.containerType : containerType;
        this.articleMetadata = articleMetadata;
        this.containerId = containerId;
        this.newCommentActionType = newCommentActionType;
        this.syndicationKey = syndicationKey;
        // Without a section, the site-wide UUID from DorvoLia.siteUUID is used.
        this.sectionUUID = sectionUUID == null ? UUID.fromString(DorvoLia.siteUUID) : sectionUUID;
        this.settings = settings;

        // Values already in the handle, present after process recreation, overwrite the
        // constructor arguments just assigned.
        fetchFromSavedState();

        // Writes the final values back, so a later recreation restores the same arguments.
        persistToSavedState();

        // Must run after the restore, because the request uses sectionUUID, containerId and
        // syndicationKey.
        fetchContainerData();
        setupSubscriptions();
    }

    /**
     * Field initializers run right after super(), before the constructor body, so this is already
     * set when the constructor calls the loaders despite its position.
     */
    public SessionManager sessionManager = SessionManager.getInstance();

    private void fetchFromSavedState() {
        if (savedState.contains(SavedInstanceKeys.syndicationKey.toString())) {
            syndicationKey = savedState.get(SavedInstanceKeys.syndicationKey.toString());
        }
        if (savedState.contains(SavedInstanceKeys.containerId.toString())) {
            containerId = savedState.get(SavedInstanceKeys.containerId.toString());
        }
        if (savedState.contains(SavedInstanceKeys.sectionUUID.toString())) {
            sectionUUID = savedState.get(SavedInstanceKeys.sectionUUID.toString());
        }
        if (savedState.contains(SavedInstanceKeys.articleMetadata.toString())) {
            articleMetadata = savedState.get(SavedInstanceKeys.articleMetadata.toString());
        }
        if (savedState.contains(SavedInstanceKeys.settings.toString())) {
            // Only the colors are saved (see persistToSavedState), so settings are rebuilt from
            // them.
            settings = new VFSettings((VFColors) savedState.get(SavedInstanceKeys.settings.toString()));
        }
        if (savedState.contains(SavedInstanceKeys.newCommentActionType.toString())) {
            newCommentActionType = savedState.get(SavedInstanceKeys.newCommentActionType.toString());
        }
        if (savedState.contains(SavedInstanceKeys.containerType.toString())) {
            containerType = savedState.get(SavedInstanceKeys.containerType.toString());
        }
    }

    private void persistToSavedState() {
        savedState.set(SavedInstanceKeys.syndicationKey.toString(), syndicationKey);
        savedState.set(SavedInstanceKeys.containerType.toString(), containerType);
        savedState.set(SavedInstanceKeys.containerId.toString(), containerId);
        savedState.set(SavedInstanceKeys.sectionUUID.toString(), sectionUUID);
        savedState.set(SavedInstanceKeys.articleMetadata.toString(), articleMetadata);
        savedState.set(SavedInstanceKeys.newCommentActionType.toString(), newCommentActionType);
        // Only settings.colors goes into the handle; the restore path wraps it in a new
        // VFSettings.
        savedState.set(SavedInstanceKeys.settings.toString(), settings.colors);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Pairs with the registration in setupSubscriptions, so the receiver does not outlive the
        // ViewModel.
        LocalBroadcastManager.getInstance(DorvoLia.context).unregisterReceiver(authStateReceiver);
    }

    private void setupSubscriptions() {
        LocalBroadcastManager.getInstance(DorvoLia.context).registerReceiver(authStateReceiver, new IntentFilter("USER_AUTH_CHANGE"));
    }

    private void fetchContainerData() {
        // Restores a saved draft. getResumeTyping returns "" in edit mode, so an edit never starts
        // from a draft.
        if (getResumeTyping() != null && !getResumeTyping().isEmpty()) {
            editTextValue.setValue(getResumeTyping());
        }

        // The service is chosen by container type. Any other type requests nothing, leaving
        // contentContainerUUID null.
        if (containerType == VFCommentsContainerType.conversations) {
            liveCommentsService.getCommentContainer(sectionUUID, containerId, syndicationKey, new VFLiveCommentsService.CommentContainerCallback() {
                @Override
                public void onSuccess(CommentContainerByIdResponse response) {
                    processCommentContainer(response);
                }

                @Override
                public void onError(NetworkError networkError) {
                }
            });
        } else if (containerType == VFCommentsContainerType.reviews) {
            liveReviewsService.getCommentContainer(sectionUUID, containerId, syndicationKey, new LiveReviewsService.CommentContainerCallback() {
                @Override
                public void onSuccess(CommentContainerByIdResponse response) {
                    processCommentContainer(response);
                }

                @Override
                public void onError(NetworkError networkError) {
                }
            });
        }
    }

    private void processCommentContainer(CommentContainerByIdResponse response) {
        // A null response leaves the container unset, so submission and validation stay blocked.
        if (response == null) return;

        contentContainerUUID = UUID.fromString(response.contentContainerUUID);
        containerSettings = response.settings;

        // Reply and edit both load the target comment with loadAsReply false. How the loaded
        // comment is handled then depends on the action type in getComment or getReview.
        switch (newCommentActionType.type) {
            case reply:
                getContent(newCommentActionType.content, false);
                break;
            case edit:
                getContent(newCommentActionType.content, false);
                break;
            case create:
                // A new top-level comment needs no extra lookup, so the article metadata is shown
                // at once.
                newCommentInterface.commentMetadataLoaded(articleMetadata);
                break;
        }
    }

    public String getPrompt() {
        // Reply gets the reply prompt. Otherwise conversations get postPrompt and any other
        // container type gets writeReview.
        if (newCommentActionType.type.equals(VFNewCommentAction.VFNewCommentActionType.reply)) {
            return DorvoLia.translationsService.getLocalizedString(StringKey.addReply);
        } else {
            return containerType == VFCommentsContainerType.conversations ? DorvoLia.translationsService.getLocalizedString(StringKey.postPrompt) : DorvoLia.translationsService.getLocalizedString(StringKey.writeReview);
        }
    }

    /**
     * Routes to the comment or review endpoint by container type; other types load nothing.
     */
    void getContent(UUID commentId, boolean loadAsReply) {
        if (containerType == VFCommentsContainerType.conversations) {
            getComment(commentId, loadAsReply);
        } else if (containerType == VFCommentsContainerType.reviews) {
            getReview(commentId, loadAsReply);
        }
    }

    /**
     * Fetches one comment and handles it according to the mode. In reply mode, or when loadAsReply
     * is true, the author's user info is fetched and the comment is passed to commentReplyLoaded.
     * In edit mode, the text is kept and the context above the edited comment is loaded.
     */
    private void getComment(UUID commentId, boolean loadAsReply) {
        liveCommentsService.getComment(sectionUUID, contentContainerUUID, commentId, syndicationKey, new VFLiveCommentsService.GetCommentCallback() {
            @Override
            public void onSuccess(CommentResponse commentResponse) {
                if (commentResponse != null) {
                    if (newCommentActionType.type == VFNewCommentAction.VFNewCommentActionType.reply) {
                        usersService.getUserInfo(UUID.fromString(commentResponse.actorUUID), new VFUsersService.UserInfoCallback() {
                            @Override
                            public void onSuccess(UserResponse response) {
                                CommentContent commentResponseUser = new CommentContent(commentResponse, response, false);

                                newCommentInterface.commentReplyLoaded(commentResponseUser);
                            }

                            @Override
                            public void onError(NetworkError networkError) {
                            }
                        });
                    } else if (loadAsReply) {
                        // Reached in edit mode when the parent comment of an edited reply is
                        // loaded (loadAsReply true), because the reply branch above matches only
                        // reply mode.
                        usersService.getUserInfo(UUID.fromString(commentResponse.actorUUID), new VFUsersService.UserInfoCallback() {
                            @Override
                            public void onSuccess(UserResponse response) {
                                CommentContent commentResponseUser = new CommentContent(commentResponse, response, false);

                                newCommentInterface.commentReplyLoaded(commentResponseUser);
                            }

                            @Override
                            public void onError(NetworkError networkError) {
                            }
                        });
                    } else if (newCommentActionType.type == VFNewCommentAction.VFNewCommentActionType.edit) {
                        originalComment = commentResponse.content;
                        // A threadUUID equal to the container UUID means the edited comment is
                        // top-level. For example, with thread P and container C, P ≠ C, so
                        // getContent(P, true) loads P and delivers it through the loadAsReply
                        // branch.
                        if (commentResponse.threadUUID.toString().equals(contentContainerUUID.toString())) {
                            newCommentInterface.commentMetadataLoaded(articleMetadata);
                        } else {
                            getContent(UUID.fromString(commentResponse.threadUUID), true);
                        }
                        // Fills the input with the text being edited, whichever branch ran above.
                        editTextValue.setValue(commentResponse.content);
                    }
                }
            }

            @Override
            public void onError(NetworkError networkError) {
            }
        });
    }

    /**
     * Works like getComment, but through the reviews service. In edit mode it also keeps the
     * review's rating in originalRating.
     */
    private void getReview(UUID commentId, boolean loadAsReply) {
        liveReviewsService.getComment(sectionUUID, contentContainerUUID, commentId, syndicationKey, new LiveReviewsService.GetCommentCallback() {
            @Override
            public void onSuccess(CommentResponse commentResponse) {
                if (commentResponse != null) {
                    if (newCommentActionType.type == VFNewCommentAction.VFNewCommentActionType.reply) {
                        usersService.getUserInfo(UUID.fromString(commentResponse.actorUUID), new VFUsersService.UserInfoCallback() {
                            @Override
                            public void onSuccess(UserResponse response) {
                                CommentContent commentResponseUser = new CommentContent(commentResponse, response, false);

                                newCommentInterface.commentReplyLoaded(commentResponseUser);
                            }

                            @Override
                            public void onError(NetworkError networkError) {
                            }
                        });
                    } else if (loadAsReply) {
                        usersService.getUserInfo(UUID.fromString(commentResponse.actorUUID), new VFUsersService.UserInfoCallback() {
                            @Override
                            public void onSuccess(UserResponse response) {
                                CommentContent commentResponseUser = new CommentContent(commentResponse, response, false);

                                newCommentInterface.commentReplyLoaded(commentResponseUser);
                            }

                            @Override
                            public void onError(NetworkError networkError) {
                            }
                        });
                    } else if (newCommentActionType.type == VFNewCommentAction.VFNewCommentActionType.edit) {
                        originalComment = commentResponse.content;
                        originalRating = commentResponse.rating;
                        if (commentResponse.threadUUID.toString().equals(contentContainerUUID.toString())) {
                            newCommentInterface.commentMetadataLoaded(articleMetadata);
                        } else {
                            getContent(UUID.fromString(commentResponse.threadUUID), true);
                        }
                        editTextValue.setValue(commentResponse.content);
                    }
                }
            }

            @Override
            public void onError(NetworkError networkError) {
            }
        });
    }

    /**
     * Sends the text to the endpoint chosen by action type and container type. rating is passed
     * only to the review create and edit calls. Each path ends in exactly one
     * submitCommentInterface callback.
     */
    void submitComment(String content, Double rating, SubmitCommentInterface submitCommentInterface) {
        // Without a loaded container there is no UUID to post to, and neither callback fires.
        if (contentContainerUUID == null) return;

        switch (newCommentActionType.type) {
            case create:
                if (containerType == VFCommentsContainerType.conversations) {
                    liveCommentsService.createComment(sectionUUID, contentContainerUUID, articleMetadata, content, syndicationKey, new VFLiveCommentsService.CreateCommentCallback() {
                        @Override
                        public void onSuccess(ResponseBody response) {
                            // An empty draft with a null position replaces the saved unfinished
                            // text for this container.
                            logResumeTyping("", null);

                            if (actionCallbacks != null) {
                                VFActionData data = new VFActionData();

                                actionCallbacks.onNewAction(VFActionType.commentPosted, data);
                            }

                            submitCommentInterface.onSuccess();
                        }

                        @Override
                        public void onError(NetworkError networkError) {
                            try {
                                // Only this path parses the error body into a CommentError. A null
                                // body passes null. If parsing throws JsonSyntaxException, onError
                                // is called with null.
                                CommentError commentError = networkError.responseBody != null ? gson.fromJson(networkError.responseBody, CommentError.class) : null;
                                submitCommentInterface.onError(commentError);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                submitCommentInterface.onError(null);
                            }
                        }
                    });
                } else {
                    // Unlike the conversation paths, the review paths leave the saved draft in
                    // place on success.
                    liveReviewsService.createReview(sectionUUID, contentContainerUUID, articleMetadata, content, rating, syndicationKey, new LiveReviewsService.CreateReviewCallback() {
                        @Override
                        public void onSuccess(ResponseBody response) {
                            if (actionCallbacks != null) {
                                VFActionData data = new VFActionData();

                                actionCallbacks.onNewAction(VFActionType.commentPosted, data);
                            }

                            submitCommentInterface.onSuccess();
                        }

                        @Override
                        public void onError(NetworkError networkError) {
                            submitCommentInterface.onError(null);
                        }
                    });
                }
                break;
            case edit:
                if (containerType == VFCommentsContainerType.conversations) {
                    // newCommentActionType.content is the UUID of the comment being edited. No
                    // action event is raised for edits.
                    liveCommentsService.editComment(sectionUUID, contentContainerUUID, newCommentActionType.content, articleMetadata, content, syndicationKey, new VFLiveCommentsService.EditCommentCallback() {
                        @Override
                        public void onSuccess(Void response) {
                            logResumeTyping("", null);

                            submitCommentInterface.onSuccess();
                        }

                        @Override
                        public void onError(NetworkError networkError) {
                            submitCommentInterface.onError(null);
                        }
                    });
                } else {
                    liveReviewsService.editComment(sectionUUID, contentContainerUUID, newCommentActionType.content, articleMetadata, content, rating, syndicationKey, new LiveReviewsService.EditCommentCallback() {
                        @Override
                        public void onSuccess(Void response) {
                            submitCommentInterface.onSuccess();
                        }

                        @Override
                        public void onError(NetworkError networkError) {
                            submitCommentInterface.onError(null);
                        }
                    });
                }
                break;
            case reply:
                if (containerType == VFCommentsContainerType.conversations) {
                    // newCommentActionType.content is the UUID of the comment being replied to.
                    liveCommentsService.replyComment(sectionUUID, contentContainerUUID, newCommentActionType.content, articleMetadata, content, syndicationKey, new VFLiveCommentsService.ReplyCommentCallback() {
                        @Override
                        public void onSuccess(ResponseBody response) {
                            logResumeTyping("", null);

                            if (actionCallbacks != null) {
                                VFActionData data = new VFActionData();

                                actionCallbacks.onNewAction(VFActionType.replyPosted, data);
                            }

                            submitCommentInterface.onSuccess();
                        }

                        @Override
                        public void onError(NetworkError networkError) {
                            submitCommentInterface.onError(null);
                        }
                    });
                } else {
                    liveReviewsService.replyComment(sectionUUID, contentContainerUUID, newCommentActionType.content, articleMetadata, content, syndicationKey, new LiveReviewsService.ReplyCommentCallback() {
                        @Override
                        public void onSuccess(ResponseBody responseBody) {
                            if (actionCallbacks != null) {
                                VFActionData data = new VFActionData();

                                actionCallbacks.onNewAction(VFActionType.replyPosted, data);
                            }

                            submitCommentInterface.onSuccess();
                        }

                        @Override
                        public void onError(NetworkError networkError) {
                            submitCommentInterface.onError(null);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Returns the draft text to restore, or "" when there is none. Edit mode always gets "".
     */
    public String getResumeTyping() {
        if (this.newCommentActionType.type == VFNewCommentAction.VFNewCommentActionType.edit) {
            return "";
        }

        // Drafts are stored under containerId, so every new comment or reply in the same container
        // shares one draft.
        if (persistenceService.getUnfinishedContent(containerId) != null) {
            return persistenceService.getUnfinishedContent(containerId);
        }

        return "";
    }

    // Validation logic

    boolean isContainerHidden() {
        return containerSettings != null && containerSettings.isHidden;
    }

    boolean isConversationExpired() {
        if (containerSettings != null) {
            return containerSettings.isExpired();
        }

        return false;
    }

    int getRemainingCharacters(String content) {
        // Falls back to 1000 before the settings load. For example, with that limit, "  hello  "
        // trims to 5 characters, giving 995.
        Integer commentMaxLength = containerSettings != null ? containerSettings.maximumContentLength : 1000;
        int contentLength = content.trim().length();

        return commentMaxLength - contentLength;
    }

    boolean isCommentValid(String content) {
        // Rejects text over the limit, an unloaded container, a hidden or expired container, or an
        // empty string.
        if (getRemainingCharacters(content.trim()) < 0) return false;
        if (contentContainerUUID == null) return false;
        if (isContainerHidden()) return false;
        if (isConversationExpired()) return false;
        if (content.length() == 0) return false;

        return true;
    }

    /**
     * UI callbacks for the loaded context: article metadata for a top-level comment, or the
     * comment being answered.
     */
    interface NewCommentInterface {
        void commentMetadataLoaded(VFArticleMetadata articleMetadata);

        void commentReplyLoaded(CommentContent commentToReply);
    }

    /**
     * onError receives a parsed CommentError only for a failed conversation create; all other
     * failures pass null.
     */
    interface SubmitCommentInterface {
        void onSuccess();

        void onError(CommentError error);
    }

    /**
     * position is stored with the text. A null position is used when the draft is cleared.
     */
    public void logResumeTyping(String content, Integer position) {
        persistenceService.logUnfinishedContent(content, containerId, position);
    }

    public void logTyping() {
        // Allows at most one event per 5000 ms. For example, after a log at t=10000, a call at
        // 12000 returns (10000 > 7000), and a call at 16000 logs (10000 > 11000 is false).
        if (lastLoggedTyping != 0 && lastLoggedTyping > System.currentTimeMillis() - 5000) {
            return;
        }
        // Returning here does not update lastLoggedTyping, so the next call after the container
        // loads logs at once.
        if (this.contentContainerUUID == null) {
            return;
        }

        lastLoggedTyping = System.currentTimeMillis();

        // For a reply, the target comment's UUID is sent in place of the container UUID.
        UUID containerUUID = this.newCommentActionType.type == VFNewCommentAction.VFNewCommentActionType.reply ? this.newCommentActionType.content : contentContainerUUID;

        analyticsService.logTyping(contentContainerUUID, containerUUID, containerUUID);
    }
}
