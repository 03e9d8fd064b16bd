/*
 * Hosts the compose screen where a user writes a comment, writes a reply, edits a comment, or
 * writes a review with a star rating, and hands submission to NewCommentViewModel. The factory
 * methods store the creation values on the instance, onCreate passes them to the view model
 * factory, and onViewCreated binds the views, styling and listeners. Text stays in sync both ways
 * with the view model's editTextValue, and each edit re-checks validity, the remaining-character
 * badge and the post button. The view model holds this fragment as its newCommentInterface and
 * authStateInterface and calls back through commentMetadataLoaded, commentReplyLoaded and
 * authStateChanged to fill the header and the user picture, while the host receives actions and
 * view customization through the interfaces set on the view model.
 */
package com.dorvolia.src.fragments.newcomment;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.galveren.dorvolia.R;
import com.dorvolia.src.Constants;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.fragments.base.VFFragment;
import com.dorvolia.src.interfaces.AuthStateInterface;
import com.dorvolia.src.interfaces.VFActionsInterface;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.CommentContent;
import com.dorvolia.src.model.local.VFActionData;
import com.dorvolia.src.model.local.VFActionType;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFAuthPromptType;
import com.dorvolia.src.model.local.VFCommentsContainerType;
import com.dorvolia.src.model.local.VFCustomViewType;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFNewCommentAction;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFTheme;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.comments.CommentError;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;
import com.dorvolia.src.utils.DateUtils;
import com.dorvolia.src.view.VFButton;
import com.dorvolia.src.view.VFEditText;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFRatingBar;
import com.dorvolia.src.view.VFSeparatorView;
import com.dorvolia.src.view.VFSkeletonView;
import com.dorvolia.src.view.VFTextView;
import com.dorvolia.src.view.VFUserAvatarView;

import java.util.UUID;

public class VFNewCommentFragment extends VFFragment implements NewCommentViewModel.NewCommentInterface, AuthStateInterface {

    /**
     * Set in onViewCreated and null before it; updateColors, updateCurrentUser and both load
     * callbacks return early while it is null, so they do nothing if reached before the view
     * exists.
     */
    private View rootView;
    private VFTextView descriptionLabel;
    private RelativeLayout articleView;
    private RelativeLayout bannedView;
    private VFUserAvatarView articleAvatarView;
    /**
     * sectionUUID, containerId, articleMetadata, settings, containerType, syndicationKey and
     * action are creation values written by newInstance and read in onCreate to build the view
     * model factory; after that the UI reads the view model's values such as viewModel.settings
     * and viewModel.containerType.
     */
    private UUID sectionUUID;
    private String containerId;
    private VFArticleMetadata articleMetadata;
    private VFTextView articleDesc;
    private VFTextView banTitle;
    private VFTextView banMessage;
    private VFTextView articleTitle;
    private VFSkeletonView loadingSkeleton1;
    private VFSkeletonView loadingSkeleton2;
    private VFSkeletonView loadingSkeleton3;
    private VFSeparatorView articleSeparatorView;
    private VFSeparatorView postViewSeparatorView;
    private VFEditText commentTextView;
    private VFEditText ratingTextView;
    private VFRatingBar ratingBar;
    private NewCommentViewModel viewModel;
    private VFImageView articleImage;
    private VFImageView banIcon;
    private VFImageView commentUserImage;
    private VFUserAvatarView commentUserAvatar;
    private RelativeLayout ratingView;
    private RelativeLayout postView;
    private RelativeLayout postRemainingCharactersView;
    private VFTextView postRemainingCharacters;
    private VFNewCommentAction action;
    /**
     * Holds a callback given to setActionCallback before onCreate; onCreate moves it onto the view
     * model, and later calls to the setter go straight there.
     */
    private VFActionsInterface actionsInterface;
    /**
     * Holds a callback given to setCustomUICallback before onCreate, handed to the view model in
     * onCreate like actionsInterface.
     */
    private VFCustomUIInterface customUIInterface;
    private VFSettings settings;
    private VFButton postButton;
    private VFCommentsContainerType containerType;
    private String syndicationKey;

