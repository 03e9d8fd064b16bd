/*
 * Binds one moderation chat row: setup stores the context, message, customization hook, current
 * user and settings, then fills the row's text, avatar, reply preview, role indicator, date,
 * separator and flag count from that message. A deleted message shows a default avatar and hides
 * the date and the role indicator. Taps on the row, and on the author's picture for messages that
 * are not deleted, go to the chat interface set through setupChatInterface, which the listeners
 * read only at tap time. Theme colors come from VFDefaultColors for settings.colors.theme, and the
 * customization hook, when present, gets the last word on the content, name and date labels.
 */
package com.dorvolia.src.adapters.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.ChatContent;
import com.dorvolia.src.model.local.VFCustomViewType;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.comments.CommentResponse;
import com.dorvolia.src.model.network.livechat.ChatResponse;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;
import com.dorvolia.src.utils.DateUtils;
import com.dorvolia.src.view.VFFlagsView;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFSeparatorView;
import com.dorvolia.src.view.VFTextView;
import com.dorvolia.src.view.VFUserAvatarView;

public class ModerationChatViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    private ChatContent chatContent;

    private RelativeLayout chatHolder;
    private VFTextView nameText;
    private VFTextView contentText;
    private VFTextView dateText;
    private VFImageView userImage;
    private VFUserAvatarView userAvatarView;
    private RelativeLayout userIndicatorHolder;
    private VFTextView userIndicatorText;
    private VFImageView userIndicatorImage;
    private LinearLayout replyingToHolder;
    private VFImageView replyingToImage;
    private VFUserAvatarView replyingToAvatar;
    private VFTextView replyingToText;
    private VFFlagsView flagsView;

    private VFSeparatorView separatorView;

    private VFSettings settings;
    private VFCustomUIInterface customUIInterface;
    /**
     * Receives row taps; it is read inside the click listeners at tap time, so setupChatInterface
     * has to be called before the user can tap the row or an avatar.
     */
    private ChatViewHolderInterface chatInterface;
    private UserResponse currentUser;


    /**
     * Looks up every child view once so that each rebinding of a recycled row only sets values on
     * them.
     */
    public ModerationChatViewHolder(View rowView) {
        super(rowView);
        flagsView = rowView.findViewById(R.id.row_chat_flags);
        chatHolder = rowView.findViewById(R.id.row_chat_holder);
        nameText = rowView.findViewById(R.id.row_chat_user);
        contentText = rowView.findViewById(R.id.row_chat_content);
        dateText = rowView.findViewById(R.id.row_chat_date);
        userImage = rowView.findViewById(R.id.row_chat_image);
        userAvatarView = rowView.findViewById(R.id.row_chat_avatar);
        userIndicatorText = rowView.findViewById(R.id.row_chat_indicator_text);
        userIndicatorHolder = rowView.findViewById(R.id.row_chat_indicator);
        userIndicatorImage = rowView.findViewById(R.id.row_chat_indicator_image);
        replyingToAvatar = rowView.findViewById(R.id.row_chat_replying_avatar);
        replyingToImage = rowView.findViewById(R.id.row_chat_replying_image);
        replyingToText = rowView.findViewById(R.id.row_chat_replying_text);
        replyingToHolder = rowView.findViewById(R.id.row_chat_replying_holder);
        separatorView = rowView.findViewById(R.id.row_chat_separator);
    }

    /**
     * The helpers below read the fields assigned here, so the fields must be stored before any
     * helper runs. The helpers that show or hide a holder set its visibility on every branch,
     * which lets a recycled row drop whatever the previous message showed.
     */
    public void setup(Context context, ChatContent chatContent, VFCustomUIInterface customUIInterface, UserResponse currentUser, VFSettings settings) {
        this.context = context;
        this.chatContent = chatContent;
        this.customUIInterface = customUIInterface;
        this.settings = settings;
        this.currentUser = currentUser;

        setupContent();
        setupName();
        setupUser();
        setupReplyingTo();
        setupUserIndicator();
        setupDate();
        setupSeparator();
        setupReplyingTo();
        setupFlags();
        setupActions();
    }

    /**
     * A tap on the message offers its moderation actions.
     */
    private void setupActions() {
        chatHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole ChatContent, so the options handler sees the message together
                // with its author and any reply target.
                chatInterface.showOptions(chatContent);
            }
        });
    }

    /**
     * Styles the flags view from settings and then shows the message's totalFlags count in it.
     */
    private void setupFlags() {
        this.flagsView.applySettings(settings);
        this.flagsView.setFlags(chatContent.getChat().totalFlags);
    }

    private void setupContent() {

        contentText.setText(chatContent.getChat().content);
        contentText.setTextColor(VFDefaultColors.getInstance().colorText1Default(settings.colors.theme));
        contentText.setTypeface(settings.fonts.fontLight);
        // Runs after the default color and font are set, so the hook can override them; with no
        // hook the defaults stay.
        if (customUIInterface != null) {
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.chatCellContentLabel, contentText);
        }
    }

    /**
     * Shows a one-line preview of the message being replied to, or hides the whole preview holder
     * when there is none.
     */
    private void setupReplyingTo () {
        if(chatContent.getReplyingTo() != null) {
            replyingToHolder.setVisibility(View.VISIBLE);

            // A profile picture URL selects the image view; otherwise the avatar view draws the
            // user from its own data at 10 dp converted to pixels.
            if (chatContent.getReplyingTo().getUser().picLarge != null) {
                this.replyingToImage.setVisibility(View.VISIBLE);
                this.replyingToAvatar.setVisibility(View.GONE);
                // Clearing the bitmap first keeps a recycled row from showing the previous
                // author's picture while Glide loads the new one.
                replyingToImage.setImageBitmap(null);
                // Without a context no Glide request is made, so the image view stays visible but
                // empty.
                if (context != null) {
                    RequestOptions options = new RequestOptions()
                            .circleCrop();

                    Glide.with(context)
                            .asBitmap()
                            .load(chatContent.getReplyingTo().getUser().picLarge)
                            .apply(options)
                            .into(replyingToImage);
                }
            } else {
                this.replyingToImage.setVisibility(View.GONE);
                this.replyingToAvatar.setVisibility(View.VISIBLE);
                this.replyingToAvatar.setupForUser(chatContent.getReplyingTo().getUser(), AndroidUtils.convertDpToPixel(10, context));
                this.replyingToAvatar.setInitialsSize(2,8);
                this.replyingToAvatar.applySettings(settings);

            }

            // The text is the localized prefix, a space, then the quoted content, for example
            // prefix + ' "' + content + '"'.
            this.replyingToText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.replyingTo) + " \"" + chatContent.getReplyingTo().getChat().content + "\"");
            this.replyingToText.setTextColor(VFDefaultColors.getInstance().colorText1Default(settings.colors.theme));
            this.replyingToText.setTypeface(settings.fonts.fontRegular);
        } else {
            replyingToHolder.setVisibility(View.GONE);
        }
    }

    private void setupUser() {
        // A deleted message always shows the bundled default avatar, circle-cropped, in place of
        // the author's picture, and this branch sets no profile listeners.
        if (chatContent.getChat().state.equals(ChatResponse.ChatState.deleted)) {
           userImage.setVisibility(View.VISIBLE);

            RequestOptions options = new RequestOptions()
                    .circleCrop();

            Glide.with(context)
                    .asBitmap()
                    .load(R.drawable.default_avatar)
                    .apply(options)
                    .into(userImage);

            userAvatarView.setVisibility(View.GONE);
        } else {

            // Same image-or-avatar choice as in the reply preview, with a 25 dp avatar.
            if (chatContent.getUser().picLarge != null) {
                this.userImage.setVisibility(View.VISIBLE);
                this.userAvatarView.setVisibility(View.GONE);
                userImage.setImageBitmap(null);
                if (context != null) {
                    RequestOptions options = new RequestOptions()
                            .circleCrop();

                    Glide.with(context)
                            .asBitmap()
                            .load(chatContent.getUser().picLarge)
                            .apply(options)
                            .into(userImage);
                }
            } else {
                this.userImage.setVisibility(View.GONE);
                this.userAvatarView.setVisibility(View.VISIBLE);
                this.userAvatarView.setupForUser(chatContent.getUser(), AndroidUtils.convertDpToPixel(25, context));
                this.userAvatarView.applySettings(settings);
            }
            // Both views get a listener because only one of them is visible for a given author;
            // either one opens that author's profile through chatInterface.
            userAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   chatInterface.openProfile(chatContent.getUser());
                }
            });

            userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatInterface.openProfile(chatContent.getUser());
                }
            });
        }
    }

    private void setupName () {
        nameText.setText(chatContent.getUser().name);
        nameText.setTextColor(VFDefaultColors.getInstance().colorText1Default(settings.colors.theme));
        nameText.setTypeface(settings.fonts.fontMedium);
        if (customUIInterface != null) {
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.chatCellUserNameLabel, nameText);
        }
    }

    private void setupSeparator() {
        separatorView.applySettings(settings);
    }

    /**
     * Shows at most one badge: none for deleted messages, the "M" text on the moderator background
     * for moderators and admins, the tinted image for trusted users (badgeTrusted equal to 1),
     * none for everyone else. The order matters: a moderator who is also trusted shows "M".
     */
    private void setupUserIndicator() {
        if (chatContent.getChat().state.equals(ChatResponse.ChatState.deleted)) {
            userIndicatorHolder.setVisibility(View.GONE);
        } else if (chatContent.getUser().isModOrAdmin()) {
            userIndicatorHolder.setVisibility(View.VISIBLE);
            userIndicatorText.setVisibility(View.VISIBLE);
            userIndicatorHolder.setBackgroundResource(R.drawable.background_moderator);
            userIndicatorImage.setVisibility(View.GONE);
            userIndicatorText.setText("M");
            userIndicatorText.setTextColor(Color.WHITE);
            userIndicatorText.setTypeface(settings.fonts.fontBold);
        } else if (chatContent.getUser().badgeTrusted == 1) {
            userIndicatorHolder.setVisibility(View.VISIBLE);
            // Clears any moderator background a recycled row might still carry.
            userIndicatorHolder.setBackground(null);
            userIndicatorImage.setVisibility(View.VISIBLE);
            userIndicatorText.setVisibility(View.GONE);
            // SRC_IN keeps the image's shape and replaces its color with vfColorPrimary.
            userIndicatorImage.setColorFilter(ContextCompat.getColor(context, R.color.vfColorPrimary), PorterDuff.Mode.SRC_IN);
        } else {
            userIndicatorHolder.setVisibility(View.GONE);
        }
    }

    private void setupDate() {
        if (chatContent.getChat().state.equals(ChatResponse.ChatState.deleted)) {
            dateText.setVisibility(View.GONE);
        } else {
            dateText.setText(DateUtils.getRelativeTimeStamp(chatContent.getChat().dateCreated));
            dateText.setVisibility(View.VISIBLE);
            dateText.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
            dateText.setTypeface(settings.fonts.fontLight);
        }
        // The hook is called even for deleted messages, where the date is hidden.
        if (customUIInterface != null) {
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.chatCellDateLabel, dateText);
        }
    }


    /**
     * Stores the receiver for row and avatar taps; see chatInterface.
     */
    public void setupChatInterface(ChatViewHolderInterface chatInterface) {
        this.chatInterface = chatInterface;
    }
}
