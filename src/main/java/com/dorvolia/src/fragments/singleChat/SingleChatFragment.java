/*
 * Shows one chat message in a dialog with its author, avatar, relative date and four action
 * buttons: like, dislike, reply and flag. onCreate builds a SingleChatViewModel through
 * SingleChatViewModelFactory from the fields that newInstance set. onViewCreated then runs
 * setupUI, which finds each view, fills it from the view model's chatContent and settings, and
 * wires the click listeners. Like, dislike and reply hand their work to the view model or to a
 * ChatReplyFragment and then call dismissView, which fades the background and slides the content
 * panel down, closing the dialog when the slide ends. The panel can also be dragged down by touch,
 * and a tap on the background dismisses.
 */
package com.dorvolia.src.fragments.singleChat;

import android.animation.Animator;
import android.app.Application;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.fragments.chatReply.ChatReplyFragment;
import com.dorvolia.src.model.local.ChatContent;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.interfaces.VFActionsInterface;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFTheme;
import com.dorvolia.src.model.network.livechat.ChatResponse;
import com.dorvolia.src.model.network.livechat.chatContainerById.ChatContainerByIdResponse;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;
import com.dorvolia.src.utils.DateUtils;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFSeparatorView;
import com.dorvolia.src.view.VFTextView;
import com.dorvolia.src.view.VFUserAvatarView;

public class SingleChatFragment extends DialogFragment {

    //Data
    private RelativeLayout holderLayout;
    private RelativeLayout backgroundView;
    private View rootView;
    /**
     * Offset from the finger's raw Y to the panel's Y, recorded on ACTION_DOWN and added back on
     * each ACTION_MOVE so the panel keeps the point where it was grabbed under the finger.
     */
    private float dY;
    /**
     * The panel's resting Y, read after the first layout pass in setupHolder; ACTION_UP animates
     * the panel back to it.
     */
    private float originalY;

    /**
     * Stored in this fragment's ViewModelStore, so it outlives a configuration change; the setup
     * methods read message data from it rather than from the plain fields below.
     */
    private SingleChatViewModel viewModel;
    private ChatContainerByIdResponse.ChatContainerSettings chatContainerSettings;
    private String containerId;
    private VFArticleMetadata articleMetadata;
    private ChatContent chatContent;
    private VFSettings settings;
    /**
     * Must be assigned before onCreate runs, because onCreate copies it into the view model once;
     * a later assignment does not reach the view model.
     */
    public VFActionsInterface actionCallbacks;

    //UI
    private RelativeLayout flaggedHolder;
    private VFImageView flaggedImage;
    private VFTextView flaggedText;
    private RelativeLayout likeHolder;
    private RelativeLayout likeCircle;
    private VFImageView likeImage;
    private RelativeLayout dislikeHolder;
    private RelativeLayout dislikeCircle;
    private VFImageView dislikeImage;
    private RelativeLayout replyHolder;
    private RelativeLayout replyCircle;
    private VFImageView replyImage;
    private View scrubberView;
    private RelativeLayout flagHolder;
    private RelativeLayout flagCircle;
    private VFImageView flagImage;
    private VFTextView chatContentText;
    private VFImageView chatContentImage;
    private VFUserAvatarView chatContentAvatar;
    private VFTextView chatNameText;
    private VFTextView chatDateText;
    private LinearLayout actionsHolder;
    private VFSeparatorView separatorView;

