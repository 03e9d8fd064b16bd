/*
 * Shows a dialog panel for replying to one chat message: it renders the original author and text,
 * the current user's avatar, a reply input with a live remaining-character badge, and a round send
 * button. newInstance stores the inputs on fields, onCreate hands them to a ChatReplyViewModel
 * through ChatReplyViewModelFactory, and onViewCreated wires every view through setupUI, which
 * reads chat data, colors and fonts from the view model. Sending goes through the view model's
 * sendMessage; on success the input is cleared, the keyboard hidden and dismissView slides the
 * panel away. Tapping the backdrop or dragging the panel near the bottom edge also calls
 * dismissView.
 */
package com.dorvolia.src.fragments.chatReply;

import android.animation.Animator;
import android.app.Application;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.galveren.dorvolia.R;
import com.dorvolia.src.Constants;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.fragments.livechat.LiveChatViewModel;
import com.dorvolia.src.interfaces.VFActionsInterface;
import com.dorvolia.src.model.local.ChatContent;
import com.dorvolia.src.model.local.VFActionData;
import com.dorvolia.src.model.local.VFActionType;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFAuthPromptType;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFTheme;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.livechat.chatContainerById.ChatContainerByIdResponse;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;
import com.dorvolia.src.view.VFEditText;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFLoadingView;
import com.dorvolia.src.view.VFTextView;
import com.dorvolia.src.view.VFUserAvatarView;

public class ChatReplyFragment extends DialogFragment {

    /**
     * Set by the host. When it is non-null, a send tap made while logged out is turned into an
     * authPressed action; when it is null, that tap does nothing.
     */
    public VFActionsInterface actionsCallback;
    private View rootView;
    private View connectorView;
    private VFUserAvatarView currentUserAvatar;
    private VFImageView currentUserImage;
    private VFUserAvatarView originalUserAvatar;
    private VFImageView originalUserImage;
    private RelativeLayout backgroundView;
    private RelativeLayout holderLayout;
    /**
     * Offset between the panel's Y and the finger's raw Y, recorded on ACTION_DOWN, so that during
     * a drag the panel keeps the same position relative to the finger.
     */
    private float dY;
    /**
     * The panel's laid-out Y, captured after the first layout pass; a released drag animates back
     * to it.
     */
    private float originalY;
    private View scrubberView;
    private RelativeLayout sendButton;
    private VFImageView sendButtonImage;
    private VFLoadingView sendButtonLoading;
    private Application application;

    private String containerId;
    private VFArticleMetadata articleMetadata;
    private ChatContainerByIdResponse.ChatContainerSettings chatContainerSettings;
    private ChatContent chatContent;
    private VFSettings settings;

    private ChatReplyViewModel viewModel;
    private VFEditText replyEditText;
    /**
     * The inputs go onto plain fields that onCreate reads when it builds the view model factory,
     * so a fragment created any other way reaches onCreate with them null.
     */
    public static ChatReplyFragment newInstance(ChatContent chatContent, ChatContainerByIdResponse.ChatContainerSettings chatContainerSettings, String containerId, VFArticleMetadata articleMetadata, VFSettings settings) {

        ChatReplyFragment fragment = new ChatReplyFragment();

        fragment.containerId = containerId;
        fragment.chatContainerSettings = chatContainerSettings;
        fragment.articleMetadata = articleMetadata;
        fragment.chatContent = chatContent;
        fragment.settings = settings;

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No title, no dimming and a transparent window background, so only the layout's own
        // background view darkens the screen, and that view's alpha is faded in onResume and out
        // in dismissView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return inflater.inflate(R.layout.fragment_chat_reply, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ADJUST_PAN is set on the host activity's window, not on the dialog's, so the keyboard
        // pans that window instead of resizing it.
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.VFDialogTheme);

        // ViewModelProvider only calls the factory when this fragment's store has no
        // ChatReplyViewModel yet; an existing instance is returned as is, and these field values
        // are then ignored.
        ChatReplyViewModelFactory factory =
                new ChatReplyViewModelFactory(this,
                        null,
                        application,
                        chatContent,
                        chatContainerSettings,
                        containerId,
                        articleMetadata,
                        settings);
        viewModel = new ViewModelProvider(this, factory).get(ChatReplyViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        setupUI();
    }

    /**
     * Order matters: replyEditText must exist before setupSendButton reads its text, and
     * updateColors must run last because it recolors views found by the earlier steps.
     */
    private void setupUI() {
        setupReplyEditText();
        setupCurrentUser();
        setupReplyingTo();
        setupOriginalUser();
        setupScrubber();
        setupHolder();
        setupOriginalContent();
        setupBackground();
        setupConnectorView();
        setupSendButton();
        setupRemainingCharacters();
        updateColors();
    }

