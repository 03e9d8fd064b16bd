package com.dorvolia.src.fragments.viewChatReply;

import android.animation.Animator;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.ChatContent;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFTheme;
import com.dorvolia.src.utils.AndroidUtils;
import com.dorvolia.src.utils.DateUtils;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFTextView;
import com.dorvolia.src.view.VFUserAvatarView;

/***
 * This fragment shows the comment being replied to and the reply itself.
 */
public class ViewChatReplyFragment extends DialogFragment {
    
    private ViewChatReplyViewModel viewModel;
    
    private ChatContent originalChatContent;
    private VFSettings settings;
    
    
    private RelativeLayout holderLayout;
    private View scrubberView;
    private View connectorView;
    private RelativeLayout backgroundView;
    private RelativeLayout contentView;
    private RelativeLayout replyView;
    private View rootView;
    
    private float dY;
    private float originalY;
    
    private VFTextView originalUserDate;
    private VFTextView originalUserName;
    private VFTextView originalUserContent;
    
    private VFTextView replyUserDate;
    private VFTextView replyUserName;
    private VFTextView replyUserContent;
    
    private VFUserAvatarView originalUserAvatar;
    private VFUserAvatarView replyUserAvatar;
    
    private VFImageView originalUserImage;
    private VFImageView replyUserImage;
    
    
    /**
     * Fields are set directly instead of through arguments, so after process death they are null
     * here; the view model restores them from its saved state instead.
     */
    public static ViewChatReplyFragment newInstance(ChatContent originalChatContent, VFSettings settings) {
        
        ViewChatReplyFragment fragment = new ViewChatReplyFragment();
        fragment.originalChatContent = originalChatContent;
        fragment.settings = settings;
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
        // Runs before inflation because the window feature must be requested before the dialog's
        // content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
        // A transparent window lets the background view's fade and the holder's rounded top
        // corners show instead of the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        return inflater.inflate(R.layout.fragment_view_chat_reply, container, false);
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must be called in onCreate, before the dialog is created, or the style has no effect.
        this.setStyle(STYLE_NO_TITLE, R.style.VFDialogTheme);
        
        // Passing this fragment as the saved-state owner ties the view model's SavedStateHandle to
        // the fragment, so the chat content and colors survive recreation.
        ViewChatReplyViewModelFactory viewModelFactory = new ViewChatReplyViewModelFactory(this, null, (Application) DorvoLia.context.getApplicationContext(), originalChatContent, settings);
        ViewModelProvider viewModelProvider = new ViewModelProvider(this, viewModelFactory);
    
        viewModel = viewModelProvider.get(ViewChatReplyViewModel.class);
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        rootView = view;
        
        // Initialize the UI
        
        setupUI();
    }
    
    /**
     * Order matters: setupReply and setupHolder read viewModel.settings, updateColors needs every
     * text view looked up first, and setupOriginal's posted runnable needs connectorView,
     * replyView and contentView to be assigned.
     */
    private void setupUI() {
        
        // Sets up and displays the reply container
        
        setupReply();
        
        // Looks up the scrubber view
        
        setupScrubber();
        
        // Initializes the frame behind the reply container
        
        setupBackground();
        
        // Sets the background of the reply container and adds an onTouch listener for the drag animation
        
        setupHolder();
        
        // Sets up the connecting view between the original and the reply views
        
        setupConnectorView();
        
        // Looks up the parent of the reply view.
        
        setupReplyView();
        
        // Looks up the parent of the content (the comment that has been replied to)
        
        setupContentView();
        
        // Fills in the original comment and sizes the connector between the original and the reply
        
        setupOriginal();
        
        // Applies the theme colors
        
        updateColors();
        
    }
    
    /***
     * Sets up the view that serves as a parent for the original comment.
     */
    private void setupContentView() {
        contentView = rootView.findViewById(R.id.view_chat_reply_content_view);
    }
    
