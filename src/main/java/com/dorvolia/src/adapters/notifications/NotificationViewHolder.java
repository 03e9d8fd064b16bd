/*
 * Fills one regular notification row for either a user notification or a broadcast, selected by
 * notificationData.type. setup stores its inputs, then sets the date, the sender picture, the
 * styled message text, an optional preview image and the delete button. Each helper reads the
 * stored fields. Tapping the row reports pressedNotification and tapping the trash icon reports
 * deleteNotification to the same callback object. Both listeners are reassigned on every bind, so
 * they point at the current item.
 */
package com.dorvolia.src.adapters.notifications;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.NotificationData;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.notifications.notifications.AllNotificationsResponse;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;
import com.dorvolia.src.utils.CustomTypefaceSpan;
import com.dorvolia.src.utils.DateUtils;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFTextView;
import com.dorvolia.src.view.VFUserAvatarView;

public class NotificationViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    private NotificationData notificationData;
    private NotificationViewHolderInterface notificationViewHolderInterface;
    private VFCustomUIInterface customUIInterface;

    private VFImageView userImage;
    private VFUserAvatarView userAvatar;
    private VFImageView notificationImage;
    private VFImageView notificationTrash;
    private VFTextView notificationContent;
    private VFTextView notificationDate;

    private VFSettings settings;

    public NotificationViewHolder(@NonNull View itemView) {
        super(itemView);

        userImage = itemView.findViewById(R.id.row_notification_user_image);
        userAvatar = itemView.findViewById(R.id.row_notification_avatar);
        notificationImage = itemView.findViewById(R.id.row_notification_image);
        notificationTrash = itemView.findViewById(R.id.row_notification_trash);
        notificationContent = itemView.findViewById(R.id.row_notification_content);
        notificationDate = itemView.findViewById(R.id.row_notification_date);
    }

    /**
     * Every field must be assigned before the helpers run, because they read fields, not
     * parameters.
     */
    public void setup(Context context, NotificationData notificationData, NotificationViewHolderInterface notificationViewHolderInterface, VFCustomUIInterface customUIInterface, VFSettings settings) {
        this.context = context;
        this.notificationData = notificationData;
        this.notificationViewHolderInterface = notificationViewHolderInterface;
        this.settings = settings;
        this.customUIInterface = customUIInterface;

        setupDate();
        setupImage();
        setupContent();
        setupContentImage();
        setupRemoveImage();

        // The anonymous listener captures the notificationData parameter, so each bind installs a
        // listener tied to that bind's item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationViewHolderInterface.pressedNotification(notificationData);
            }
        });
    }

    /**
     * Tints the icon with the theme's new-comment text colour; PorterDuff SRC_IN keeps only the
     * icon's shape. The content description is the localized remove action, so screen readers
     * announce it.
     */
    private void setupRemoveImage() {

        notificationTrash.setContentDescription(DorvoLia.translationsService.getLocalizedString(StringKey.removeChatAction));

        notificationTrash.setColorFilter(VFDefaultColors.getInstance().colorNewCommentText(settings.colors.theme), PorterDuff.Mode.SRC_IN);

        notificationTrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationViewHolderInterface.deleteNotification(notificationData);
            }
        });
    }

    /**
     * Builds the message only for a notification that has both a user and notification details, or
     * for a broadcast. Any other item keeps the text already in the view, but the colour is always
     * reset at the end.
     */
    private void setupContent() {
        if (notificationData.type == NotificationData.NotificationDataType.notification && notificationData.user != null && notificationData.notification != null) {
            // The postfix begins with a space so it reads after the user's name. The action phrase
            // for the notification type is appended, then optionally a quoted title or text.
            String postfix = " ";

            if (notificationData.notification.notificationType == AllNotificationsResponse.NotificationType.like) {
                postfix += DorvoLia.translationsService.getLocalizedString(StringKey.likesComment) + " ";
            } else if (notificationData.notification.notificationType == AllNotificationsResponse.NotificationType.reply) {
                postfix += DorvoLia.translationsService.getLocalizedString(StringKey.repliedComment);
            } else if (notificationData.notification.notificationType == AllNotificationsResponse.NotificationType.follow) {
                postfix += DorvoLia.translationsService.getLocalizedString(StringKey.startedFollowing);
            } else if (notificationData.notification.notificationType == AllNotificationsResponse.NotificationType.subscribed_user_content) {
                postfix += DorvoLia.translationsService.getLocalizedString(StringKey.commented) + " ";
            } else if (notificationData.notification.notificationType == AllNotificationsResponse.NotificationType.subscribed_page_content) {
                postfix += DorvoLia.translationsService.getLocalizedString(StringKey.commentedOn) + " ";
            }

            // For live comments, subscribed user content quotes the comment text itself, while
            // every other type quotes the title of the page the comment belongs to. For live chat
            // the page title is preferred, with the chat message text as the fallback.
            if (notificationData.notification.service_type == AllNotificationsResponse.NotificationServiceType.livecomments) {
                if (notificationData.notification.notificationType == AllNotificationsResponse.NotificationType.subscribed_user_content) {
                    if (notificationData.comment != null && notificationData.comment.content != null) {
                        postfix += "\"" + notificationData.comment.content + "\"";
                    }
                } else {
                    if (notificationData.comment != null && notificationData.comment.metadata.originTitle != null) {
                        postfix += "\"" + notificationData.comment.metadata.originTitle + "\"";
                    }
                }
            } else if (notificationData.notification.service_type == AllNotificationsResponse.NotificationServiceType.livechat) {
                if (notificationData.chat != null && notificationData.chat.metadata.originTitle != null) {
                    postfix += "\"" + notificationData.chat.metadata.originTitle + "\"";
                } else if (notificationData.chat != null && notificationData.chat.content != null) {
                    postfix += "\"" + notificationData.chat.content + "\"";
                }
            }

            // The user's name is set in the semi-bold font and the postfix in the regular font.
            // For example, a 3-letter name gets the bold span over characters 0 to 3, and the
            // regular span starts at 3.
            final SpannableStringBuilder sb = new SpannableStringBuilder(notificationData.user.name + postfix);
            final CustomTypefaceSpan boldSpan = new CustomTypefaceSpan(settings.fonts.fontSemiBold);
            final CustomTypefaceSpan regularSpan = new CustomTypefaceSpan(settings.fonts.fontRegular);
            sb.setSpan(boldSpan, 0, notificationData.user.name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            sb.setSpan(regularSpan, notificationData.user.name.length(), notificationData.user.name.length() + postfix.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            notificationContent.setText(sb);
        } else if (notificationData.type == NotificationData.NotificationDataType.broadcast && notificationData.broadcast != null) {
            // A broadcast shows its title, a blank line and its description, with only the title
            // in semi-bold.
            final SpannableStringBuilder sb = new SpannableStringBuilder(notificationData.broadcast.target_title + "\n\n" + notificationData.broadcast.target_description);
            final CustomTypefaceSpan boldSpan = new CustomTypefaceSpan(settings.fonts.fontSemiBold);
            final CustomTypefaceSpan regularSpan = new CustomTypefaceSpan(settings.fonts.fontRegular);
            sb.setSpan(boldSpan, 0, notificationData.broadcast.target_title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            sb.setSpan(regularSpan, notificationData.broadcast.target_title.length(), notificationData.broadcast.target_description.length() + notificationData.broadcast.target_title.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            notificationContent.setText(sb);
        }

        notificationContent.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
    }

    /**
     * User notifications take the preview from the comment's origin image, and broadcasts take it
     * from the target image. With no URL the view is hidden so the row collapses.
     */
    private void setupContentImage() {

        String imageURL = null;

        if (notificationData.type == NotificationData.NotificationDataType.notification) {

            if (notificationData.comment != null && notificationData.comment.metadata.originImageUrl != null) {
                imageURL = notificationData.comment.metadata.originImageUrl;
            }
        } else if (notificationData.type == NotificationData.NotificationDataType.broadcast) {

            if (notificationData.broadcast != null && notificationData.broadcast.target_image_url != null) {
                imageURL = notificationData.broadcast.target_image_url;
            }
        }

        if (imageURL != null) {
            // Centre-crops the image to the view, then rounds its corners with a 16-pixel radius.
            RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(16));

            Glide.with(context)
                    .asBitmap()
                    .load(imageURL)
                    .apply(requestOptions)
                    .into(notificationImage);
            notificationImage.setVisibility(View.VISIBLE);
        } else {
            notificationImage.setVisibility(View.GONE);
        }
    }

    /**
     * User notifications show the sender's large picture as a circle when one exists, and
     * otherwise the generated avatar at 25dp. Broadcasts show a fixed newspaper icon in the image
     * view.
     */
    private void setupImage() {

        if (notificationData.type == NotificationData.NotificationDataType.notification && notificationData.user != null) {

            if (notificationData.user.picLarge != null) {

                userImage.setVisibility(View.VISIBLE);
                userAvatar.setVisibility(View.GONE);

                // Glide is started only when a context was supplied. Without one, the picture view
                // is made visible but keeps its current image.
                if (context != null) {
                    Glide.with(context)
                            .asBitmap()
                            .load(notificationData.user.picLarge)
                            .circleCrop()
                            .into(userImage);
                }
            } else {
                userAvatar.setVisibility(View.VISIBLE);
                userImage.setVisibility(View.GONE);
                userAvatar.setupForUser(notificationData.user, AndroidUtils.convertDpToPixel(25, context));
                userAvatar.applySettings(settings);
            }
        } else if (notificationData.type == NotificationData.NotificationDataType.broadcast) {
            userAvatar.setVisibility(View.GONE);
            userImage.setVisibility(View.VISIBLE);
            userImage.setImageResource(R.drawable.icon_newspaper);
        }
    }

    /**
     * User notifications may group several events. The relative timestamp comes from the first
     * entry in notification.notifications, so that list must not be empty. Broadcasts use their
     * own time.
     */
    private void setupDate() {
        if (notificationData.type == NotificationData.NotificationDataType.notification) {
            notificationDate.setText(DateUtils.getRelativeTimeStamp(notificationData.notification.notifications.get(0).time));
        } else if (notificationData.type == NotificationData.NotificationDataType.broadcast) {
            notificationDate.setText(DateUtils.getRelativeTimeStamp(notificationData.broadcast.time));
        }

        // Font and colour are applied even when the type matches neither branch.
        notificationDate.setTypeface(settings.fonts.fontMedium);
        notificationDate.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
    }
}