    private VFTextView postRemainingCharacters;
    private RelativeLayout postRemainingCharactersView;
    private void setupRemainingCharacters() {
        postRemainingCharacters = rootView.findViewById(R.id.chat_reply_remaining_text);
        postRemainingCharactersView = rootView.findViewById(R.id.chat_reply_remaining_holder);
    }

    /**
     * Draws the line that joins the reply to the original message. The block's size and position
     * are only known after layout, so the update is posted. For example, an original block 240 px
     * tall at y 80 gives a connector 340 px tall, starting at y 80.
     */
    private void setupConnectorView() {
        connectorView = rootView.findViewById(R.id.chat_reply_line_connector);
        connectorView.setBackgroundColor(viewModel.settings.colors.colorSeparator);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connectorView.getLayoutParams();

        View layout = rootView.findViewById(R.id.chat_reply_original);
        layout.post(new Runnable() {
            @Override
            public void run() {
                layoutParams.height = rootView.findViewById(R.id.chat_reply_original).getHeight() + 100;
                connectorView.setY(rootView.findViewById(R.id.chat_reply_original).getY());
                connectorView.setLayoutParams(layoutParams);
            }
        });

    }

    /**
     * A tap anywhere on the backdrop outside the panel closes the dialog with the same animation
     * as a successful send.
     */
    private void setupBackground() {
        backgroundView = rootView.findViewById(R.id.chat_reply_background);
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissView();
            }
        });
    }

    private void setupHolder() {
        holderLayout = rootView.findViewById(R.id.chat_reply_content);
        // Posted so that getY returns the laid-out position rather than the value from before
        // measuring.
        holderLayout.post(new Runnable() {
            @Override
            public void run() {
                originalY = holderLayout.getY();
            }
        });
        holderLayout.setBackgroundColor(viewModel.settings.colors.colorBackground);

        holderLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Coordinates mix getRawY, which is measured on the screen, with view heights and
                // Y values measured inside the dialog; the thresholds below compare these
                // directly.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // A drag is only anchored when it starts within the panel's height from
                        // the bottom of rootView. With rootView 2000 px and panel 800 px, a touch
                        // at raw Y 1300 sets dY to panelY minus 1300; a touch at raw Y 1100 leaves
                        // dY unchanged.
                        if (event.getRawY() > rootView.getHeight() - view.getHeight()) {
                            dY = view.getY() - event.getRawY();
                        }
                    break;

                    case MotionEvent.ACTION_MOVE:

                        // With rootView 2000 px, a navigation bar of 100 px and a panel of 800 px,
                        // moves above raw Y 1300 are ignored. Past 1800 (rootView height minus
                        // 200) the dialog is dismissed, and between those two values the panel
                        // follows the finger with no animation.
                        if (event.getRawY() > rootView.getHeight() + AndroidUtils.getNavigationBarHeight(requireContext()) - view.getHeight()) {

                            if (event.getRawY() > rootView.getHeight() - 200) {
                                dismissView();
                                // Returning false reports this move as not consumed, after
                                // dismissView has already started.
                                return false;
                            } else {
                                view
                                        .animate()
                                        .y(event.getRawY() + dY)
                                        .setDuration(0)
                                        .start();
                            }
                        }

                    break;

                    // On release the panel springs back to the captured originalY over 200 ms,
                    // whether or not it was moved.
                    case MotionEvent.ACTION_UP:
                        view
                                .animate()
                                .y(originalY)
                                .setDuration(200)
                                .start();
                    break;

                    // Any other action, including ACTION_CANCEL, is left unconsumed and does not
                    // move the panel back.
                    default:
                       return false;
                }
                return true;
            }
        });

    }

    /**
     * Fades the backdrop to transparent and slides the panel down by its full height, each over
     * 500 ms. Only the panel's end callback dismisses the dialog, and it checks that the dialog
     * still exists, so the dialog stays open until the slide finishes.
     */
    private void dismissView() {
        backgroundView.clearAnimation();
        backgroundView.animate().alpha(0f).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        holderLayout.clearAnimation();
        holderLayout.animate().translationY(holderLayout.getHeight()).setDuration(500).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fades the backdrop in to full opacity over 500 ms each time the fragment resumes;
        // dismissView is the matching fade-out.
        backgroundView.animate().alpha(1).setDuration(500);
    }

    private void setupScrubber() {
        scrubberView = rootView.findViewById(R.id.chat_reply_view);
    }

    private void setupSendButton() {

        sendButtonLoading = rootView.findViewById(R.id.chat_reply_send_loading);
        sendButtonLoading.setLoadingColor(Color.WHITE);

        sendButtonImage = rootView.findViewById(R.id.chat_reply_send_icon);
        sendButtonImage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        sendButton = rootView.findViewById(R.id.chat_reply_send);

        // Sets the starting color for any text already in the input; after that, onTextChanged in
        // setupReplyEditText keeps the color in sync.
        int backgroundColor = Color.GRAY;
        if (viewModel.isChatValid(replyEditText.getText().toString())) {
            backgroundColor = settings.colors.colorPrimary;
        }
        setSendBackgroundColor(backgroundColor);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out user is sent to the auth prompt with the postContent type, and
                // nothing is sent.
                if (!viewModel.sessionManager.isLoggedIn()) {
                    if (actionsCallback != null) {
                        VFActionData actionData = new VFActionData();
                        actionData.setAuthPromptType(VFAuthPromptType.postContent);
                        actionsCallback.onNewAction(VFActionType.authPressed, actionData);
                    }

                } else {
                    String message = replyEditText.getText().toString();
                    // Blank or over-limit text makes the tap do nothing; the gray button is the
                    // only sign of this.
                    if (viewModel.isChatValid(message)) {
                        // The spinner replaces the icon until the callback arrives, and the icon
                        // comes back on both success and error.
                        sendButtonImage.setVisibility(View.GONE);
                        sendButtonLoading.setVisibility(View.VISIBLE);
                        viewModel.sendMessage(message, new LiveChatViewModel.SendChatInterface() {
                            @Override
                            public void onChatSent(String error) {
                                sendButtonImage.setVisibility(View.VISIBLE);
                                sendButtonLoading.setVisibility(View.GONE);
                                // On error the text is kept and the dialog stays open, so the user
                                // can try again; the error string is not shown here.
                                if (error == null) {
                                    replyEditText.setText("");
                                    if (getActivity() != null) {
                                        AndroidUtils.hideKeyboard(getActivity());
                                    }
                                    dismissView();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Builds a new oval drawable on every call and replaces the button background, which gives a
     * round button filled with the given color.
     */
    private void setSendBackgroundColor(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        sendButton.setBackground(shape);
    }

    private VFTextView replyingToText;

    private void setupReplyingTo() {
        replyingToText = rootView.findViewById(R.id.chat_reply_title);
        // Joins the localized replyingTo label, a space and the original author's name.
        replyingToText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.replyingTo) + " " + viewModel.chatContent.getUser().name);
        replyingToText.setTypeface(viewModel.settings.fonts.fontMedium);
    }

    private VFTextView originalContentText;

    private void setupOriginalContent() {
        originalContentText = rootView.findViewById(R.id.chat_reply_original_content);
        originalContentText.setText(viewModel.chatContent.getChat().content);
        originalContentText.setTypeface(viewModel.settings.fonts.fontRegular);
    }

    private void setupOriginalUser() {
        originalUserImage = rootView.findViewById(R.id.chat_reply_original_image);
        originalUserAvatar = rootView.findViewById(R.id.chat_reply_original_avatar);

        // A non-null picLarge is loaded as a circle-cropped bitmap. The image is cleared first so
        // that an earlier bitmap is not shown while Glide loads, and the load is skipped when the
        // fragment has no activity. Without a picture, the avatar view draws the user at 25 dp.
        if (viewModel.chatContent.getUser().picLarge != null) {
            originalUserImage.setVisibility(View.VISIBLE);
            originalUserAvatar.setVisibility(View.INVISIBLE);
            originalUserImage.setImageBitmap(null);

            if (getActivity() != null) {
                Glide.with(getActivity())
                        .asBitmap()
                        .load(viewModel.chatContent.getUser().picLarge)
                        .circleCrop()
                        .into(originalUserImage);
            }

        } else {
            originalUserImage.setVisibility(View.INVISIBLE);
            originalUserAvatar.setVisibility(View.VISIBLE);
            originalUserAvatar.setupForUser(viewModel.chatContent.getUser(), AndroidUtils.convertDpToPixel(25, getActivity()));
            originalUserAvatar.applySettings(viewModel.settings);
        }
    }

    private void setupCurrentUser() {

        currentUserAvatar = rootView.findViewById(R.id.chat_reply_avatar);
        currentUserImage = rootView.findViewById(R.id.chat_reply_image);

        // The current user is fetched before the login check but is only used in the logged-in
        // branch.
        UserResponse currentUser = viewModel.sessionManager.getCurrentUser();

        if (viewModel.sessionManager.isLoggedIn()) {

            // A logged-in user with a picture falls back to the avatar view when the fragment has
            // no activity, as well as when there is no picture.
            if (currentUser.picLarge != null && getActivity() != null) {
                Glide.with(getActivity())
                        .asBitmap()
                        .load(currentUser.picLarge)
                        .circleCrop()
                        .into(currentUserImage);
                currentUserAvatar.setVisibility(View.INVISIBLE);
                currentUserImage.setVisibility(View.VISIBLE);

            } else {
                currentUserImage.setVisibility(View.INVISIBLE);
                currentUserAvatar.setVisibility(View.VISIBLE);
                currentUserAvatar.setupForUser(currentUser, AndroidUtils.convertDpToPixel(25, requireContext()));
                currentUserAvatar.applySettings(viewModel.settings);
            }

        } else {
            // A logged-out user sees the bundled default avatar, loaded the same circle-cropped
            // way.
            currentUserAvatar.setVisibility(View.INVISIBLE);
            currentUserImage.setVisibility(View.VISIBLE);

            if (getActivity() != null) {
                Glide.with(getActivity())
                        .load(R.drawable.default_avatar)
                        .circleCrop()
                        .into(currentUserImage);
            }

        }

    }

    private void setupReplyEditText() {
        replyEditText = rootView.findViewById(R.id.chat_reply_edit_text);
        replyEditText.applySettings(viewModel.settings);
        replyEditText.setTypeface(viewModel.settings.fonts.fontRegular);

        replyEditText.setHint(DorvoLia.translationsService.getLocalizedString(StringKey.writeMessage));
        replyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Gray marks text that cannot be sent, and the primary color marks text that can.
                // This runs on every edit, so the button follows isChatValid as the user types.
                int backgroundColor = Color.GRAY;
                if (viewModel.isChatValid(charSequence.toString())) {
                    backgroundColor = viewModel.settings.colors.colorPrimary;
                }
                setSendBackgroundColor(backgroundColor);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The count is taken from the trimmed text, so outer spaces do not use up
                // characters. With a limit of 1000, 1003 characters give -3 and a filled
                // light-gray badge with white text. A small positive count below
                // SHOW_CARACTER_ERROR_BEFORE gives a red-outlined badge with red text, and any
                // other count hides the badge.
                postRemainingCharacters.setText(String.valueOf(viewModel.getRemainingCharacters(editable.toString())));
                if (viewModel.getRemainingCharacters(editable.toString()) < 0) {
                    postRemainingCharactersView.setVisibility(View.VISIBLE);
                    GradientDrawable shape = new GradientDrawable();
                    shape.setColor(Color.LTGRAY);
                    shape.setShape(GradientDrawable.RECTANGLE);
                    shape.setCornerRadius(AndroidUtils.convertDpToPixel(5, getContext().getApplicationContext()));
                    postRemainingCharactersView.setBackground(shape);
                    postRemainingCharacters.setTextColor(Color.WHITE);
                } else if (viewModel.getRemainingCharacters(editable.toString()) < Constants.SHOW_CARACTER_ERROR_BEFORE) {
                    postRemainingCharactersView.setVisibility(View.VISIBLE);
                    GradientDrawable shape = new GradientDrawable();
                    shape.setStroke((int) AndroidUtils.convertDpToPixel(1, getContext()), Color.RED);
                    shape.setColor(viewModel.settings.colors.colorBackground);
                    shape.setShape(GradientDrawable.RECTANGLE);
                    shape.setCornerRadius(AndroidUtils.convertDpToPixel(5, getContext().getApplicationContext()));
                    postRemainingCharactersView.setBackground(shape);
                    postRemainingCharacters.setTextColor(Color.RED);
                } else {
                    postRemainingCharactersView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * May be called before onCreate; while viewModel is still null, the theme goes onto the
     * settings passed to newInstance, which the factory later receives. Before the view exists,
     * updateColors returns straight away.
     */
    public void setTheme(VFTheme theme) {
        if (viewModel != null) {
            viewModel.settings.colors.setTheme(theme);
        } else {
            settings.colors.setTheme(theme);
        }
        updateColors();
    }

    /**
     * The radii array holds x,y pairs for the corners in the order top-left, top-right,
     * bottom-right, bottom-left, so only the top corners are rounded to 20 dp. This drawable
     * replaces the plain background color set in setupHolder.
     */
    private void setHolderLayoutBackgroundColor(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setShape(GradientDrawable.RECTANGLE);
        float radius = AndroidUtils.convertDpToPixel(20, getActivity());
        float[] corners = {radius, radius, radius, radius, 0, 0, 0, 0};
        shape.setCornerRadii(corners);
        holderLayout.setBackground(shape);
    }

    /**
     * The guard allows setTheme to be called before the view is created. The colors come from
     * VFDefaultColors' defaults for the current theme, not from the individual color values in
     * settings.
     */
    private void updateColors() {
        if (rootView == null) {
            return;
        }

        VFTheme theme = viewModel.settings.colors.theme;
        int backgroundMain = VFDefaultColors.getInstance().colorBackgroundDefault(theme);
        int text2 = VFDefaultColors.getInstance().colorText2Default(theme);
        setHolderLayoutBackgroundColor(backgroundMain);
        originalContentText.setTextColor(text2);
        replyingToText.setTextColor(text2);
        replyEditText.setTextColor(text2);
        replyEditText.setHintTextColor(text2);
    }

}