    /**
     * The arguments are stored in plain fields, not in a Bundle. After re-creation they are null,
     * apart from containerId, which is kept in the saved instance state, and the view model falls
     * back on its SavedStateHandle copy.
     */
    public static SingleChatFragment newInstance(ChatContent chatContent, ChatContainerByIdResponse.ChatContainerSettings settings, String liveChatUUID, VFArticleMetadata articleMetadata, VFSettings galverenSettings) {
        SingleChatFragment fragment = new SingleChatFragment();
        fragment.chatContainerSettings = settings;
        fragment.containerId = liveChatUUID;
        fragment.articleMetadata = articleMetadata;
        fragment.chatContent = chatContent;
        fragment.settings = galverenSettings;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DialogFragment has already created the dialog when onCreateView runs, so its window can
        // drop the title, the dimming and the default background here; the transparent window lets
        // the background view's fade and the rounded panel show through.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(
                R.layout.fragment_single_chat, container, false
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // containerId is the only argument kept in the Bundle; when the field is still set because
        // the fragment was not re-created, it takes priority over the saved copy.
        if (containerId == null && savedInstanceState != null) {
            containerId = savedInstanceState.getString("containerId");
        }

        // setStyle has to be called before the dialog is created, and onCreate runs before
        // onCreateDialog.
        setStyle(STYLE_NO_TITLE, R.style.VFDialogTheme);

        // ViewModelProvider calls the factory only when no view model is stored for this fragment
        // yet, so after a configuration change the existing view model is returned and the values
        // passed here, which may be null by then, are not used.
        SingleChatViewModelFactory factory = new SingleChatViewModelFactory(this, null, (Application) DorvoLia.context.getApplicationContext(), chatContent, chatContainerSettings, containerId, articleMetadata, settings);
        this.viewModel = new ViewModelProvider(this, factory).get(SingleChatViewModel.class);
        // Copied on every onCreate, so a retained view model always carries the callbacks of the
        // current fragment instance, null if none were assigned to it.
        this.viewModel.actionCallbacks = actionCallbacks;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("containerId", containerId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every setup method looks up its views through rootView, and updateColors treats a null
        // rootView as views not yet created, so it must be set before setupUI.
        rootView = view;
        setupUI();
    }

    private void setupUI() {

        setupImage();
        setupContent();
        setupDate();
        setupFlagged();
        setupName();
        setupLike();
        setupSeparator();
        setupDislike();
        setupScrubber();
        setupFlag();
        setupHolder();
        setupBackground();
        setupReply();
        setupActions();

        // Runs last because it touches views that several setup methods assign: holderLayout, the
        // four action icons, the three header texts and flaggedText.
        updateColors();
    }

    private void setupBackground() {
        backgroundView = rootView.findViewById(R.id.single_chat_background);
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissView();
            }
        });
    }

    private void setupHolder() {

        holderLayout = rootView.findViewById(R.id.single_chat_content);

        // The posted runnable runs after layout, so getY returns the laid-out position; read
        // directly during setup it could still be 0.
        holderLayout.post(new Runnable() {
            @Override
            public void run() {
                originalY = holderLayout.getY();
            }
        });
        holderLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // dY is recorded only when the touch lands below rootHeight minus
                        // panelHeight. With a root of 2000 px, a panel of 600 px at Y 1400 and a
                        // touch at raw Y 1500, 1500 > 1400 and dY becomes 1400 - 1500 = -100;
                        // otherwise dY keeps its previous value, initially 0.
                        if(event.getRawY() > (rootView.getHeight() - view.getHeight())) {
                            dY = view.getY() - event.getRawY();
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:

                        // The bottom limit is the root height plus the navigation bar height.
                        int bottomLimit = rootView.getHeight() + AndroidUtils.getNavigationBarHeight(requireContext());

                        // A move is handled only when raw Y is below bottomLimit minus the panel
                        // height; with a root of 2000, a bar of 120 and a panel of 600, moves at
                        // raw Y 1520 or above are ignored.
                        if (!(event.getRawY() > bottomLimit - view.getHeight())) {
                            return false;
                        }

                        // A finger within 200 px of the root's bottom edge dismisses the dialog,
                        // so with a root of 2000 any move past raw Y 1800 closes it.
                        if(event.getRawY() > rootView.getHeight() - 200) {
                            dismissView();
                            return false;
                        }

                        // A duration of 0 moves the panel at once; with dY -100 and the finger at
                        // 1600, the panel's Y becomes 1500.
                        view.animate().y(event.getRawY() + dY).setDuration(0).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        view.animate().y(originalY).setDuration(200).start();
                        break;
                    default:
                        // Other actions, such as ACTION_CANCEL, are not consumed, and the panel
                        // stays where the last move left it.
                        return false;
                }

                // Consuming ACTION_DOWN is what keeps the following move and up events coming to
                // this listener.
                return true;
            }
        });
    }

    /**
     * Both animations run in parallel for 500 ms, and only the panel's end listener closes the
     * dialog. The background listener's callbacks are empty; View.animate returns the same
     * animator on every call and keeps its listener, so setting it only replaces an earlier one.
     */
    private void dismissView() {

        backgroundView.clearAnimation();
        backgroundView
                .animate()
                .alpha(0.0f)
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

        holderLayout.clearAnimation();
        holderLayout
                .animate()
                .translationY(holderLayout.getHeight())
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // getDialog returns null once the dialog has been torn down, so the check
                        // skips dismissing when there is no dialog left.
                        if(getDialog() != null) {
                            getDialog().dismiss();
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // No start() is needed because a ViewPropertyAnimator starts on the next frame; the
        // fade-in to full opacity runs on every resume.
        backgroundView
                .animate()
                .alpha(1.0f)
                .setDuration(500);
    }

    private void setupActions() {
        actionsHolder = rootView.findViewById(R.id.single_chat_actions);
        // A weight sum of 4 matches the four action buttons; each child gets its layout weight
        // divided by 4 of the row's width.
        actionsHolder.setWeightSum(4.0f);
    }

    private void setupScrubber() {
        scrubberView = rootView.findViewById(R.id.single_chat_view);
    }

    private void setupSeparator() {
        separatorView = rootView.findViewById(R.id.single_chat_separator);
    }

    private void setupLike() {
        likeCircle = rootView.findViewById(R.id.single_chat_like_circle);
        likeImage = rootView.findViewById(R.id.single_chat_like_image);
        likeHolder = rootView.findViewById(R.id.single_chat_like_holder);

        // The circle fill is set once here from colorPrimaryLight; updateColors does not touch it,
        // so a later theme change leaves the circles as they are.
        GradientDrawable shape =  new GradientDrawable();
        shape.setColor(viewModel.settings.colors.colorPrimaryLight);
        shape.setShape(GradientDrawable.OVAL);

        likeCircle.setBackground(shape);

        // The icon reflects the chat's actions list as it is when the dialog opens.
        boolean isLiked = viewModel.chatContent.getChat().actions.contains(ChatResponse.ChatAction.like);
        likeImage.setImageResource(isLiked ? R.drawable.icon_like : R.drawable.icon_like_unselected);

        likeCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The list is read again at click time; liked chats get unlikeChat, others
                // likeChat. The dialog closes right after, whether the view model sent a request
                // or returned false and raised an auth prompt.
                if(viewModel.chatContent.getChat().actions.contains(ChatResponse.ChatAction.like)) {
                    viewModel.unlikeChat();
                }
                else {
                    viewModel.likeChat();
                }

                dismissView();
            }
        });
    }

    private void setupDislike() {
        dislikeCircle = rootView.findViewById(R.id.single_chat_dislike_circle);
        dislikeImage = rootView.findViewById(R.id.single_chat_dislike_image);
        dislikeHolder = rootView.findViewById(R.id.single_chat_dislike_holder);

        GradientDrawable shape =  new GradientDrawable();
        shape.setColor(viewModel.settings.colors.colorPrimaryLight);
        shape.setShape(GradientDrawable.OVAL);

        dislikeCircle.setBackground(shape);

        // Same pattern as like: the icon follows whether the actions list contains dislike.
        boolean isDisliked = viewModel.chatContent.getChat().actions.contains(ChatResponse.ChatAction.dislike);

        dislikeImage.setImageResource(isDisliked ? R.drawable.icon_dislike : R.drawable.icon_dislike_unselected);

        dislikeCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(viewModel.chatContent.getChat().actions.contains(ChatResponse.ChatAction.dislike)) {
                    viewModel.undislikeChat();
                }
                else {
                    viewModel.dislikeChat();
                }

                dismissView();
            }
        });
    }

    private void setupFlagged() {
        flaggedHolder = rootView.findViewById(R.id.single_chat_flagged);
        flaggedImage = rootView.findViewById(R.id.single_chat_flagged_image);
        flaggedText = rootView.findViewById(R.id.single_chat_flagged_text);

        flaggedImage.setImageResource(R.drawable.icon_flag);
        // The flagged notice's icon is tinted with the theme's warning color once at setup;
        // updateColors does not retint it.
        flaggedImage.setColorFilter(VFDefaultColors.getInstance().colorWarningDefault(viewModel.settings.colors.theme), PorterDuff.Mode.SRC_IN);

        flaggedText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.commentFlagged));
        flaggedText.setTypeface(viewModel.settings.fonts.fontMedium);
    }

    private void setupFlag() {
        flagCircle = rootView.findViewById(R.id.single_chat_flag_circle);
        flagImage = rootView.findViewById(R.id.single_chat_flag_image);
        flagHolder = rootView.findViewById(R.id.single_chat_flag_holder);

        GradientDrawable shape =  new GradientDrawable();
        shape.setColor(viewModel.settings.colors.colorPrimaryLight);
        shape.setShape(GradientDrawable.OVAL);

        flagCircle.setBackground(shape);

        flagImage.setImageResource(R.drawable.icon_flag_unselected);

        // Flagging keeps the dialog open. Once the backend accepts the flag it swaps the message
        // and actions for the flagged notice. When the user is logged out or the flag fails,
        // nothing here changes.
        flagCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                viewModel.flagChat(new Runnable() {
                    @Override
                    public void run() {
                        // Fades the flagged notice in while the actions, the separator and the
                        // message body fade out, all over 200 ms; only alpha changes, so the
                        // layout keeps its size.
                        flaggedHolder.animate().alpha(1.0f).setDuration(200);
                        actionsHolder.animate().alpha(0.0f).setDuration(200);
                        separatorView.animate().alpha(0.0f).setDuration(200);
                        rootView.findViewById(R.id.single_chat_content_view).animate().alpha(0.0f).setDuration(200);
                    }
                });
            }
        });
    }

    private void setupReply() {
        replyCircle = rootView.findViewById(R.id.single_chat_reply_circle);
        replyImage = rootView.findViewById(R.id.single_chat_reply_image);
        replyHolder = rootView.findViewById(R.id.single_chat_reply_holder);

        GradientDrawable shape =  new GradientDrawable();
        shape.setColor(viewModel.settings.colors.colorPrimaryLight);
        shape.setShape(GradientDrawable.OVAL);

        replyCircle.setBackground(shape);

        replyImage.setImageResource(R.drawable.icon_reply_unselected);

        // The dismiss animation starts first. The reply dialog is shown through the parent's
        // FragmentManager, so it outlives this dialog. It receives the view model's chatContent.
        replyCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissView();

                ChatReplyFragment replyFragment = ChatReplyFragment.newInstance(
                        viewModel.chatContent,
                        viewModel.chatContainerSettings,
                        containerId,
                        viewModel.articleMetadata,
                        viewModel.settings
                );
                // Forwards the view model's callbacks, which are whatever onCreate last copied
                // into it.
                replyFragment.actionsCallback = viewModel.actionCallbacks;
                replyFragment.show(getParentFragmentManager(), "chatReplyFragment");
            }
        });
    }

    private void setupContent() {
        chatContentText = rootView.findViewById(R.id.single_chat_user_content);
        chatContentText.setText(viewModel.chatContent.getChat().content);
        chatContentText.setTypeface(viewModel.settings.fonts.fontMedium);
    }

    private void setupDate() {
        chatDateText = rootView.findViewById(R.id.single_chat_user_date);
        // The bullet separates the relative timestamp from the author name in the header.
        chatDateText.setText("• " + DateUtils.getRelativeTimeStamp(viewModel.chatContent.getChat().dateCreated));
        chatDateText.setTypeface(viewModel.settings.fonts.fontMedium);
    }

    private void setupName() {
        chatNameText = rootView.findViewById(R.id.single_chat_user_name);
        chatNameText.setText(viewModel.chatContent.getUser().name);
        chatNameText.setTypeface(viewModel.settings.fonts.fontMedium);
    }

    private void setupImage() {
        chatContentImage = rootView.findViewById(R.id.single_chat_user_image);
        chatContentAvatar = rootView.findViewById(R.id.single_chat_user_avatar);

        // With a large picture URL, Glide loads it circle-cropped into the image view; without
        // one, the avatar view is used. INVISIBLE rather than GONE keeps the hidden view's space
        // in the layout.
        if (viewModel.chatContent.getUser().picLarge != null) {
            chatContentImage.setVisibility(View.VISIBLE);
            chatContentAvatar.setVisibility(View.INVISIBLE);

            // Clearing the bitmap first keeps any earlier picture from showing while Glide loads.
            chatContentImage.setImageBitmap(null);

            // Glide.with needs a non-null activity; returning here leaves the image view empty but
            // visible.
            if (getActivity() == null) {
                return;
            }

            Glide.with(getActivity())
                    .asBitmap()
                    .load(viewModel.chatContent.getUser().picLarge)
                    .circleCrop()
                    .into(chatContentImage);

        } else {
            chatContentImage.setVisibility(View.INVISIBLE);
            chatContentAvatar.setVisibility(View.VISIBLE);

            chatContentAvatar.setupForUser(
                    viewModel.chatContent.getUser(),
                    AndroidUtils.convertDpToPixel(25f, getActivity())
            );

            chatContentAvatar.applySettings(viewModel.settings);
        }
    }

    /**
     * Before onCreate the theme goes into the settings from newInstance, which the factory later
     * receives; afterwards it goes into the view model's copy. updateColors returns early if the
     * views are not created yet, and setupUI applies the colors later.
     */
    public void setTheme(VFTheme theme) {
        if(viewModel != null) {
            viewModel.settings.colors.setTheme(theme);
        }
        else {
            settings.colors.setTheme(theme);
        }

        updateColors();
    }

    private void setHolderLayoutBackgroundColor(int color) {
        GradientDrawable shape =  new GradientDrawable();
        shape.setColor(color);
        shape.setShape(GradientDrawable.RECTANGLE);

        float radius = AndroidUtils.convertDpToPixel(20, getActivity());
        // Radii come in x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the top two are rounded; 20 dp at a density of 3 gives 60 px.
        float[] outerRadius = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};

        shape.setCornerRadii(outerRadius);

        holderLayout.setBackground(shape);
    }

    private void updateColors() {

        // rootView is null until onViewCreated, and setupUI calls this method itself once the
        // views exist.
        if(rootView == null) {
            return;
        }

        // All four action icons are tinted with the background color and the four texts use the
        // text2 color, both taken from the theme the view model currently holds.
        VFTheme theme = viewModel.settings.colors.theme;

        setHolderLayoutBackgroundColor(VFDefaultColors.getInstance().colorBackgroundDefault(theme));
        dislikeImage.setColorFilter(VFDefaultColors.getInstance().colorBackgroundDefault(theme), PorterDuff.Mode.SRC_IN);
        replyImage.setColorFilter(VFDefaultColors.getInstance().colorBackgroundDefault(theme), PorterDuff.Mode.SRC_IN);
        flagImage.setColorFilter(VFDefaultColors.getInstance().colorBackgroundDefault(theme), PorterDuff.Mode.SRC_IN);
        likeImage.setColorFilter(VFDefaultColors.getInstance().colorBackgroundDefault(theme), PorterDuff.Mode.SRC_IN);

        chatContentText.setTextColor(VFDefaultColors.getInstance().colorText2Default(theme));
        chatNameText.setTextColor(VFDefaultColors.getInstance().colorText2Default(theme));
        chatDateText.setTextColor(VFDefaultColors.getInstance().colorText2Default(theme));
        flaggedText.setTextColor(VFDefaultColors.getInstance().colorText2Default(theme));

    }
}
