/*
 * A review header view whose children exist only when it is built through the two-argument
 * constructor. That constructor inflates the layout into this view, binds the children, sets
 * localized texts and default fonts, wires the tap listeners and starts in the guest state. setup
 * stores the user that the listeners later read to choose between login and the user actions, and
 * it switches visibility between the prompt and the review actions. applySettings restyles fonts
 * and colors, which setup never changes, so the two can be called in either order.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFDefaultFonts;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.comments.CommentResponse;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;

/**
 * Header of a reviews container. A guest sees the default avatar and "write a review", which asks
 * to log in; a user without a review sees their avatar, name and the prompt; a user with a review
 * sees its stars and the edit and remove actions instead of the prompt.
 */
public class VFRatingsPromptView extends RelativeLayout
{
    /**
     * Taps on the prompt, handled by its container.
     */
    public interface RatingsPromptInterface {
        /**
         * Raised when a guest taps the avatar, the name or the write-a-review prompt.
         */
        void onLoginTapped();
        void onProfileTapped();
        void onPromptTapped();
        /**
         * Delete and edit are raised whenever those actions are tapped, without checking the user;
         * setup shows them only when a review exists.
         */
        void onDeleteTapped();
        void onEditTapped();
    }

    /**
     * While this is null, every tap is ignored.
     */
    private RatingsPromptInterface ratingsPromptInterface;
    /**
     * The user passed to the last setup call, read when a tap happens; null means a guest.
     */
    private UserResponse user;

    private VFImageView promptImage;
    private VFUserAvatarView promptAvatar;
    private VFTextView promptName;
    private VFRatingBar promptRating;
    private View promptAdd;
    private VFTextView promptAddText;
    private View promptActions;
    private VFImageView editIcon;
    private VFTextView editText;
    private VFImageView removeIcon;
    private VFTextView removeText;
    private VFSeparatorView promptSeparator;