    /***
     * Sets up the view that serves as a parent for the reply.
     */
    private void setupReplyView() {
        replyView = rootView.findViewById(R.id.view_chat_reply_reply_view);
    }
    
    /***
     * Sets up the background of the reply container; tapping it dismisses the view.
     */
    private void setupBackground() {
        
        backgroundView = rootView.findViewById(R.id.view_chat_reply_background);
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissView();
            }
        });
    }
    
    /**
     * Colored with the separator color so the line reads as a thread link rather than content.
     */
    private void setupConnectorView() {
        
        connectorView = rootView.findViewById(R.id.view_chat_reply_line_connector);
        connectorView.setBackgroundColor(viewModel.settings.colors.colorSeparator);
    }
    
    /***
     * Sets up the background and the drag event for the holder layout that is acting like a bottom sheet overlay.
     */
    private void setupHolder() {
        
        //Saves the original y coordinate of the holder layout. It will serve as the restore point.
        
        holderLayout = rootView.findViewById(R.id.view_chat_reply_content);
        
        // The holder's y is only valid after layout, so it is read in a posted runnable; until it
        // runs, originalY stays 0 and a release would snap the holder to the top.
        holderLayout.post(new Runnable() {
            @Override
            public void run() {
                originalY = holderLayout.getY();
            }
        });
    
        // This flat color is replaced by the rounded drawable set in updateColors, which runs
        // later in setupUI.
        holderLayout.setBackgroundColor(viewModel.settings.colors.colorBackground);
        
        // Sets the listeners to handle the drag event. This represents the "drag down to dismiss" functionality
        
        holderLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                
                // Returning true for handled actions keeps later MOVE and UP events coming to this
                // listener; the default branch returns false for everything else.
                switch (event.getAction()) {
                    
                    // dY is only updated when the touch starts inside the holder's resting area at
                    // the bottom, so a stale offset from an earlier drag is kept otherwise.
                    case MotionEvent.ACTION_DOWN:
                        
                        // saves the position for further changes of y
                        
                        if (event.getRawY() > rootView.getHeight() - v.getHeight()) {
                            // Offset between the view's top and the finger, so the view follows
                            // the finger without jumping; e.g. view y 1200 and finger 1300 give dY
                            // -100.
                            dY = v.getY() - event.getRawY();
                        }
                        
                        break;
                    
                    // The threshold adds the navigation bar height because raw coordinates are
                    // screen-based while rootView's height excludes the bar.
                    case MotionEvent.ACTION_MOVE:
                        
                        // only moves the view while the touch is below the top edge of its resting area
                        
                        if (event.getRawY() > rootView.getHeight() + AndroidUtils.getNavigationBarHeight(requireContext()) - v.getHeight()) {
                            // checks if the user has dragged the view close enough to the bottom, then dismisses it
                            if (event.getRawY() > rootView.getHeight() - 200) {
                                // Any drag into the last 200 px of rootView dismisses; the value
                                // is raw pixels, not dp, so the zone varies by screen density.
                                dismissView();
                                // Returning false stops further handling of this gesture while the
                                // dismiss animation runs.
                                return false;
                            }
                            
                            // animates the container to the delta vector
                            
                            v.animate()
                                    .y(event.getRawY() + dY)
                                    .setDuration(0)
                                    .start();
                        }
                        
                        break;
                    
                    case MotionEvent.ACTION_UP:
                        
                        // animates it back to the original position.
                        
                        float yPos = originalY;
                        // Snaps back with a short animation; if the move had already dismissed,
                        // this can still start and compete with the exit translation.
                        v.animate()
                                .y(yPos)
                                .setDuration(200)
                                .start();
                        
                        break;
                    default:
                        return false;
                }
                return true;
            }
            
        });
    }
    
    /***
     * Dismisses the fragment by first animating all other component in this fragment and afterwards fully dismisses the dialog
     */
    private void dismissView() {
        
        // starts an animation for the background to become transparent
        
        backgroundView.clearAnimation();
        // Only fades; the dialog is closed by the holder's animation listener, so both run for the
        // same 500 ms.
        backgroundView.animate()
                .alpha(0)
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
    
        // starts an animation for the holder to leave the screen and dismisses the dialog
        // once the holderLayout's animation has completed.
        
        holderLayout.clearAnimation();
        // Sliding down by its own height moves the holder fully off its resting spot before
        // dismissal.
        holderLayout.animate()
                .translationY(holderLayout.getHeight())
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    
                    }
                    
                    // getDialog can be null if the fragment was already dismissed or detached
                    // during the animation.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // dismisses the fragment and completes the dismiss process
                        if (getDialog() != null) {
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
    
    /**
     * Fading in on every resume means the background starts from the layout's initial alpha; the
     * animation starts on the next frame without an explicit start call.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        // fades the background in
        
        backgroundView.animate()
                .alpha(1)
                .setDuration(500);
    }
    
    private void setupScrubber() {
        
        scrubberView = rootView.findViewById(R.id.view_chat_reply_view);
        
    }
    
    /***
     * Fills in the data for the original comment that already exists.
     */
    private void setupOriginal() {
        
        // setting up the views
        
        originalUserDate = rootView.findViewById(R.id.view_chat_reply_content_date);
        originalUserName = rootView.findViewById(R.id.view_chat_reply_content_name);
        originalUserContent = rootView.findViewById(R.id.view_chat_reply_content_content);
        originalUserAvatar = rootView.findViewById(R.id.view_chat_reply_content_avatar);
        originalUserImage = rootView.findViewById(R.id.view_chat_reply_content_image);
        
        // filling the views
    
        originalUserName.setText(viewModel.originalChatContent.getReplyingTo().getUser().name);
        originalUserContent.setText(viewModel.originalChatContent.getReplyingTo().getChat().content);
        originalUserDate.setText("• " + DateUtils.getRelativeTimeStamp(viewModel.originalChatContent.getReplyingTo().getChat().dateCreated));
        
        // setting fonts
        
        originalUserContent.setTypeface(viewModel.settings.fonts.fontRegular);
        originalUserName.setTypeface(viewModel.settings.fonts.fontMedium);
        originalUserDate.setTypeface(viewModel.settings.fonts.fontMedium);
        
        // loading user image
        
        if ((viewModel.originalChatContent.getReplyingTo().getUser().picLarge) != null) {
            originalUserImage.setVisibility(View.VISIBLE);
            originalUserAvatar.setVisibility(View.GONE);
            
            // Clears a previous bitmap so a stale picture is not shown while Glide loads.
            originalUserImage.setImageBitmap(null);
    
            // Glide.with needs a live activity; without one the image stays blank but visible.
            if (getActivity() != null) {
                Glide
                    .with(getActivity())
                    .asBitmap()
                    .load(viewModel.originalChatContent.getReplyingTo().getUser().picLarge)
                    .circleCrop()
                    .into(originalUserImage);
            }
        } else {
            // if the user has not provided an image, the default avatar will be used.
            originalUserImage.setVisibility(View.GONE);
            originalUserAvatar.setVisibility(View.VISIBLE);
    
            // 25 dp is converted to pixels for the avatar size, matching the circle-cropped image
            // shown otherwise.
            originalUserAvatar.setupForUser(viewModel.originalChatContent.getReplyingTo().getUser(), AndroidUtils.convertDpToPixel(25, getActivity()));
            originalUserAvatar.applySettings(viewModel.settings);
       
        }
        
        // stretches the connector from the original comment down to the reply once laid out
        originalUserImage.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connectorView.getLayoutParams();
                layoutParams.height = (int) (replyView.getY() - contentView.getY());
                connectorView.setLayoutParams(layoutParams);
            }
        });
        
    }
    
    /***
     * Sets up the reply that is being seen on this fragment
     */
    private void setupReply() {
        // setting the views up
        replyUserDate = rootView.findViewById(R.id.view_chat_reply_reply_date);
        replyUserName = rootView.findViewById(R.id.view_chat_reply_reply_name);
        replyUserContent = rootView.findViewById(R.id.view_chat_reply_reply_content);
        replyUserAvatar = rootView.findViewById(R.id.view_chat_reply_reply_avatar);
        replyUserImage = rootView.findViewById(R.id.view_chat_reply_reply_image);
        
        // setting the data from the reply's own user and chat
        
        replyUserName.setText(viewModel.originalChatContent.getUser().name);
        replyUserName.setTypeface(viewModel.settings.fonts.fontMedium);
        
        replyUserContent.setTypeface(viewModel.settings.fonts.fontRegular);
        replyUserContent.setText(viewModel.originalChatContent.getChat().content);
        replyUserDate.setText("• " + DateUtils.getRelativeTimeStamp(viewModel.originalChatContent.getChat().dateCreated));
        replyUserDate.setTypeface(viewModel.settings.fonts.fontMedium);
        
        // loading the pictures
        
        if (viewModel.originalChatContent.getUser().picLarge != null) {
            
            replyUserImage.setVisibility(View.VISIBLE);
            replyUserAvatar.setVisibility(View.GONE);
    
            replyUserImage.setImageBitmap(null);
    
            if (getActivity() != null) {
                Glide
                    .with(getActivity())
                    .asBitmap()
                    .load(viewModel.originalChatContent.getUser().picLarge)
                    .circleCrop()
                    .into(replyUserImage);
            }
        } else {
            replyUserImage.setVisibility(View.GONE);
            replyUserAvatar.setVisibility(View.VISIBLE);
    
            replyUserAvatar.setupForUser(viewModel.originalChatContent.getUser(), AndroidUtils.convertDpToPixel(25, getActivity()));
            replyUserAvatar.applySettings(viewModel.settings);
        }
        
    }

    /**
     * Can be called before onCreate, when there is no view model yet; then the theme goes into the
     * settings passed to newInstance, and updateColors returns early because rootView is null.
     */
    public void setTheme(VFTheme theme) {
        if (viewModel != null) {
            viewModel.settings.colors.setTheme(theme);
        } else {
            settings.colors.setTheme(theme);
        }
        
        updateColors();
    }
    
    private void setHolderLayoutBackgroundColor(int colorBackgroundDefault) {
    
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(colorBackgroundDefault);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        float topCorners = AndroidUtils.convertDpToPixel(20, getActivity());
        // Radii come in x/y pairs for top-left, top-right, bottom-right, bottom-left, so only the
        // top two corners are rounded, as for a bottom sheet.
        gradientDrawable.setCornerRadii(new float[] {topCorners, topCorners, topCorners, topCorners, 0, 0, 0, 0});
        holderLayout.setBackground(gradientDrawable);
    }
    
    private void updateColors() {
    
        // Guards calls from setTheme before the view exists, since every text view would still be
        // null.
        if (rootView == null) {
            return;
        }
    
        VFTheme theme = viewModel.settings.colors.theme;
    
        int colorBackgroundDefault = VFDefaultColors.getInstance().colorBackgroundDefault(theme);
        setHolderLayoutBackgroundColor(colorBackgroundDefault);
    
        int colorText2Default = VFDefaultColors.getInstance().colorText2Default(theme);
        originalUserDate.setTextColor(colorText2Default);
    
        originalUserContent.setTextColor(colorText2Default);
    
        originalUserName.setTextColor(colorText2Default);
    
        replyUserDate.setTextColor(colorText2Default);
    
        replyUserContent.setTextColor(colorText2Default);
    
        replyUserName.setTextColor(colorText2Default);
    }
    
}
