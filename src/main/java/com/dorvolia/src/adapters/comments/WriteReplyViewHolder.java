/*
 * Binds one "write a reply" row in a comment list: a small picture of the current user beside a
 * bordered, tappable label. setup stores the context, settings, comment and user, then styles the
 * picture, the label and the border in that order. setupCommentInterface supplies the callback
 * target separately. Taps on the picture open the profile of the comment's author, and taps on the
 * label start a reply to that comment. Both go through the stored callback, so it must be set
 * before the first tap.
 */
package com.dorvolia.src.adapters.comments;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.CommentContent;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFTextView;
import com.dorvolia.src.view.VFUserAvatarView;

public class WriteReplyViewHolder extends RecyclerView.ViewHolder {

    private VFTextView textView;

    private RelativeLayout textContainer;
    private VFImageView userImage;
    private VFUserAvatarView userAvatar;

    private VFCustomUIInterface customUIInterface;
    private VFSettings settings;
    private CommentContent commentContent;
    private UserResponse currentUser;
    private Context context;

    private CommentViewHolderInterface commentInterface;

    public WriteReplyViewHolder(@NonNull View itemView) {
        super(itemView);

        textView = itemView.findViewById(R.id.row_write_reply_text);
        textContainer = itemView.findViewById(R.id.row_write_reply_container);
        userImage = itemView.findViewById(R.id.row_write_reply_image);
        userAvatar = itemView.findViewById(R.id.row_write_reply_avatar);
    }

    /**
     * Called on each bind. The fields must be assigned before the helpers run, because the helpers
     * read them rather than taking arguments.
     */
    public void setup(Context context, VFCustomUIInterface customUIInterface, VFSettings settings, CommentContent comment, UserResponse currentUser) {
        this.context = context;
        this.customUIInterface = customUIInterface;
        this.settings = settings;
        this.commentContent = comment;
        this.currentUser = currentUser;

        setupImage();
        setupTextContainerLabel();
        setupTextContainer();
    }

    public void setupCommentInterface(CommentViewHolderInterface commentInterface) {
        this.commentInterface = commentInterface;
    }

    /**
     * Chooses one of three looks. With no signed-in user it shows the bundled default avatar. A
     * user with a large picture URL gets that picture cropped to a circle. Otherwise the generated
     * avatar view is shown. Exactly one of the two image views is visible afterwards.
     */
    private void setupImage() {

        if (currentUser == null) {
            userImage.setVisibility(View.VISIBLE);
            userAvatar.setVisibility(View.GONE);

            Glide.with(context)
                    .asBitmap()
                    .load(R.drawable.default_avatar)
                    .circleCrop()
                    .into(userImage);
        } else if (currentUser.picLarge != null) {

            userImage.setVisibility(View.VISIBLE);
            userAvatar.setVisibility(View.GONE);

            // Clears any bitmap left from an earlier bind, so a recycled row does not show the
            // previous picture while Glide loads.
            userImage.setImageBitmap(null);

            if (context != null) {
                Glide.with(context)
                        .asBitmap()
                        .load(currentUser.picLarge)
                        .circleCrop()
                        .into(userImage);
            }
        } else {
            userImage.setVisibility(View.GONE);
            userAvatar.setVisibility(View.VISIBLE);
            // The avatar is built from currentUser and sized as 25dp
            // converted to pixels for this context.
            userAvatar.setupForUser(currentUser, AndroidUtils.convertDpToPixel(25, context));
            userAvatar.applySettings(settings);
        }

        // Both views get the same listener because either may be the visible one. It opens the
        // comment author's profile, not the current user's.
        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentInterface.openProfile(commentContent.getUser());
            }
        });
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentInterface.openProfile(commentContent.getUser());
            }
        });
    }

    private void setupTextContainer() {

        // The border is drawn in code: a 1dp outline in the theme's threading-line colour with 5dp
        // corners, both converted to pixels for this context.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke((int)AndroidUtils.convertDpToPixel(1, context), VFDefaultColors.getInstance().colorThreadingLines(settings.colors.theme));
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(AndroidUtils.convertDpToPixel(5, context));

        textContainer.setBackground(drawable);

        // The listener reads commentContent at tap time, so after a rebind the reply targets the
        // newest comment.
        textContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentInterface.replyComment(commentContent.getComment());
            }
        });
    }

    private void setupTextContainerLabel() {
        // The label uses the theme's secondary text colour, the regular font and the localized
        // add-reply string.
        textView.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
        textView.setTypeface(settings.fonts.fontRegular);
        textView.setText(DorvoLia.translationsService.getLocalizedString(StringKey.addReply));
    }
}
