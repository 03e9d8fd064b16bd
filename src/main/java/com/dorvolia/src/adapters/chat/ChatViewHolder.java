/*
 * Binds one chat message to a chat row and forwards taps on that row to a ChatViewHolderInterface.
 * The constructor looks up every child view once. setup stores the message, settings, current user
 * and customization hook in fields, then runs a fixed chain of private steps. Each step sets the
 * visibility, text, colors and shapes of one part of the row. The steps share state only through
 * the views, so their order matters: the name padding reads the disabled and flag badges that
 * earlier steps set. Taps on the avatar, bubble, reply preview and show/hide text are passed to
 * the callbacks for the host to handle.
 */
package com.dorvolia.src.adapters.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.ChatContent;
import com.dorvolia.src.model.local.VFCustomViewType;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFTheme;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.livechat.ChatResponse;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;
import com.dorvolia.src.utils.ColorUtils;
import com.dorvolia.src.utils.DateUtils;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFTextView;
import com.dorvolia.src.view.VFUserAvatarView;

public class ChatViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private ChatContent chatContent;
    private UserResponse currentUser;
    private VFCustomUIInterface customUIInterface;
    private VFSettings settings;
    /**
     * Set through setupChatInterface after setup. The click listeners read this field when tapped,
     * not when they are created, so that order works.
     */
    private ChatViewHolderInterface chatInterface;

    private View showLine;
    private VFTextView showText;
    private RelativeLayout chatHolder;
    private RelativeLayout contentHolder;
    private RelativeLayout flagsHolder;
    private VFImageView flagsImage;
    private VFTextView nameText;
    private VFTextView contentText;
    private VFTextView dateText;
    private VFImageView userImage;
    private VFUserAvatarView userAvatarView;
    private RelativeLayout disabledView;
    private VFImageView disabledImage;
    private VFTextView userIndicatorText;
    private RelativeLayout userIndicatorHolder;
    private VFImageView userIndicatorImage;
    private VFTextView replyingToContent;
    private VFImageView replyingToImage;
    private VFTextView replyingToText;
    private RelativeLayout replyingToHolder;
    private RelativeLayout replyingContentHolder;
    private RelativeLayout likesHolder;
    private VFImageView likesIcon;
    private VFTextView likesText;
    private RelativeLayout dislikesHolder;
    private VFImageView dislikesIcon;
    private VFTextView dislikesText;

    public ChatViewHolder(View itemView) {
        super(itemView);

        this.showLine = itemView.findViewById(R.id.row_chat_show_line);
        this.showText = itemView.findViewById(R.id.row_chat_show);
        this.chatHolder = itemView.findViewById(R.id.row_chat_holder);
        this.contentHolder = itemView.findViewById(R.id.row_chat_content_holder);
        this.flagsHolder = itemView.findViewById(R.id.row_chat_flags);
        this.flagsImage = itemView.findViewById(R.id.row_chat_flags_image);
        this.nameText = itemView.findViewById(R.id.row_chat_user);
        this.contentText = itemView.findViewById(R.id.row_chat_content);
        this.dateText = itemView.findViewById(R.id.row_chat_date);
        this.userImage = itemView.findViewById(R.id.row_chat_image);
        this.userAvatarView = itemView.findViewById(R.id.row_chat_avatar);
        this.disabledView = itemView.findViewById(R.id.row_chat_disabled);
        this.disabledImage = itemView.findViewById(R.id.row_chat_disabled_image);
        this.userIndicatorText = itemView.findViewById(R.id.row_chat_indicator_text);
        this.userIndicatorHolder = itemView.findViewById(R.id.row_chat_indicator);
        this.userIndicatorImage = itemView.findViewById(R.id.row_chat_indicator_image);
        this.replyingToContent = itemView.findViewById(R.id.row_chat_replying_content);
        this.replyingToImage = itemView.findViewById(R.id.row_chat_replying_image);
        this.replyingToText = itemView.findViewById(R.id.row_chat_replying_text);
        this.replyingToHolder = itemView.findViewById(R.id.row_chat_replying_holder);
        this.replyingContentHolder = itemView.findViewById(R.id.row_chat_replying_content_holder);
        this.likesHolder = itemView.findViewById(R.id.row_chat_like_holder);
        this.likesIcon = itemView.findViewById(R.id.row_chat_like_image);
        this.likesText= itemView.findViewById(R.id.row_chat_like_text);
        this.dislikesHolder = itemView.findViewById(R.id.row_chat_dislike_holder);
        this.dislikesIcon = itemView.findViewById(R.id.row_chat_dislike_image);
        this.dislikesText = itemView.findViewById(R.id.row_chat_dislike_text);
    }

    /**
     * setupName must come after setupDisabled and setupFlags because it sizes its padding from
     * their visibility. Most steps read chatContent.getChat(), so the message must carry a chat.
     */
    public void setup(Context context, ChatContent chatContent, VFCustomUIInterface customUIInterface, UserResponse currentUser, VFSettings settings) {
        this.context = context;
        this.chatContent = chatContent;
        this.customUIInterface = customUIInterface;
        this.settings = settings;
        this.currentUser = currentUser;

        this.setupContent();
        this.setupContentHolder();
        this.setupUser();
        this.setupDisabled();
        this.setupFlags();
        this.setupReplyingTo();
        this.setupUserIndicator();
        this.setupLike();
        this.setupDislike();
        this.setupDate();
        this.setupReplyingTo();
        this.setupName();
        this.setupShow();
    }

    /**
     * isHidden has three values here. Null shows no toggle at all, true offers to show the
     * reported content, and false offers to hide it again. While the toggle is present, the row
     * holder stretches to full width.
     */
    private void setupShow() {
        if (this.chatContent.isHidden() != null && this.chatContent.isHidden()) {
            this.showText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.showReportedContent));
        } else if (this.chatContent.isHidden() != null && !this.chatContent.isHidden()) {
            this.showText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.hideReportedContent));
        }

        ViewGroup.LayoutParams layoutParams = this.chatHolder.getLayoutParams();
        layoutParams.width = (this.chatContent.isHidden() != null) ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        this.chatHolder.setLayoutParams(layoutParams);

        this.showLine.setVisibility((this.chatContent.isHidden() != null) ? View.VISIBLE : View.GONE);
        this.showText.setVisibility((this.chatContent.isHidden() != null) ? View.VISIBLE : View.GONE);

        // The tap flips the current hidden flag. It can only fire when isHidden is non-null,
        // because the text is GONE otherwise.
        this.showText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatInterface.setChatHidden(chatContent, !chatContent.isHidden());
            }
        });

        this.showLine.setBackgroundColor(VFDefaultColors.getInstance().colorText1Default(this.settings.colors.theme));
        this.showText.setTextColor(VFDefaultColors.getInstance().colorText1Default(this.settings.colors.theme));
        this.showText.setTypeface(this.settings.fonts.fontMedium);
    }

    /**
     * Picks the avatar. Hidden content shows none, and a deleted message shows the bundled default
     * avatar. Otherwise the user's large picture is loaded as a circle through Glide, or the
     * generated avatar view is used when there is no picture. Only this last branch wires taps to
     * open the user's profile.
     */
    private void setupUser() {

        if (this.chatContent.isHidden() != null && this.chatContent.isHidden()) {

            userImage.setVisibility(View.GONE);
            userAvatarView.setVisibility(View.GONE);

        } else if (this.chatContent.getChat().state.equals(ChatResponse.ChatState.deleted)) {

            userImage.setVisibility(View.VISIBLE);

            Glide.with(this.context)
                    .asBitmap()
                    .load(R.drawable.default_avatar)
                    .circleCrop()
                    .into(userImage);

            userAvatarView.setVisibility(View.GONE);

        } else {

            if (this.chatContent.getUser().picLarge != null) {

                this.userImage.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the unused avatar's space in the layout.
                this.userAvatarView.setVisibility(View.INVISIBLE);

                // Clears any bitmap left from a previously bound message before the new load
                // completes.
                this.userImage.setImageBitmap(null);

                if (this.context != null) {
                    Glide.with(this.context)
                     .asBitmap()
                     .load(this.chatContent.getUser().picLarge)
                     .circleCrop()
                     .into(this.userImage);
                }

            } else {

                this.userImage.setVisibility(View.INVISIBLE);
                this.userAvatarView.setVisibility(View.VISIBLE);
                // Passes 20 dp, converted to pixels for the screen density.
                this.userAvatarView.setupForUser(this.chatContent.getUser(), AndroidUtils.convertDpToPixel(20, context));
                this.userAvatarView.applySettings(this.settings);
            }

            this.userAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chatInterface.openProfile(chatContent.getUser());
                }
            });

            this.userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chatInterface.openProfile(chatContent.getUser());
                }
            });

        }

    }

    /**
     * A message with any flags gets a rounded, error-colored badge with a white-tinted icon; zero
     * flags hides the badge and frees its space.
     */
    private void setupFlags() {
        if (this.chatContent.getChat().totalFlags > 0) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(VFDefaultColors.getInstance().colorErrorDefault(this.settings.colors.theme));
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(AndroidUtils.convertDpToPixel(4, this.context));
            this.flagsHolder.setBackground(shape);
            this.flagsHolder.setVisibility(View.VISIBLE);

            this.flagsImage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        } else {
            this.flagsHolder.setVisibility(View.GONE);
        }
    }

    private void setupName() {
        // 10 dp when a disabled or flag badge sits before the name, 15 dp otherwise; for example,
        // a flagged message with totalFlags 2 gets 10 dp.
        int nameMargin = (this.disabledView.getVisibility() == View.VISIBLE || this.flagsHolder.getVisibility() == View.VISIBLE) ? 10 : 15;

        this.nameText.setText(this.chatContent.getUser().name);
        // Uses the dark theme's primary text color regardless of settings.colors.theme; the
        // customization hook below runs last, so it can override this.
        this.nameText.setTextColor(VFDefaultColors.getInstance().colorText1Default(VFTheme.dark));
        this.nameText.setTypeface(this.settings.fonts.fontMedium);
        this.nameText.setPadding((int) AndroidUtils.convertDpToPixel(nameMargin, this.context), 0, 0, 0);

        if (this.customUIInterface != null) {
            this.customUIInterface.customizeView(this.settings.colors.theme, VFCustomViewType.chatCellUserNameLabel, this.nameText);
        }
    }

    /**
     * Precedence: a deleted or hidden message (&& binds tighter than ||) hides the indicator.
     * Otherwise moderators and admins get a white "M" on the moderator background, and trusted
     * users (badgeTrusted exactly 1) get the tinted icon. Everyone else gets nothing. Each branch
     * resets the other child's visibility, because a recycled row may have shown the other style.
     */
    private void setupUserIndicator() {
        if (this.chatContent.getChat().state.equals(ChatResponse.ChatState.deleted) || this.chatContent.isHidden() != null && this.chatContent.isHidden()) {
            this.userIndicatorHolder.setVisibility(View.GONE);

        } else if (this.chatContent.getUser().isModOrAdmin()){
            this.userIndicatorHolder.setVisibility(View.VISIBLE);

            this.userIndicatorText.setVisibility(View.VISIBLE);
            this.userIndicatorHolder.setBackgroundResource(R.drawable.background_moderator);
            this.userIndicatorImage.setVisibility(View.GONE);

            this.userIndicatorText.setText("M");
            this.userIndicatorText.setTextColor(Color.WHITE);
            this.userIndicatorText.setTypeface(this.settings.fonts.fontBold);

        } else if (this.chatContent.getUser().badgeTrusted == 1){
            this.userIndicatorHolder.setVisibility(View.VISIBLE);

            // Clears the moderator background that a recycled row may still carry.
            this.userIndicatorHolder.setBackground(null);
            this.userIndicatorImage.setVisibility(View.VISIBLE);
            this.userIndicatorText.setVisibility(View.GONE);

            this.userIndicatorImage.setColorFilter(ContextCompat.getColor(this.context, R.color.vfColorPrimary), PorterDuff.Mode.SRC_IN);

        } else {
            this.userIndicatorHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden when the count is zero or the content is hidden, using INVISIBLE so the slot keeps
     * its space. The pill uses the primary color when the chat's actions include dislike, and gray
     * otherwise.
     */
    private void setupDislike() {
        if (this.chatContent.getChat().totalDislikes == 0 || (this.chatContent.isHidden() != null && this.chatContent.isHidden())) {
            this.dislikesHolder.setVisibility(View.INVISIBLE);

        } else {

            GradientDrawable shape =  new GradientDrawable();
            shape.setCornerRadius(AndroidUtils.convertDpToPixel(5, this.context));
            shape.setColor(this.chatContent.getChat().actions.contains(ChatResponse.ChatAction.dislike) ? this.settings.colors.colorPrimary : Color.GRAY);
            this.dislikesHolder.setBackground(shape);
            this.dislikesHolder.setVisibility(View.VISIBLE);

            this.dislikesText.setTextColor(Color.WHITE);
            this.dislikesText.setTypeface(this.settings.fonts.fontMedium);
            this.dislikesText.setText(String.valueOf(this.chatContent.getChat().totalDislikes));

            this.dislikesIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Works like setupDislike but for likes. For example, totalLikes 3 with like among the actions
     * shows "3" on a primary-colored pill, while totalLikes 0 leaves the slot empty.
     */
    private void setupLike() {
        if (this.chatContent.getChat().totalLikes == 0 || (this.chatContent.isHidden() != null && this.chatContent.isHidden())) {
            this.likesHolder.setVisibility(View.INVISIBLE);

        } else {

            GradientDrawable shape =  new GradientDrawable();
            shape.setCornerRadius(AndroidUtils.convertDpToPixel(5, this.context));
            shape.setColor(this.chatContent.getChat().actions.contains(ChatResponse.ChatAction.like) ? this.settings.colors.colorPrimary : Color.GRAY);
            this.likesHolder.setBackground(shape);
            this.likesHolder.setVisibility(View.VISIBLE);

            this.likesText.setTextColor(Color.WHITE);
            this.likesText.setTypeface(this.settings.fonts.fontMedium);
            this.likesText.setText(String.valueOf(this.chatContent.getChat().totalLikes));

            this.likesIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        }
    }

    /**
     * A disabled message gets the same error-colored badge style as flags; setupName reads this
     * visibility afterwards.
     */
    private void setupDisabled() {
        if (this.chatContent.getChat().state.equals(ChatResponse.ChatState.disabled)) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(VFDefaultColors.getInstance().colorErrorDefault(this.settings.colors.theme));
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(AndroidUtils.convertDpToPixel(4, this.context));
            this.disabledView.setBackground(shape);
            this.disabledView.setVisibility(View.VISIBLE);

            this.disabledImage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        } else {
            this.disabledView.setVisibility(View.GONE);
        }
    }

    private void setupContent() {
        // Adds 25 dp of right padding when either counter is nonzero, leaving room for the like
        // and dislike pills; setupDate applies the same rule.
        int contentPadding = (this.chatContent.getChat().totalDislikes > 0 || this.chatContent.getChat().totalLikes > 0) ? (int) AndroidUtils.convertDpToPixel(25, this.context) : 0;

        this.contentText.setPadding(0, 0, contentPadding, 0);

        this.contentText.setText(this.chatContent.getChat().content);
        this.contentText.setTextColor(VFDefaultColors.getInstance().colorText1Default(VFTheme.dark));
        this.contentText.setTypeface(this.settings.fonts.fontRegular);

        if (this.customUIInterface != null) {
            this.customUIInterface.customizeView(this.settings.colors.theme, VFCustomViewType.chatCellContentLabel, this.contentText);
        }
    }

    /**
     * Draws the message bubble at 80% alpha of the theme's bubble color and removes it entirely
     * for hidden content; tapping the bubble opens the message.
     */
    private void setupContentHolder() {

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(ColorUtils.getColorWithAlpha(VFDefaultColors.getInstance().colorChatBubbleDefault(this.settings.colors.theme), 0.8f));
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(AndroidUtils.convertDpToPixel(5, this.context));
        this.contentHolder.setBackground(shape);
        this.contentHolder.setVisibility((this.chatContent.isHidden() != null && this.chatContent.isHidden()) ? View.GONE : View.VISIBLE);

        this.contentHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatInterface.openChat(chatContent);
            }
        });

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.contentText.getLayoutParams();
        // Text containing any newline stretches to the bubble's full width; single-line text wraps
        // to its own width.
        layoutParams.width = (this.chatContent.getChat().content.contains("\n")) ? RelativeLayout.LayoutParams.MATCH_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT;
        this.contentText.setLayoutParams(layoutParams);

        if (this.chatContent.getReplyingTo() != null ) {
            // Match the reply preview width to the bubble once it has been laid out
            this.contentHolder.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) replyingContentHolder.getLayoutParams();
                    layoutParams.width = contentHolder.getWidth();
                    replyingContentHolder.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * Shows the reply preview only when the message replies to another one. The label is the
     * localized replying-to text plus the other author's name, on a lighter, 40% alpha version of
     * the bubble color. A tap passes this message to openReply, not the message it replies to.
     */
    private void setupReplyingTo() {
        if (this.chatContent.getReplyingTo() != null ) {
            this.replyingToHolder.setVisibility(View.VISIBLE);

            this.replyingToHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chatInterface.openReply(chatContent);
                }
            });

            this.replyingToImage.setImageResource(R.drawable.icon_reply);
            this.replyingToImage.setColorFilter(VFDefaultColors.getInstance().colorText1Default(this.settings.colors.theme), PorterDuff.Mode.SRC_IN);

            this.replyingToText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.replyingTo) + " " + this.chatContent.getReplyingTo().getUser().name);
            this.replyingToText.setTextColor(VFDefaultColors.getInstance().colorText1Default(this.settings.colors.theme));
            this.replyingToText.setTypeface(this.settings.fonts.fontMedium);

            GradientDrawable shape = new GradientDrawable();
            shape.setColor(ColorUtils.getColorWithAlpha(ColorUtils.lightenColor(VFDefaultColors.getInstance().colorChatBubbleDefault(this.settings.colors.theme), 20), 0.4f));
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(AndroidUtils.convertDpToPixel(3, this.context));
            this.replyingContentHolder.setBackground(shape);

            // Quotes the replied-to message's content.
            this.replyingToContent.setText(this.chatContent.getReplyingTo().getChat().content);
            this.replyingToContent.setTextColor(VFDefaultColors.getInstance().colorText1Default(this.settings.colors.theme));
            this.replyingToContent.setTypeface(this.settings.fonts.fontRegular);
        } else {
            this.replyingToHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Deleted messages show no date; other messages show a bullet, a space and the relative time
     * since creation. The customization hook still runs for deleted messages.
     */
    private void setupDate() {
        int datePadding = (this.chatContent.getChat().totalDislikes > 0 || this.chatContent.getChat().totalLikes > 0) ? (int) AndroidUtils.convertDpToPixel(25, this.context) : 0;

        this.dateText.setPadding(0, 0, datePadding, 0);

        if (this.chatContent.getChat().state.equals(ChatResponse.ChatState.deleted)) {
            this.dateText.setVisibility(View.GONE);
        } else {
            this.dateText.setText("\u2022 " + DateUtils.getRelativeTimeStamp(this.chatContent.getChat().dateCreated));
            this.dateText.setVisibility(View.VISIBLE);

            this.dateText.setTextColor(VFDefaultColors.getInstance().colorText2Default(VFTheme.dark));
            this.dateText.setTypeface(this.settings.fonts.fontMedium);
        }

        if (this.customUIInterface != null) {
            this.customUIInterface.customizeView(this.settings.colors.theme, VFCustomViewType.chatCellDateLabel, this.dateText);
        }
    }

    /**
     * ChatAdapter calls this right after setup on every bind.
     */
    public void setupChatInterface(ChatViewHolderInterface chatViewHolderInterface) {
        this.chatInterface = chatViewHolderInterface;
    }
}