    /**
     * This constructor inflates nothing, so the child view fields stay null.
     */
    public VFRatingsPromptView(Context context) {
        super(context);
    }
    public VFRatingsPromptView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // With attachToRoot set to true, the layout's views are added to this view, and the
        // returned promptView is this view itself.
        View promptView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.cview_ratings_prompt, this, true);

        promptImage = promptView.findViewById(R.id.ratings_prompt_image);
        promptAvatar = promptView.findViewById(R.id.ratings_prompt_avatar);
        promptName = promptView.findViewById(R.id.ratings_prompt_name);
        promptRating = promptView.findViewById(R.id.ratings_prompt_rating);
        // The bar shows five stars and only displays a rating; it takes no input.
        promptRating.setNumStars(5);
        promptRating.setIsIndicator(true);
        promptAdd = promptView.findViewById(R.id.ratings_prompt_add);
        promptAddText = promptView.findViewById(R.id.ratings_prompt_add_text);
        promptActions = promptView.findViewById(R.id.ratings_prompt_actions);
        editIcon = promptView.findViewById(R.id.ratings_prompt_actions_edit_icon);
        editText = promptView.findViewById(R.id.ratings_prompt_actions_edit_text);
        removeIcon = promptView.findViewById(R.id.ratings_prompt_actions_remove_icon);
        removeText = promptView.findViewById(R.id.ratings_prompt_actions_remove_text);
        promptSeparator = promptView.findViewById(R.id.ratings_prompt_separator);

        // These texts are looked up once, at construction.
        promptAddText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.writeReview));
        editText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.editAction));
        removeText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.removeAction));

        promptName.setTypeface(VFDefaultFonts.getInstance().fontMediumDefault);
        promptAddText.setTypeface(VFDefaultFonts.getInstance().fontMediumDefault);
        editText.setTypeface(VFDefaultFonts.getInstance().fontRegularDefault);
        removeText.setTypeface(VFDefaultFonts.getInstance().fontRegularDefault);

        // One listener serves the image, the avatar and the name: a guest goes to login, and a
        // signed-in user goes to their profile.
        OnClickListener profileListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratingsPromptInterface == null) return;
                if (user == null) {
                    ratingsPromptInterface.onLoginTapped();
                } else {
                    ratingsPromptInterface.onProfileTapped();
                }
            }
        };
        promptImage.setOnClickListener(profileListener);
        promptAvatar.setOnClickListener(profileListener);
        promptName.setOnClickListener(profileListener);

        // The prompt asks a guest to log in and passes a signed-in user on to onPromptTapped.
        promptAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratingsPromptInterface == null) return;
                if (user == null) {
                    ratingsPromptInterface.onLoginTapped();
                } else {
                    ratingsPromptInterface.onPromptTapped();
                }
            }
        });
        promptView.findViewById(R.id.ratings_prompt_actions_edit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratingsPromptInterface != null) ratingsPromptInterface.onEditTapped();
            }
        });
        promptView.findViewById(R.id.ratings_prompt_actions_remove).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratingsPromptInterface != null) ratingsPromptInterface.onDeleteTapped();
            }
        });

        // The view starts in the guest state until a caller passes a user.
        setup(null, null);
    }
    public VFRatingsPromptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatingsPromptInterface(RatingsPromptInterface ratingsPromptInterface) {
        this.ratingsPromptInterface = ratingsPromptInterface;
    }

    /**
     * user is null for a guest; review is the user's own review, or null if there is none.
     */
    public void setup(UserResponse user, CommentResponse review) {
        this.user = user;

        // The avatar view is made INVISIBLE rather than GONE, so it keeps its space in the layout,
        // while the name row collapses.
        if (user == null) {
            promptAvatar.setVisibility(View.INVISIBLE);
            promptImage.setVisibility(View.VISIBLE);
            promptImage.setImageResource(R.drawable.default_avatar);
            promptName.setVisibility(View.GONE);
        } else {
            promptName.setVisibility(View.VISIBLE);
            promptName.setText(user.name);
            // A user with a large picture gets it circle-cropped into the image view; otherwise
            // the avatar view draws the user at 36 dp, which is 72 px at density 2.
            if (user.picLarge != null) {
                promptAvatar.setVisibility(View.INVISIBLE);
                promptImage.setVisibility(View.VISIBLE);
                Glide.with(getContext()).asBitmap().load(user.picLarge).circleCrop().into(promptImage);
            } else {
                promptImage.setVisibility(View.INVISIBLE);
                promptAvatar.setVisibility(View.VISIBLE);
                promptAvatar.setupForUser(user, AndroidUtils.convertDpToPixel(36, getContext()));
            }
        }

        // A review counts only when there is also a user, so a review passed with a null user is
        // shown as the guest prompt.
        boolean hasReview = user != null && review != null;
        promptRating.setVisibility(hasReview ? View.VISIBLE : View.GONE);
        if (hasReview && review.rating != null) {
            promptRating.setRating(review.rating.floatValue());
        }
        // The review actions and the write-a-review prompt are never visible at the same time.
        promptActions.setVisibility(hasReview ? View.VISIBLE : View.GONE);
        promptAdd.setVisibility(hasReview ? View.GONE : View.VISIBLE);
    }

    /**
     * Replaces the default fonts set at construction. Names use the theme's primary text color,
     * the prompt uses colorPrimary, and the edit and remove texts and icons use the secondary text
     * color, applied to the icons with SRC_IN. The avatar, the rating bar and the separator style
     * themselves.
     */
    public void applySettings(VFSettings settings)
    {
        int text1 = VFDefaultColors.getInstance().colorText1Default(settings.colors.theme);
        int text2 = VFDefaultColors.getInstance().colorText2Default(settings.colors.theme);

        promptName.setTypeface(settings.fonts.fontMedium);
        promptName.setTextColor(text1);
        promptAddText.setTypeface(settings.fonts.fontMedium);
        promptAddText.setTextColor(settings.colors.colorPrimary);
        editText.setTypeface(settings.fonts.fontRegular);
        editText.setTextColor(text2);
        removeText.setTypeface(settings.fonts.fontRegular);
        removeText.setTextColor(text2);
        editIcon.setColorFilter(text2, PorterDuff.Mode.SRC_IN);
        removeIcon.setColorFilter(text2, PorterDuff.Mode.SRC_IN);

        promptAvatar.applySettings(settings);
        promptRating.applySettings(settings);
        promptSeparator.applySettings(settings);
    }
}
