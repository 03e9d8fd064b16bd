/*
 * Fills one row_user row for a user, a topic or a muted user, and styles it from VFSettings. setup
 * stores its arguments in fields and then runs the setup steps, each of which reads those fields,
 * so the assignments must come before the steps. When both user and topic are set, the name and
 * image steps use the user. The follow view shows only in subscriptions lists, and its click sends
 * an unfollow through userInterface; avatar and image clicks ask userInterface to open the user's
 * profile.
 */
package com.dorvolia.src.adapters.user;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.notifications.topics.Topic;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;
import com.dorvolia.src.utils.DateUtils;
import com.dorvolia.src.view.VFFollowView;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFSeparatorView;
import com.dorvolia.src.view.VFTextView;
import com.dorvolia.src.view.VFUserAvatarView;

public class UserViewHolder extends RecyclerView.ViewHolder {
    /**
     * The adapter assigns this after setup, and the listeners read the field at click time rather
     * than capturing a value.
     */
    public UserViewHolderInterface userInterface;
    private Context context;
    private VFSettings settings;
    private UserAdapter.UserListType userListType;
    private VFCustomUIInterface customUIInterface;

    private VFSeparatorView separatorView;
    private VFImageView userImage;
    private VFUserAvatarView userAvatar;

    private VFTextView userName, userAction, userBadge;
    private RelativeLayout userBadgeHolder;
    private VFFollowView followView;

    private UserResponse user;
    private Topic topic;
    /**
     * Time value passed to DateUtils; zero means there is no date to show.
     */
    private long actionDate;

    /**
     * RecyclerView reuses holders, so each call overwrites every stored field, setting user or
     * topic to null when absent, so the previous row's data does not reach the setup steps.
     */
    public void setup(Context context, UserAdapter.UserListType userListType, long actionDate, UserResponse user, Topic topic, VFCustomUIInterface customUIInterface, VFSettings settings) {
        this.context = context;
        this.userListType = userListType;
        this.actionDate = actionDate;
        this.user = user;
        this.topic = topic;
        this.customUIInterface = customUIInterface;
        this.settings = settings;


        setupName();
        setupSeparator();
        setupImage();
        setupFollowView();
        setupActionDate();
        setupBadge();
    }

    private void setupFollowView() {
        // Clears a loading state left by an earlier click on a reused row.
        followView.setLoading(false);
        followView.applySettings(settings);
        followView.setLoadingColor(settings.colors.colorPrimary);

        // Only subscriptions rows offer unfollow; the button is hidden for subscribers and mute
        // lists.
        followView.setVisibility(userListType == UserAdapter.UserListType.subscriptions ? View.VISIBLE : View.GONE);
        followView.setFollowButtonActive(true);

        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner stays until the next setup call resets it. The topic is checked
                // first, which matches the adapter: topic rows pass no user.
                followView.setLoading(true);
                if (topic != null) {
                    userInterface.unfollowTopic(topic);
                } else if (user != null) {
                    userInterface.unfollowUser(user);
                }
            }
        });
    }

    private void setupSeparator() {
        separatorView.applySettings(settings);
    }

    private void setupActionDate() {
        // For example, a subscriptions row with a date shows the localized "followed" string, a
        // space, and then DateUtils' relative timestamp. Subscribers rows build the same text.
        if (userListType == UserAdapter.UserListType.subscriptions && actionDate != 0) {
            String timestamp = DateUtils.getRelativeTimeStamp(actionDate);
            userAction.setText(DorvoLia.translationsService.getLocalizedString(StringKey.followed) + " " + timestamp);
        } else if (userListType == UserAdapter.UserListType.subscribers && actionDate != 0) {
            String timestamp = DateUtils.getRelativeTimeStamp(actionDate);
            userAction.setText(DorvoLia.translationsService.getLocalizedString(StringKey.followed) + " " + timestamp);
        } else if (userListType == UserAdapter.UserListType.mute) {
            // Mute rows show the localized mutes string followed by a space, with no date.
            userAction.setText(DorvoLia.translationsService.getLocalizedString(StringKey.mutes) + " ");
        }
        // The font and color are applied on every path, whichever text was set.
        userAction.setTypeface(settings.fonts.fontMedium);
        userAction.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
    }

    private void setupImage() {
        // A user with picLarge gets it loaded through Glide as a circle-cropped bitmap. Without
        // picLarge, the avatar view is shown instead and set up for the user at 25dp converted to
        // pixels.
        if (user != null) {
            if (user.picLarge != null) {
                // Glide.with needs a context; when it is null, the image view is still made
                // visible but no new image is loaded.
                if (context != null) {
                    Glide.with(context).asBitmap().load(user.picLarge).circleCrop().into(userImage);
                }
                userImage.setVisibility(View.VISIBLE);
                userAvatar.setVisibility(View.GONE);
            } else {
                userImage.setVisibility(View.GONE);
                userAvatar.setVisibility(View.VISIBLE);
                userAvatar.setupForUser(user, AndroidUtils.convertDpToPixel(25f, context));
                userAvatar.applySettings(settings);
            }
        } else if (topic != null) {
            userImage.setVisibility(View.VISIBLE);
            userAvatar.setVisibility(View.GONE);
            if (topic.topicType == Topic.TopicType.author) {
                userImage.setImageResource(R.drawable.icon_topic);
            } else {
                userImage.setImageResource(R.drawable.icon_topic);
            }
        }

        // Both listeners pass the stored user, which is null for topic rows; the check guards only
        // against a missing callback.
        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInterface != null) {
                    userInterface.openProfile(user);
                }
            }
        });
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInterface != null) {
                    userInterface.openProfile(user);
                }
            }
        });
    }

    private void setupBadge() {
        // The badge names the topic kind (topic, author or area) using localized strings, and user
        // rows hide the whole badge holder.
        if (topic != null) {
            userBadgeHolder.setVisibility(View.VISIBLE);

            if (topic.topicType == Topic.TopicType.topic) {
                userBadge.setText(DorvoLia.translationsService.getLocalizedString(StringKey.topic));
            } else if (topic.topicType == Topic.TopicType.author) {
                userBadge.setText(DorvoLia.translationsService.getLocalizedString(StringKey.author));
            } else if (topic.topicType == Topic.TopicType.area) {
                userBadge.setText(DorvoLia.translationsService.getLocalizedString(StringKey.area));
            }

            userBadge.setTypeface(settings.fonts.fontRegular);

        } else {
            userBadgeHolder.setVisibility(View.GONE);
        }
    }

    private void setupName() {
        // The user is checked before the topic, the same order the image step uses.
        if (user != null) {
            userName.setText(user.name);
        } else if (topic != null) {
            userName.setText(topic.topicName);
        }
        // Colors come from the default palette for the theme in settings.
        userName.setTextColor(VFDefaultColors.getInstance().colorText1Default(settings.colors.theme));
        userName.setTypeface(settings.fonts.fontMedium);
    }

    /**
     * Looks up every child view once; the setup steps assume these IDs exist in row_user.
     */
    public UserViewHolder(View itemView) {
        super(itemView);

        separatorView = itemView.findViewById(R.id.row_user_separator);
        userImage = itemView.findViewById(R.id.row_user_image);
        userAvatar = itemView.findViewById(R.id.row_user_avatar);
        userName = itemView.findViewById(R.id.row_user_user);
        userAction = itemView.findViewById(R.id.row_user_action);
        userBadge = itemView.findViewById(R.id.row_user_badge);
        userBadgeHolder = itemView.findViewById(R.id.row_user_badge_holder);
        followView = itemView.findViewById(R.id.row_user_follow);
    }
}