    /**
     * Shortest form: no section UUID, and the chain below fills in the conversations container
     * type and a null syndication key.
     */
    public static VFNewCommentFragment newInstance(VFNewCommentAction action, String containerId, VFArticleMetadata articleMetadata, VFSettings settings) {
        return newInstance(action, containerId, articleMetadata, settings, null);
    }

    /**
     * Defaults the container type to conversations, so the comment field is shown rather than the
     * rating view.
     */
    public static VFNewCommentFragment newInstance(VFNewCommentAction action, String containerId, VFArticleMetadata articleMetadata, VFSettings settings, UUID sectionUUID) {
        return newInstance(action, containerId, articleMetadata, settings, sectionUUID, VFCommentsContainerType.conversations);
    }

    public static VFNewCommentFragment newInstance(VFNewCommentAction action, String containerId, VFArticleMetadata articleMetadata, VFSettings settings, UUID sectionUUID, VFCommentsContainerType containerType) {
        return newInstance(action, containerId, articleMetadata, settings, sectionUUID, containerType, null);
    }

    /**
     * Every overload ends here; the values are written into fields rather than fragment arguments,
     * and onCreate reads them to build the view model factory.
     */
    public static VFNewCommentFragment newInstance(VFNewCommentAction action, String containerId, VFArticleMetadata articleMetadata, VFSettings settings, UUID sectionUUID, VFCommentsContainerType containerType, String syndicationKey) {
        VFNewCommentFragment fragment = new VFNewCommentFragment();

        fragment.action = action;
        fragment.sectionUUID = sectionUUID;
        fragment.containerId = containerId;
        fragment.articleMetadata = articleMetadata;
        fragment.settings = settings;
        fragment.containerType = containerType;
        fragment.syndicationKey = syndicationKey;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The factory gets this fragment, a null second argument, the application context and
        // every creation value, so the view model is built from the fields newInstance set.
        NewCommentViewModelFactory factory = new NewCommentViewModelFactory(
                this,
                null,
                (Application) DorvoLia.context.getApplicationContext(),
                containerType,
                action,
                containerId,
                sectionUUID,
                articleMetadata,
                settings,
                syndicationKey
        );
        // Scoped to this fragment, so provider.get returns the same NewCommentViewModel for the
        // fragment's lifetime and the factory is used only when none exists yet.
        ViewModelProvider provider = new ViewModelProvider(this, factory);
        viewModel = provider.get(NewCommentViewModel.class);

        // Wiring after get replaces the view model's references with this instance each time
        // onCreate runs; any action or custom UI callback stored before onCreate is handed over
        // here.
        viewModel.newCommentInterface = this;
        viewModel.actionCallbacks = actionsInterface;
        viewModel.customUIInterface = customUIInterface;
        viewModel.authStateInterface = this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; binding waits for onViewCreated.
        return inflater.inflate(R.layout.fragment_new_comment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
        setupUI();
    }

    private void setupUI() {
        // Resizes the window for the keyboard and asks for it to be shown, since setupEditText
        // focuses the input field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        descriptionLabel = rootView.findViewById(R.id.new_comment_description);
        descriptionLabel.setTypeface(viewModel.settings.fonts.fontMedium);

        articleView = rootView.findViewById(R.id.new_comment_article);

        articleAvatarView = rootView.findViewById(R.id.new_comment_article_avatar);
        articleDesc = rootView.findViewById(R.id.new_comment_article_desc);
        articleDesc.setTypeface(viewModel.settings.fonts.fontRegular);

        banTitle = rootView.findViewById(R.id.new_comment_banned_title);
        banTitle.setTypeface(viewModel.settings.fonts.fontMedium);
        banMessage = rootView.findViewById(R.id.new_comment_banned_message);
        banMessage.setTypeface(viewModel.settings.fonts.fontMedium);
        bannedView = rootView.findViewById(R.id.new_comment_banned);
        banIcon = rootView.findViewById(R.id.new_comment_banned_icon);

        articleImage = rootView.findViewById(R.id.new_comment_article_image);
        articleTitle = rootView.findViewById(R.id.new_comment_article_title);
        articleTitle.setTypeface(viewModel.settings.fonts.fontSemiBold);

        loadingSkeleton1 = rootView.findViewById(R.id.new_comment_article_skeleton_1);
        loadingSkeleton1.setShape(1);
        loadingSkeleton2 = rootView.findViewById(R.id.new_comment_article_skeleton_2);
        loadingSkeleton3 = rootView.findViewById(R.id.new_comment_article_skeleton_3);
        articleSeparatorView = rootView.findViewById(R.id.new_comment_article_separator);

        postButton = rootView.findViewById(R.id.new_comment_post_holder);
        // Starts disabled; textDidChange and the two load callbacks enable it only when
        // isCommentValid accepts the current text.
        postButton.setEnabled(false);
        postButton.setTextColor(Color.WHITE);
        // Create and reply both show the post label and edit shows the edit label; any other
        // action type keeps the layout's text.
        if(viewModel.newCommentActionType.type == VFNewCommentAction.VFNewCommentActionType.create) {
            postButton.setText(DorvoLia.translationsService.getLocalizedString(StringKey.postAction));
        } else if(viewModel.newCommentActionType.type == VFNewCommentAction.VFNewCommentActionType.edit) {
            postButton.setText(DorvoLia.translationsService.getLocalizedString(StringKey.editAction));
        } else if(viewModel.newCommentActionType.type == VFNewCommentAction.VFNewCommentActionType.reply) {
            postButton.setText(DorvoLia.translationsService.getLocalizedString(StringKey.postAction));
        }

        ratingView = rootView.findViewById(R.id.new_comment_rating_holder);
        // Reviews show the rating holder and conversations show the comment holder; any other
        // container type hides both.
        ratingView.setVisibility(viewModel.containerType == VFCommentsContainerType.reviews ? View.VISIBLE : View.GONE);

        postView = rootView.findViewById(R.id.new_comment_comment_holder);
        postView.setVisibility(viewModel.containerType == VFCommentsContainerType.conversations ? View.VISIBLE : View.GONE);
        // The counter text and its holder are looked up before setupEditText because the text
        // watcher it installs writes to them on every change.
        postRemainingCharacters = rootView.findViewById(R.id.new_comment_remaining_text);
        postRemainingCharactersView = rootView.findViewById(R.id.new_comment_remaining_holder);
        postViewSeparatorView = rootView.findViewById(R.id.new_comment_post_separator);
        setupEditText();
        setupRatingBar();

        commentUserImage = rootView.findViewById(R.id.new_comment_user_image);
        commentUserAvatar = rootView.findViewById(R.id.new_comment_user_avatar);

        // The listener checks isEnabled again, so a click submits only when the last validity
        // check passed.
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(postButton.isEnabled()) {
                    submitPost();
                }
            }
        });

        // These run last because they touch views looked up above; updateColors also calls
        // setRatingDrawable, which needs ratingTextView from setupEditText.
        updateCurrentUser();
        updateColors();
        customizeViewsIfNeeded();
    }

    /**
     * Before onCreate the theme goes into the settings that will be given to the factory;
     * afterwards it goes into the view model's settings. updateColors returns early while there is
     * no view, and setupUI applies the colours later.
     */
    public void setTheme(VFTheme theme) {
        if(viewModel != null) {
            viewModel.settings.colors.setTheme(theme);
        } else {
            this.settings.colors.setTheme(theme);
        }
        updateColors();
    }

    /**
     * Same deferred pattern as setActionCallback; customizeViewsIfNeeded reads the callback on
     * each pass, so a callback set later takes effect from the next pass.
     */
    public void setCustomUICallback(VFCustomUIInterface customUIInterface) {
        if(viewModel != null) {
            viewModel.customUIInterface = customUIInterface;
        } else {
            this.customUIInterface = customUIInterface;
        }
    }

    private void setupRatingBar() {
        ratingBar = rootView.findViewById(R.id.new_comment_rating);
        // Five stars; submitComment receives getRating() as a double, while the logged-out path
        // truncates it to an int, so 3.5 becomes 3.
        ratingBar.setNumStars(5);
    }

    private void submitPost() {
        // Invalid text does nothing, so a click can never send text that isCommentValid rejects.
        if(!viewModel.isCommentValid(getCurrentText())) {
            return;
        }

        String text = getCurrentText();
        // Logged-out users do not submit. The text is logged as resume typing, together with the
        // rating truncated to an int for reviews only, and the host gets authPressed with the
        // postContent prompt type if an action callback is set.
        if(!viewModel.sessionManager.isLoggedIn()) {
            viewModel.logResumeTyping(text, viewModel.containerType == VFCommentsContainerType.reviews ? Integer.valueOf((int)ratingBar.getRating()) : null);
            if(viewModel.actionCallbacks != null) {
                VFActionData data = new VFActionData();
                data.setAuthPromptType(VFAuthPromptType.postContent);
                viewModel.actionCallbacks.onNewAction(VFActionType.authPressed, data);
            }
            return;
        }

        // submit comment
        postButton.setLoading(true);
        // The inputs are locked so the text cannot change while the request runs; both callbacks
        // clear the loading state and unlock the fields.
        setPostButtonEnabled(false);
        commentTextView.setEnabled(false);
        ratingTextView.setEnabled(false);

        viewModel.submitComment(text, (double) ratingBar.getRating(), new NewCommentViewModel.SubmitCommentInterface() {
            @Override
            public void onSuccess() {
                // On success the host is asked to close the screen before the controls are
                // restored.
                if(viewModel.actionCallbacks != null) {
                    viewModel.actionCallbacks.onNewAction(VFActionType.closeNewCommentPressed, null);
                }

                postButton.setLoading(false);

                setPostButtonEnabled( true);
                commentTextView.setEnabled(true);
                ratingTextView.setEnabled(true);
            }

            @Override
            public void onError(CommentError error) {
                postButton.setLoading(false);
                commentTextView.setEnabled(true);
                ratingTextView.setEnabled(true);

                // A ban swaps the input for the banned view and keeps the button disabled; any
                // other error, including a null one, restores the input for the container type and
                // re-enables posting.
                if(error != null && error.getBan() != null) {
                    bannedView.setVisibility(View.VISIBLE);
                    postView.setVisibility(View.GONE);
                    ratingView.setVisibility(View.GONE);
                    setPostButtonEnabled(false);

                    // With an expiry, the date from DateUtils.simpleDateFormat is appended to the
                    // localized prefix; without one, the permanent-ban text is used.
                    if(error.getBan().getDateExpired() != null) {
                        banTitle.setText(DorvoLia.translationsService.getLocalizedString(StringKey.bannedPostingUntil) + DateUtils.simpleDateFormat(error.getBan().getDateExpired().longValue()));
                    } else {
                        banTitle.setText(DorvoLia.translationsService.getLocalizedString(StringKey.bannedPostingPermanently));
                    }

                    // The moderator message is shown only when present and non-empty; otherwise
                    // banMessage keeps whatever text it already had.
                    if(error.getBan().getUserMessage() != null && !error.getBan().getUserMessage().isEmpty()) {
                        banMessage.setText(DorvoLia.translationsService.getLocalizedString(StringKey.bannedMessageModerator) + error.getBan().getUserMessage());
                    }
                } else {
                    bannedView.setVisibility(View.GONE);
                    if(viewModel.containerType == VFCommentsContainerType.conversations) {
                        postView.setVisibility(View.VISIBLE);
                    } else if(viewModel.containerType == VFCommentsContainerType.reviews) {
                        ratingView.setVisibility(View.VISIBLE);
                    }
                    setPostButtonEnabled(true);
                }
            }
        });
    }

    private void setupEditText() {
        ratingTextView = rootView.findViewById(R.id.new_comment_rating_text);
        commentTextView = rootView.findViewById(R.id.new_comment_text);

        // Mirrors the view model's text into the active field. The equality check avoids resetting
        // text the user just typed, and after a programmatic set the cursor moves to the end.
        viewModel.editTextValue.observe(getViewLifecycleOwner(), s -> {
            EditText editText = viewModel.containerType == VFCommentsContainerType.conversations ? commentTextView : ratingTextView;
            if(!editText.getText().toString().equals(s)) {
                editText.setText(s);
                editText.setSelection(s.length());
            }
        });

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The reverse direction. Because setText from the observer also fires this, the
                // equality check stops the field and the LiveData from updating each other
                // endlessly.
                if(!s.toString().equals(viewModel.editTextValue.getValue())) {
                    viewModel.editTextValue.setValue(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                textDidChange(s);
            }
        };

        // Only the field for the active container gets the prompt, focus and watcher, so edits in
        // the other field never reach the view model.
        if(viewModel.containerType == VFCommentsContainerType.reviews) {
            ratingTextView.setHint(viewModel.getPrompt());
            ratingTextView.requestFocus();

            ratingTextView.addTextChangedListener(watcher);
        } else {
            commentTextView.setHint(viewModel.getPrompt());
            commentTextView.requestFocus();

            commentTextView.addTextChangedListener(watcher);
        }
    }

    private void textDidChange(Editable s) {
        // Each edit recomputes the button state and the remaining count and logs resume typing
        // with empty text and no rating.
        setPostButtonEnabled(viewModel.isCommentValid(s.toString()));
        postRemainingCharacters.setText(String.valueOf(viewModel.getRemainingCharacters(s.toString())));
        viewModel.logResumeTyping("", null);

        // The error threshold is checked first, so a count below both thresholds gets the red
        // style: a 1 dp red border over the background colour with red text and 5 dp corners.
        if(viewModel.getRemainingCharacters(s.toString()) < Constants.SHOW_CARACTER_ERROR_BEFORE) {
            postRemainingCharactersView.setVisibility(View.VISIBLE);

            GradientDrawable border = new GradientDrawable();
            border.setStroke((int) AndroidUtils.convertDpToPixel(1, getContext()), Color.RED);
            border.setColor(viewModel.settings.colors.colorBackground);
            border.setShape(GradientDrawable.RECTANGLE);
            border.setCornerRadius(AndroidUtils.convertDpToPixel(5, getContext().getApplicationContext()));
            postRemainingCharactersView.setBackground(border);
            postRemainingCharacters.setTextColor(Color.RED);
        } else if(viewModel.getRemainingCharacters(s.toString()) < Constants.SHOW_CARACTER_WARNING_BEFORE) {
            postRemainingCharactersView.setVisibility(View.VISIBLE);

            GradientDrawable border = new GradientDrawable();
            border.setStroke((int) AndroidUtils.convertDpToPixel(1, getContext()), viewModel.settings.colors.colorPrimaryLight);
            border.setColor(viewModel.settings.colors.colorPrimaryLight);
            border.setShape(GradientDrawable.RECTANGLE);
            border.setCornerRadius(AndroidUtils.convertDpToPixel(5, getContext().getApplicationContext()));
            postRemainingCharactersView.setBackground(border);
            postRemainingCharacters.setTextColor(viewModel.settings.colors.colorPrimary);
        } else {
            postRemainingCharactersView.setVisibility(View.GONE);
        }

        // Typing is logged only for non-empty text, so clearing the field is not counted.
        if(!s.toString().isEmpty()) {
            viewModel.logTyping();
        }
    }

    private void updateCurrentUser() {
        // Also reached from authStateChanged, which may run when there is no activity or view, so
        // it returns early then.
        if(getActivity() == null || rootView == null) {
            return;
        }

        UserResponse user = viewModel.sessionManager.getCurrentUser();
        // The picture is chosen in order: the user's large picture, circle-cropped by Glide;
        // otherwise the avatar view built from the user at 25 dp. A logged-out session gets the
        // bundled default avatar.
        if(viewModel.sessionManager.isLoggedIn() && user != null) {
            if(user.picLarge != null && getActivity() != null) {
                Glide.with(getActivity())
                        .load(user.picLarge)
                        .circleCrop()
                        .into(commentUserImage);

                commentUserImage.setVisibility(View.VISIBLE);
                commentUserAvatar.setVisibility(View.GONE);
            } else {
                commentUserImage.setVisibility(View.GONE);
                commentUserAvatar.setVisibility(View.VISIBLE);
                if(getActivity() != null) {
                    commentUserAvatar.setupForUser(user, AndroidUtils.convertDpToPixel(25f, getActivity()));
                }
            }
        } else {
            commentUserAvatar.setVisibility(View.GONE);
            commentUserImage.setVisibility(View.VISIBLE);
            if(getActivity() != null) {
                Glide.with(getActivity())
                        .load(R.drawable.default_avatar)
                        .circleCrop()
                        .into(commentUserImage);
            }
        }
    }

    private void setRatingDrawable() {
        // 1 dp stroke in the theme's second border colour with 4 dp corners; no fill colour is set
        // on the drawable.
        GradientDrawable border = new GradientDrawable();
        border.setStroke((int) AndroidUtils.convertDpToPixel(1, getContext()), VFDefaultColors.getInstance().colorBorder2Default(viewModel.settings.colors.theme));
        border.setShape(GradientDrawable.RECTANGLE);
        border.setCornerRadius(AndroidUtils.convertDpToPixel(4, getContext()));

        ratingTextView.setBackgroundDrawable(border);
    }

    /**
     * Before onCreate the callback is parked in actionsInterface and moved onto the view model
     * there; afterwards it replaces the view model's callback directly.
     */
    public void setActionCallback(VFActionsInterface callback) {
        if(viewModel != null) {
            viewModel.actionCallbacks = callback;
        } else {
            this.actionsInterface = callback;
        }
    }

    private void customizeViewsIfNeeded() {
        // Passes each view and the current theme to the host. This runs at setup, after each
        // header load and on each change of the post button's enabled state, so the host may style
        // the same view many times.
        if(viewModel.customUIInterface != null) {
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.postBackgroundView, rootView.findViewById(R.id.new_comment_holder));
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.postButton, postButton);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.postMetadataTitle, articleTitle);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.postMetadataImage, articleImage);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.postUserImage, commentUserImage);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.postUserAvatar, commentUserAvatar);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.postMetadataDescription, articleDesc);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.postHeaderDescription, descriptionLabel);
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.postEditText, commentTextView);
        }
    }

    private String getCurrentText() {
        // Any container type other than reviews reads the comment field.
        switch (viewModel.containerType) {
            case reviews:
                return ratingTextView.getText().toString();
            default:
                return commentTextView.getText().toString();
        }
    }

    @Override
    public void commentMetadataLoaded(VFArticleMetadata article) {
        // Called when the article metadata is ready; skipped if the view has not been created.
        if(rootView == null) {
            return;
        }

        // Rechecks validity because the field may already hold text, such as text set through
        // editTextValue, so the button matches it.
        setPostButtonEnabled(getCurrentText() != null && viewModel.isCommentValid(getCurrentText()));
        // When the view model holds an original rating, it is shown on the bar.
        if(viewModel.originalRating != null) ratingBar.setRating(viewModel.originalRating.floatValue());
        descriptionLabel.setText(DorvoLia.translationsService.getLocalizedString(StringKey.commentingOn));

        // The thumbnail is center-cropped and then given 16 px rounded corners.
        RequestOptions requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(16));

        if(getActivity() != null) {
            Glide.with(getActivity())
                    .asBitmap()
                    .load(article.getThumbnailUrl())
                    .apply(requestOptions)
                    .into(articleImage);
        }
        articleTitle.setText(article.getTitle());
        articleDesc.setText(article.getSubtitle());

        // The loading skeletons hide once real header content is set.
        loadingSkeleton1.setVisibility(View.GONE);
        loadingSkeleton2.setVisibility(View.GONE);
        loadingSkeleton3.setVisibility(View.GONE);

        // Customization runs again so the host sees the filled views.
        customizeViewsIfNeeded();
    }

    @Override
    public void commentReplyLoaded(CommentContent comment) {
        if(rootView == null) {
            return;
        }

        // Reply header: the replying-to label, the quoted comment text as the description and the
        // author's name as the title.
        setPostButtonEnabled(getCurrentText() != null && viewModel.isCommentValid(getCurrentText()));
        descriptionLabel.setText(DorvoLia.translationsService.getLocalizedString(StringKey.replyingTo));
        articleDesc.setText("\"" + comment.getComment().content + "\"");
        articleTitle.setText(comment.getUser().name);

        // The author's large picture, circle-cropped, is used when present and an activity exists;
        // otherwise the avatar view is built at 30 dp.
        if(comment.getUser().picLarge != null && getActivity() != null) {
            articleAvatarView.setVisibility(View.GONE);
            articleImage.setVisibility(View.VISIBLE);

            Glide.with(getActivity())
                    .asBitmap()
                    .load(comment.getUser().picLarge)
                    .circleCrop()
                    .into(articleImage);
        } else {
            articleImage.setVisibility(View.GONE);
            if(getActivity() != null) {
                articleAvatarView.setupForUser(comment.getUser(), AndroidUtils.convertDpToPixel(30f ,getActivity()));
            }
            articleAvatarView.setVisibility(View.VISIBLE);
        }

        loadingSkeleton1.setVisibility(View.GONE);
        loadingSkeleton2.setVisibility(View.GONE);
        loadingSkeleton3.setVisibility(View.GONE);

        customizeViewsIfNeeded();
    }

    private void updateColors() {
        // Can be reached from setTheme before the view exists; it then does nothing, and setupUI
        // calls it again later.
        if(rootView == null) {
            return;
        }

        // Most text colours come from VFDefaultColors for the theme, while the holder's background
        // uses the settings' colorBackground.
        VFTheme theme = viewModel.settings.colors.theme;
        rootView.findViewById(R.id.new_comment_holder).setBackgroundColor(viewModel.settings.colors.colorBackground);
        descriptionLabel.setTextColor(VFDefaultColors.getInstance().colorText2Default(theme));
        articleDesc.setTextColor(VFDefaultColors.getInstance().colorText2Default(theme));
        articleTitle.setTextColor(VFDefaultColors.getInstance().colorText1Default(theme));

        commentTextView.setHintTextColor(VFDefaultColors.getInstance().colorText2Default(theme));
        commentTextView.setTextColor(VFDefaultColors.getInstance().colorNewCommentText(theme));

        ratingTextView.setHintTextColor(VFDefaultColors.getInstance().colorText2Default(theme));
        ratingTextView.setTextColor(VFDefaultColors.getInstance().colorNewCommentText(theme));

        banMessage.setTextColor(VFDefaultColors.getInstance().colorText1Default(theme));
        banTitle.setTextColor(VFDefaultColors.getInstance().colorText1Default(theme));

        setRatingDrawable();

        articleAvatarView.applySettings(viewModel.settings);
        commentUserAvatar.applySettings(viewModel.settings);

        articleSeparatorView.applySettings(viewModel.settings);
        postViewSeparatorView.applySettings(viewModel.settings);

        loadingSkeleton1.applySettings(viewModel.settings);
        loadingSkeleton2.applySettings(viewModel.settings);
        loadingSkeleton3.applySettings(viewModel.settings);

        commentTextView.applySettings(viewModel.settings);

        postButton.applySettings(viewModel.settings);
    }

    private void setPostButtonEnabled(boolean enabled) {
        // Acting only on a change means customizeViewsIfNeeded runs when the button flips, not on
        // every keystroke.
        if(postButton.isEnabled() != enabled) {
            postButton.setEnabled(enabled);
            customizeViewsIfNeeded();
        }
    }

    @Override
    public void authStateChanged() {
        this.updateCurrentUser();
    }
}
