/*
 * Binds one comment row in a RecyclerView-backed comment list and wires its taps back to the host
 * through CommentViewHolderInterface. The constructor looks up every child view once. Each call to
 * setup stores the row's model, container settings and viewing user, then runs a fixed series of
 * setup steps that show, hide, style and pad the views. Several steps defer work with post() so
 * they can read measured heights and widths after layout. Some steps read what earlier steps left
 * behind, so the call order inside setup matters. Every visible default is applied before the
 * optional VFCustomUIInterface gets a chance to restyle the view.
 */
package com.dorvolia.src.adapters.comments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.CommentContent;
import com.dorvolia.src.model.local.VFCommentsContainerType;
import com.dorvolia.src.model.local.VFCustomViewType;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.authentication.CustomBadge;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.comments.CommentResponse;
import com.dorvolia.src.model.network.comments.commentContainerById.CommentContainerByIdResponse;
import com.dorvolia.src.services.bootstrap.BootstrapService;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;
import com.dorvolia.src.utils.CustomTypefaceSpan;
import com.dorvolia.src.utils.DateUtils;
import com.dorvolia.src.utils.StringUtils;
import com.dorvolia.src.utils.UUIDUtils;
import com.dorvolia.src.view.VFAuthorView;
import com.dorvolia.src.view.VFAwaitingModerationView;
import com.dorvolia.src.view.VFContentRemovedView;
import com.dorvolia.src.view.VFCustomBadgeView;
import com.dorvolia.src.view.VFDisabledView;
import com.dorvolia.src.view.VFEditorPicksView;
import com.dorvolia.src.view.VFFlagsView;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFLoadingView;
import com.dorvolia.src.view.VFModeratorView;
import com.dorvolia.src.view.VFPinnedView;
import com.dorvolia.src.view.VFRatingBar;
import com.dorvolia.src.view.VFSpamView;
import com.dorvolia.src.view.VFTextView;
import com.dorvolia.src.view.VFTrustedView;
import com.dorvolia.src.view.VFUserAvatarView;

import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance is created per inflated row view and is then rebound to many comments as rows are
 * recycled. Because of that, every setup step must set both the shown and the hidden state of each
 * view it touches, or a previous comment's state would leak into this one.
 */
public class CommentViewHolder extends RecyclerView.ViewHolder {
    /**
     * Stored by setup and used for dp/sp conversions, drawable lookups and Glide loads; setup must
     * run before any of those helpers.
     */
    private Context context;
    private VFSettings settings;
    private VFCommentsContainerType containerType;
    private CommentContainerByIdResponse.CommentContainerSettings containerSettings;

    /**
     * Model of the comment currently bound; expandText mutates it, so the expanded state outlives
     * a rebind of this holder.
     */
    private CommentContent commentContent;
    /**
     * Not set by setup but by setupCommentInterface; every click listener in this class calls it,
     * so it must be set before the row can be tapped.
     */
    private CommentViewHolderInterface commentInterface;
    /**
     * May be null; each step checks it before asking the host to restyle a view.
     */
    private VFCustomUIInterface customUIInterface;

    private UserResponse currentUser;
    /**
     * Only controls whether the dislike count and icon are visible; the dislike listeners are
     * attached either way for non-deleted comments.
     */
    private boolean dislikesEnabled;

    //Custom Badge UI
    private LinearLayout badgesHolder;
    private VFCustomBadgeView customBadgeView;
    private VFAuthorView authorView;
    private VFModeratorView moderatorView;
    private VFTrustedView trustedView;
    private RelativeLayout userIndicatorHolder;
    private VFImageView userIndicatorImage;

    private RelativeLayout followView;
    private VFLoadingView followLoading;
    private VFTextView followText;
    private VFImageView followImage;

    private VFRatingBar ratingBar;
    private RelativeLayout commentActions;
    private VFContentRemovedView contentRemovedView;
    private RelativeLayout commentHolder;
    private RelativeLayout headerView;

    private VFUserAvatarView userAvatarView;
    private VFFlagsView flagsView;
    private VFDisabledView disabledView;
    private VFSpamView spamView;
    private VFAwaitingModerationView awaitingModerationView;

    /**
     * These three views alternate between an icon plus label and a spinner while replies are being
     * fetched.
     */
    private VFLoadingView loadMoreRepliesLoading;
    private VFImageView loadMoreRepliesImage;
    private RelativeLayout loadMoreRepliesHolder;

    // The user name and user image on the top:
    private LinearLayout stateHolder;
    private VFImageView userImage;
    private VFImageView optionsImage;
    private VFPinnedView pinnedView;
    private VFEditorPicksView editorPicksView;
    private VFTextView loadMoreRepliesText;
    private VFTextView dateText;
    private VFTextView userText;
    private VFTextView commentText;
    private VFTextView replyAction;
    private VFImageView replyActionImage;

    // The threading logic:
    private View viewToBottom;
    /**
     * Threading lines: vertical and curved connectors whose visibility and height are worked out
     * in setupViews from the comment's level and sibling position.
     */
    private View viewToTop;
    private RelativeLayout viewToTopHolder;
    private View viewToTopImage;
    private View leftViewToBottom;
    private View secondLeftViewToBottom;

    // The voting section:
    private RelativeLayout likesHolder;
    private VFTextView likeText;
    private VFImageView likeImage;
    private RelativeLayout dislikesHolder;
    private VFTextView dislikeText;
    private VFImageView dislikeImage;

    /**
     * Read once when the holder is built; getContentString checks whether its bootstrap response
     * is still null before using its character limit.
     */
    private BootstrapService bootstrapService = DorvoLia.bootstrapService;

    /**
     * Looks up every child once so that rebinding in setup does no view searches; the ids come
     * from the row layout this holder is inflated with.
     */
    public CommentViewHolder(View itemView) {
        super(itemView);

        badgesHolder = itemView.findViewById(R.id.row_comment_badges);
        stateHolder = itemView.findViewById(R.id.row_comment_state_holder);
        customBadgeView = itemView.findViewById(R.id.row_comment_custom);

        authorView = itemView.findViewById(R.id.row_comment_author);
        moderatorView = itemView.findViewById(R.id.row_comment_moderator);
        trustedView = itemView.findViewById(R.id.row_comment_trusted);

        userIndicatorHolder = itemView.findViewById(R.id.row_comment_indicator_holder);
        userIndicatorImage = itemView.findViewById(R.id.row_comment_indicator_image);

        followView = itemView.findViewById(R.id.row_comment_follow);
        followLoading = itemView.findViewById(R.id.row_comment_follow_loading);
        followText = itemView.findViewById(R.id.row_comment_follow_text);
        followImage = itemView.findViewById(R.id.row_comment_follow_image);

        ratingBar = itemView.findViewById(R.id.row_comment_rating_bar);

        commentActions = itemView.findViewById(R.id.row_comment_actions);
        contentRemovedView = itemView.findViewById(R.id.row_comment_deleted);
        commentHolder = itemView.findViewById(R.id.row_comment_holder);
        headerView = itemView.findViewById(R.id.row_comment_header);

        userAvatarView = itemView.findViewById(R.id.row_comment_avatar);
        flagsView = itemView.findViewById(R.id.row_comment_flags);
        disabledView = itemView.findViewById(R.id.row_comment_disabled);
        spamView = itemView.findViewById(R.id.row_comment_spam);
        awaitingModerationView = itemView.findViewById(R.id.row_comment_awaiting_moderation);

        loadMoreRepliesLoading = itemView.findViewById(R.id.row_comment_load_replies_loading);
        loadMoreRepliesImage = itemView.findViewById(R.id.row_comment_load_replies_image);
        loadMoreRepliesHolder = itemView.findViewById(R.id.row_comment_load_replies);

        // The user name and user image on the top:
        userImage = itemView.findViewById(R.id.row_comment_image);
        optionsImage = itemView.findViewById(R.id.row_comment_options);
        pinnedView = itemView.findViewById(R.id.row_comment_pinned);
        editorPicksView = itemView.findViewById(R.id.row_comment_editor);
        loadMoreRepliesText = itemView.findViewById(R.id.row_comment_load_replies_text);
        dateText = itemView.findViewById(R.id.row_comment_date);
        userText = itemView.findViewById(R.id.row_comment_user);
        commentText = itemView.findViewById(R.id.row_comment_content);
        replyAction = itemView.findViewById(R.id.row_comment_replies_action);
        replyActionImage = itemView.findViewById(R.id.row_comment_replies_action_image);

        // The threading logic:
        viewToBottom = itemView.findViewById(R.id.row_comment_view_to_bottom);

        viewToTop = itemView.findViewById(R.id.row_comment_view_to_top);
        viewToTopHolder = itemView.findViewById(R.id.row_comment_view_to_top_holder);
        viewToTopImage = itemView.findViewById(R.id.row_comment_view_to_top_image);

        leftViewToBottom = itemView.findViewById(R.id.row_comment_left_view_to_bottom);
        secondLeftViewToBottom = itemView.findViewById(R.id.row_comment_second_left_view_to_bottom);

        // The voting section:
        likesHolder = itemView.findViewById(R.id.row_comment_like_holder);
        likeText = itemView.findViewById(R.id.row_comment_like_text);
        likeImage = itemView.findViewById(R.id.row_comment_like_image);
        dislikesHolder = itemView.findViewById(R.id.row_comment_dislike_holder);
        dislikeText = itemView.findViewById(R.id.row_comment_dislike_text);
        dislikeImage = itemView.findViewById(R.id.row_comment_dislike_image);
    }

    /**
     * Stores the binding inputs in fields first, because every setup step reads them from fields
     * rather than taking parameters.
     */
    public void setup(Context context, CommentContent commentContent, VFCommentsContainerType containerType, VFCustomUIInterface customUIInterface, VFSettings settings, CommentContainerByIdResponse.CommentContainerSettings containerSettings, UserResponse currentUser, boolean dislikesEnabled) {
        this.context = context;
        this.commentContent = commentContent;
        this.containerType = containerType;
        this.customUIInterface = customUIInterface;
        this.settings = settings;
        this.containerSettings = containerSettings;
        this.currentUser = currentUser;
        this.dislikesEnabled = dislikesEnabled;

        // The order is significant: setupState must run before setupBadges, which reads
        // stateHolder's visibility, and setupViews runs last so its posted height measurements
        // queue after all other content changes.
        setupContent();
        setupUserIndicator();
        setupUser();
        setupDislike();
        setupOptions();
        setupFollow();
        setupReplyLevelConstraint();
        setupDate();
        setupState();
        setupBadges();
        setupLike();
        setupRating();
        setupContentRemoved();
        setupReplyAction();
        setupLoadMoreReplies();
        setupViews();
    }

    /**
     * The rating bar is shown only for a top-level comment in a reviews container whose rating is
     * non-null and non-zero; for example, a level-1 reply with rating 4 stays hidden.
     */
    private void setupRating() {
        boolean shouldShow = containerType == VFCommentsContainerType.reviews && commentContent.getLevel() == 0 && commentContent.getComment().rating != null && commentContent.getComment().rating != 0;
        ratingBar.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        // Indicator mode makes the bar display-only, so a tap cannot change the stored rating.
        ratingBar.setIsIndicator(true);

        if (shouldShow) {
            ratingBar.setRating(commentContent.getComment().rating.floatValue());
        }
    }

    /**
     * Draws the thread connectors around this row. Each one's visibility depends on the comment's
     * level, whether it or its parent is the last child, and whether the container has expired.
     * Heights that depend on the measured row are set in posted runnables.
     */
    private void setupViews() {
        // The left line is hidden at level 0. At level 1 it is hidden only when the container is
        // expired and this is the last child. At level 3 and deeper it is hidden when the parent
        // is the last child. At level 2 it is hidden when this comment is the last child.
        boolean shouldShowLeftLine = !(commentContent.getLevel() == 0 || (commentContent.getLevel() == 1 ? (containerSettings.isExpired() && commentContent.isLastChildren()) : commentContent.getLevel() >= 3 ? (commentContent.getReplyingTo() != null && commentContent.getReplyingTo().isLastChildren()) : commentContent.isLastChildren()));
        leftViewToBottom.setVisibility(shouldShowLeftLine ? View.VISIBLE : View.GONE);
        leftViewToBottom.setBackgroundColor(VFDefaultColors.getInstance().colorThreadingLines(settings.colors.theme));

        // Posted because itemView and headerView have no measured height until layout has run.
        leftViewToBottom.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = leftViewToBottom.getLayoutParams();
                // The line runs from the header's vertical midpoint to the row's bottom: row
                // height minus header bottom plus half the header. For example, a 300px row with
                // the header at y=20 and 40px tall gives 300 - 60 + 20 = 260px.
                lp.height = shouldShowLeftLine ? (int) ((itemView.getHeight() - (headerView.getHeight() + headerView.getY()) + headerView.getHeight() / 2)) : 0;
                leftViewToBottom.setLayoutParams(lp);
            }
        });

        // Every reply gets the upward connector, except that at level 3 and deeper it is dropped
        // when the parent is the last child, matching the left-line rule above.
        boolean shouldShowViewToTop = commentContent.getLevel() != 0;
        if (commentContent.getLevel() >= 3) {
            shouldShowViewToTop = !(commentContent.getReplyingTo() != null && commentContent.getReplyingTo().isLastChildren());
        }
        viewToTop.setVisibility(shouldShowViewToTop ? View.VISIBLE : View.GONE);

        viewToTopHolder.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        // Level 3 and deeper use the straight line drawable; shallower replies use the curve. In
        // both cases the layer's stroke is set to 1dp in the theme's threading-line color before
        // the drawable is applied.
        if (commentContent.getLevel() >= 3) {
            Drawable background = context.getResources().getDrawable(R.drawable.background_line);
            LayerDrawable layerDrawable = (LayerDrawable) background;
            GradientDrawable curveShape =
                    (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.background_line_item);
            curveShape.setStroke((int) AndroidUtils.convertDpToPixel(1, context), VFDefaultColors.getInstance().colorThreadingLines(settings.colors.theme));
            viewToTop.setBackground(background);
        } else {
            Drawable background = context.getResources().getDrawable(R.drawable.background_curve);
            LayerDrawable layerDrawable = (LayerDrawable) background;
            GradientDrawable curveShape =
                    (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.background_curve_item);
            curveShape.setStroke((int) AndroidUtils.convertDpToPixel(1, context), VFDefaultColors.getInstance().colorThreadingLines(settings.colors.theme));
            viewToTop.setBackground(background);
        }

        // The downward line is hidden only when the comment has no children and is either
        // shallower than level 3 or the last child; a level-3 comment that is not last keeps it so
        // the line continues to its next sibling.
        boolean shouldShowViewToBottom = !(commentContent.getChildren().size() == 0 && (commentContent.getLevel() < 3 || commentContent.isLastChildren()));
        viewToBottom.setVisibility(shouldShowViewToBottom ? View.VISIBLE : View.GONE);
        viewToBottom.setBackgroundColor(VFDefaultColors.getInstance().colorThreadingLines(settings.colors.theme));
        viewToBottom.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = viewToBottom.getLayoutParams();
                // Runs from the header's bottom to the row's bottom plus a 9px overlap into the
                // next row, for example 300 + 9 - 60 = 249px.
                lp.height = shouldShowViewToBottom ? (int) (itemView.getHeight() + 9 - (headerView.getHeight() + headerView.getY())) : 0;
                viewToBottom.setLayoutParams(lp);
            }
        });

        secondLeftViewToBottom.setBackgroundColor(VFDefaultColors.getInstance().colorThreadingLines(settings.colors.theme));
        // A second left line is needed once the comment has a grandparent, meaning level 2 or
        // deeper by parent links; it is suppressed when the container is expired and the direct
        // parent is the last child.
        boolean showSecondLeftViewToBottom = commentContent.getReplyingTo() != null && commentContent.getReplyingTo().getReplyingTo() != null;
        if (containerSettings.isExpired() && commentContent.getReplyingTo() != null && commentContent.getReplyingTo().isLastChildren()) {
            showSecondLeftViewToBottom = false;
        }
        secondLeftViewToBottom.setVisibility(showSecondLeftViewToBottom ? View.VISIBLE : View.GONE);

        secondLeftViewToBottom.post(new Runnable() {
            @Override
            public void run() {
                // The runnable reads the visibility at run time rather than capturing the boolean.
                // The 10px extra lets the line reach into the following row.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) secondLeftViewToBottom.getLayoutParams();
                lp.height = secondLeftViewToBottom.getVisibility() == View.VISIBLE ? itemView.getHeight() + 10 : 0;
                secondLeftViewToBottom.setLayoutParams(lp);
            }
        });

        viewToTopImage.setBackgroundColor(VFDefaultColors.getInstance().colorThreadingLines(settings.colors.theme));
        // The small top connector image is only used with the straight-line style at level 3 and
        // deeper.
        viewToTopImage.setVisibility(commentContent.getLevel() < 3 ? View.GONE : View.VISIBLE);
    }

    /**
     * Decides which moderation-state label, if any, appears above the comment, and hides
     * stateHolder when none applies; deleted comments never show one.
     */
    private void setupState() {
        stateHolder.setPadding((int) AndroidUtils.convertDpToPixel(commentContent.getLevel() == 0 ? 13 : 13, context), 0, 0, 0);

        boolean shouldShowFlags = false;
        boolean shouldShowDisabled = false;
        boolean shouldShowSpam = false;
        boolean shouldShowAwaitingModeration = false;

        if (commentContent.getComment().state != CommentResponse.CommentState.deleted) {
            // The null check on currentUser comes before currentUser.id is read, so a signed-out
            // viewer takes this branch and, being no admin, sees no state. Otherwise the branch is
            // taken by moderators/admins and by anyone who is not the comment's author, the author
            // being matched by converting actorUUID to a long id.
            if (isUserAdmin() || currentUser == null || !currentUser.id.equals(UUIDUtils.uuidToLong(UUID.fromString(commentContent.getComment().actorUUID)))) {
                if (isUserAdmin()) {
                    if (commentContent.getComment().state != CommentResponse.CommentState.awaiting_moderation) {
                        // For moderators the checks are exclusive in this order: awaiting
                        // moderation, then spam, then disabled, then a non-zero flag count.
                        if (commentContent.getComment().state == CommentResponse.CommentState.spam) {
                            shouldShowSpam = true;
                        } else if (commentContent.getComment().state == CommentResponse.CommentState.disabled) {
                            shouldShowDisabled = true;
                            awaitingModerationView.setVisibility(View.GONE);
                        } else if (commentContent.getComment().totalFlags != 0) {
                            shouldShowFlags = true;
                            flagsView.setFlags(commentContent.getComment().totalFlags);
                        }
                    } else {
                        shouldShowAwaitingModeration = true;
                    }
                }
            } else if (commentContent.getComment().state == CommentResponse.CommentState.awaiting_moderation) {
                // Reached only when the viewer is the comment's own author and not a moderator;
                // authors are shown their own pending or disabled state but never spam or flags.
                shouldShowAwaitingModeration = true;
            } else if (commentContent.getComment().state == CommentResponse.CommentState.disabled) {
                shouldShowDisabled = true;
            }
        }

        // All four labels get an explicit visibility, so a recycled row never keeps a label from
        // the comment it showed before.
        awaitingModerationView.setVisibility(shouldShowAwaitingModeration ? View.VISIBLE : View.GONE);
        flagsView.setVisibility(shouldShowFlags ? View.VISIBLE : View.GONE);
        disabledView.setVisibility(shouldShowDisabled ? View.VISIBLE : View.GONE);
        spamView.setVisibility(shouldShowSpam ? View.VISIBLE : View.GONE);

        // The holder collapses when no label applies; setupBadges later treats a visible holder as
        // a reason to hide the badges.
        boolean shouldShowStateHolder = shouldShowAwaitingModeration || shouldShowFlags || shouldShowDisabled || shouldShowSpam;
        stateHolder.setVisibility(shouldShowStateHolder ? View.VISIBLE : View.GONE);

        // Settings are applied to all four labels even when they are hidden, so any of them is
        // already styled if a later bind shows it.
        awaitingModerationView.applySettings(settings);
        flagsView.applySettings(settings);
        disabledView.applySettings(settings);
        spamView.applySettings(settings);
    }

    /**
     * Shows a role marker next to the user; a deleted comment hides all role views and returns
     * before any user data is read.
     */
    private void setupUserIndicator() {
        if (commentContent.getComment().state.equals(CommentResponse.CommentState.deleted)) {
            userIndicatorHolder.setVisibility(View.GONE);
            authorView.setVisibility(View.GONE);
            moderatorView.setVisibility(View.GONE);
            trustedView.setVisibility(View.GONE);
            return;
        }

        // Roles are exclusive with priority author, then moderator/admin, then trusted. For
        // example, an author who is also a moderator shows only the author marker, tinted with the
        // author badge color.
        if (commentContent.isAuthor()) {
            authorView.setVisibility(View.VISIBLE);
            moderatorView.setVisibility(View.GONE);
            trustedView.setVisibility(View.GONE);
            userIndicatorHolder.setVisibility(View.VISIBLE);
            userIndicatorImage.setColorFilter(VFDefaultColors.getInstance().colorAuthorBadge(settings.colors.theme), PorterDuff.Mode.SRC_IN);
        } else if (commentContent.getUser().isModOrAdmin()) {
            authorView.setVisibility(View.GONE);
            moderatorView.setVisibility(View.VISIBLE);
            trustedView.setVisibility(View.GONE);
            userIndicatorHolder.setVisibility(View.VISIBLE);
            userIndicatorImage.setColorFilter(VFDefaultColors.getInstance().colorModeratorBadge(settings.colors.theme), PorterDuff.Mode.SRC_IN);
        } else if (commentContent.getUser().badgeTrusted == 1) {
            authorView.setVisibility(View.GONE);
            moderatorView.setVisibility(View.GONE);
            trustedView.setVisibility(View.VISIBLE);
            userIndicatorHolder.setVisibility(View.GONE);
        } else {
            authorView.setVisibility(View.GONE);
            moderatorView.setVisibility(View.GONE);
            trustedView.setVisibility(View.GONE);
            userIndicatorHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before the row can receive a tap, since all listeners attached in setup
     * forward to this interface.
     */
    public void setupCommentInterface(CommentViewHolderInterface commentInterface) {
        this.commentInterface = commentInterface;
    }

    /**
     * The removed-content placeholder is the only body shown for a deleted comment; the other
     * steps hide their views in that state.
     */
    private void setupContentRemoved() {
        contentRemovedView.setVisibility(commentContent.getComment().state.equals(CommentResponse.CommentState.deleted) ? View.VISIBLE : View.GONE);
        contentRemovedView.applySettings(settings);
    }

    /**
     * Indents the whole comment body by thread depth, using only a left padding.
     */
    private void setupReplyLevelConstraint() {
        commentHolder.setPadding(replyLevel(commentContent.getLevel()), 0, 0, 0);
    }

    /**
     * Depth is capped at three indentation steps: level 0 gives 10dp, level 1 gives 42dp, and
     * level 2 or deeper gives 74dp, converted to pixels. setupUser reuses it to subtract the
     * indent from the name's width.
     */
    private int replyLevel(int level) {
        int levelPadding = (int) (level == 0 ? AndroidUtils.convertDpToPixel(10, context) : level == 1 ? AndroidUtils.convertDpToPixel(42, context) : AndroidUtils.convertDpToPixel(74, context));
        return levelPadding;
    }

    /**
     * Deleted comments have no options menu; otherwise the icon is tinted with the primary text
     * color and a tap passes the comment to showOptions.
     */
    private void setupOptions() {
        if (commentContent.getComment().state.equals(CommentResponse.CommentState.deleted)) {
            optionsImage.setVisibility(View.GONE);
        } else {
            optionsImage.setVisibility(View.VISIBLE);
            optionsImage.setColorFilter(VFDefaultColors.getInstance().colorText1Default(settings.colors.theme), PorterDuff.Mode.SRC_IN);
            optionsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentInterface.showOptions(commentContent);
                }
            });
        }
        // Sizing runs in both branches so the icon keeps its font-scaled size if a later bind
        // makes it visible.
        optionsImage.adjustSizeForFontScale(28);
        if (customUIInterface != null) {
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.commentCellOptionsImage, optionsImage);
        }
    }

    /**
     * Shows pinned, editor's pick and custom badges in one row. The row is skipped entirely for
     * deleted comments, for comments with nothing to show, and when a moderation state label is
     * already visible.
     */
    private void setupBadges() {
        boolean shouldShowBadges = commentContent.getComment().isPicked || commentContent.getComment().isPinned || (commentContent.getUser().customBadges != null && commentContent.getUser().customBadges.size() > 0);
        // Top-level rows are padded 10dp and replies 15dp.
        badgesHolder.setPadding((int) AndroidUtils.convertDpToPixel(commentContent.getLevel() == 0 ? 10 : 15, context), 0, 0, 0);
        // This depends on setupState having already set stateHolder's visibility during the same
        // bind.
        if (commentContent.getComment().state == CommentResponse.CommentState.deleted || !shouldShowBadges || stateHolder.getVisibility() == View.VISIBLE) {
            badgesHolder.setVisibility(View.GONE);
            return;
        }

        if (shouldShowBadges) {
            if (commentContent.getComment().isPinned) {
                pinnedView.setVisibility(View.VISIBLE);
                pinnedView.applySettings(settings);
            } else {
                pinnedView.setVisibility(View.GONE);
            }

            if (commentContent.getComment().isPicked) {
                editorPicksView.setVisibility(View.VISIBLE);
                editorPicksView.applySettings(settings);
            } else {
                editorPicksView.setVisibility(View.GONE);
            }

            if (commentContent.getUser().customBadges != null && commentContent.getUser().customBadges.size() > 0) {
                // Only the first custom badge in the user's list is displayed, using its
                // description as the label.
                CustomBadge badge = commentContent.getUser().customBadges.get(0);
                customBadgeView.setText(badge.description);
                customBadgeView.setVisibility(View.VISIBLE);
                customBadgeView.applySettings(settings);
                if (customUIInterface != null) {
                    customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.commentCellCustomBadgeView, customBadgeView);
                }
            } else {
                customBadgeView.setVisibility(View.GONE);
            }

            badgesHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false when nobody is signed in, so callers can use it without a null check.
     */
    private boolean isUserAdmin() {
        if (currentUser != null) {
            return currentUser.isModOrAdmin();
        } else {
            return false;
        }
    }

    /**
     * The reply action shows its label and icon only for non-deleted comments in a container that
     * has not expired. Both the label and the icon trigger replyComment with the raw comment
     * response.
     */
    private void setupReplyAction() {
        if (commentContent.getComment().state.equals(CommentResponse.CommentState.deleted)) {
            replyAction.setVisibility(View.GONE);
            replyActionImage.setVisibility(View.GONE);
        } else {
            replyAction.setText(DorvoLia.translationsService.getLocalizedString(StringKey.replyAction));
            replyAction.setTypeface(settings.fonts.fontMedium);
            replyAction.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
            replyActionImage.setColorFilter(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme), PorterDuff.Mode.SRC_IN);
            replyActionImage.setImageResource(R.drawable.icon_reply);

            replyAction.setVisibility(containerSettings.isExpired() ? View.GONE : View.VISIBLE);
            replyActionImage.setVisibility(containerSettings.isExpired() ? View.GONE : View.VISIBLE);
            replyAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentInterface.replyComment(commentContent.getComment());
                }
            });
            replyActionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentInterface.replyComment(commentContent.getComment());
                }
            });
        }

        // Font scaling and customization run even for deleted comments, so the views are ready
        // when reused.
        replyActionImage.adjustSizeForFontScale(15);

        if (customUIInterface != null) {
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.commentCellReplyImage, replyActionImage);
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.commentCellReplyText, replyAction);
        }
    }

    /**
     * Shows a button for fetching more replies when the model says replies can be loaded, and
     * swaps it for a spinner while a load is in progress.
     */
    private void setupLoadMoreReplies() {
        if (commentContent.canLoadReplies()) {
            loadMoreRepliesHolder.setVisibility(View.VISIBLE);

            // The click switches to the spinner before calling loadReplies, so the UI shows
            // progress at once; the host is expected to rebind the row when the load finishes.
            loadMoreRepliesHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMoreRepliesImage.setVisibility(View.GONE);
                    loadMoreRepliesText.setVisibility(View.GONE);
                    loadMoreRepliesLoading.setVisibility(View.VISIBLE);
                    loadMoreRepliesLoading.setLoadingColor(settings.colors.colorPrimary);
                    commentInterface.loadReplies(commentContent);
                }
            });

            loadMoreRepliesImage.setColorFilter(settings.colors.colorPrimary, PorterDuff.Mode.SRC_IN);
            loadMoreRepliesImage.adjustSizeForFontScale(20);

            // Restores the spinner on rebind if a load started earlier is still running, since the
            // model, not this holder, tracks the loading flag.
            if (commentContent.getLoadingChildren()) {
                loadMoreRepliesImage.setVisibility(View.GONE);
                loadMoreRepliesText.setVisibility(View.GONE);
                loadMoreRepliesLoading.setVisibility(View.VISIBLE);
                loadMoreRepliesLoading.setLoadingColor(settings.colors.colorPrimary);
            } else {
                loadMoreRepliesImage.setVisibility(View.VISIBLE);
                loadMoreRepliesText.setVisibility(View.VISIBLE);
                loadMoreRepliesLoading.setVisibility(View.GONE);
            }

            loadMoreRepliesText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.loadReplies));
            loadMoreRepliesHolder.setClickable(true);
            loadMoreRepliesHolder.setFocusable(true);
        } else {
            loadMoreRepliesHolder.setVisibility(View.GONE);
            loadMoreRepliesHolder.setFocusable(false);
            loadMoreRepliesHolder.setClickable(false);
        }

        // The content description is set in both branches so accessibility text stays defined on
        // recycled rows.
        loadMoreRepliesHolder.setContentDescription(DorvoLia.translationsService.getLocalizedString(StringKey.loadReplies));

        // A top-level comment with no loaded children gets 5dp left and bottom padding. Every
        // other case gets 49dp left and no bottom padding, lining the button up under the thread
        // indentation.
        loadMoreRepliesHolder.setPadding((int) ((commentContent.getLevel() == 0 && commentContent.getChildren().size() == 0) ? AndroidUtils.convertDpToPixel(5, context) : AndroidUtils.convertDpToPixel(49, context)), 0, 0, (int) ((commentContent.getLevel() == 0 && commentContent.getChildren().size() == 0) ? AndroidUtils.convertDpToPixel(5, context) : 0));

        loadMoreRepliesText.setTypeface(settings.fonts.fontMedium);
        loadMoreRepliesText.setTextColor(settings.colors.colorPrimary);

        if (customUIInterface != null) {
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.commentCellExpandRepliesImage, loadMoreRepliesImage);
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.commentCellExpandRepliesLoading, loadMoreRepliesLoading);
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.commentCellExpandRepliesLabel, loadMoreRepliesText);
        }
    }

    /**
     * Shows a relative creation time, with an edited marker and icon appended when the comment was
     * edited; deleted comments hide the date.
     */
    private void setupDate() {
        if (commentContent.getComment().state.equals(CommentResponse.CommentState.deleted)) {
            dateText.setVisibility(View.GONE);
        } else {
            // This local String shadows the dateText field, which is why the lines below go
            // through this.dateText.
            String dateText = DateUtils.getRelativeTimeStamp(commentContent.getComment().dateCreated);

            // The suffix ends in two spaces so the final character can be replaced by the edit
            // icon; for example, "2h" plus the suffix yields "2h • <edited label>  ", with the
            // icon drawn over the last space.
            String dateSuffix = commentContent.getComment().isEdited ? " • " + DorvoLia.translationsService.getLocalizedString(StringKey.contentEdited) + "  " : "";
            SpannableString dateSpannableText = new SpannableString(dateText + dateSuffix);
            if (!dateSuffix.isEmpty()) {
                Drawable d = ContextCompat.getDrawable(context, R.drawable.icon_edit);
                d.setColorFilter(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme), PorterDuff.Mode.SRC_IN);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

                // The ImageSpan covers only the last character (length - 1 to length) and is
                // aligned to the text baseline; the drawable's bounds must be set first or it
                // would draw with zero size.
                dateSpannableText.setSpan(new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE), dateSpannableText.length() - 1, dateSpannableText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            this.dateText.setText(dateSpannableText);
            this.dateText.setVisibility(View.VISIBLE);
            this.dateText.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
            this.dateText.setTypeface(settings.fonts.fontLight);
        }

        // The local String's scope has ended here, so dateText refers to the text view again.
        if (customUIInterface != null) {
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.commentCellDateText, dateText);
        }
    }

    /**
     * Shows the like count and the viewer's like state, and routes taps on either the icon or the
     * count to performLikeAction.
     */
    private void setupLike() {
        if (commentContent.getComment().state.equals(CommentResponse.CommentState.deleted)) {
            likeText.setVisibility(View.GONE);
            likeImage.setVisibility(View.GONE);
        } else {
            likeImage.setVisibility(View.VISIBLE);
            likeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performLikeAction();
                }
            });

            likeText.setVisibility(View.VISIBLE);
            // Conversations show the bare number, for example "4"; other container types prefix
            // the localized helpful label, giving "<label> 4".
            if (containerType == VFCommentsContainerType.conversations) {
                this.likeText.setText(String.valueOf(commentContent.getComment().totalLikes));
            } else {
                this.likeText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.helpful) + " " + commentContent.getComment().totalLikes);
            }
            this.likeText.setTypeface(settings.fonts.fontMedium);

            this.likeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performLikeAction();
                }
            });

            // The viewer's own like is detected by the comment's actions list containing like, and
            // highlights both the text and the icon with the primary color.
            if (commentContent.getComment().actions.contains(CommentResponse.CommentAction.like)) {
                this.likeText.setTextColor(settings.colors.colorPrimary);
                this.likeImage.setColorFilter(settings.colors.colorPrimary, PorterDuff.Mode.SRC_IN);
            } else {
                this.likeText.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
                this.likeImage.setColorFilter(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme), PorterDuff.Mode.SRC_IN);
            }
        }

        likeImage.adjustSizeForFontScale(20);

        if (customUIInterface != null) {
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.commentCellLikeText, likeText);
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.commentCellLikeImage, likeImage);
        }
    }

    /**
     * Toggles a like based on whether the comment's actions list holds like at the time of the
     * tap. Both vote indicators are first reset to the neutral color, and on success only the like
     * icon is recolored.
     */
    private void performLikeAction() {
        // Resetting both sides first means a prior dislike highlight is cleared when the user
        // likes.
        resetLikeIndicators();

        // The boolean returned by the interface decides whether the icon changes; on failure the
        // indicators stay neutral after the reset above.
        if (commentContent.getComment().actions.contains(CommentResponse.CommentAction.like)) {
            boolean success = commentInterface.unlikeComment(commentContent);
            if (success) {
                likeImage.setColorFilter(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme), PorterDuff.Mode.SRC_IN);
            }
        } else {
            boolean success = commentInterface.likeComment(commentContent);
            if (success) {
                likeImage.setColorFilter(settings.colors.colorPrimary, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Mirrors setupLike for dislikes, showing a bare count; visibility for non-deleted comments is
     * controlled by dislikesEnabled.
     */
    private void setupDislike() {
        if (commentContent.getComment().state.equals(CommentResponse.CommentState.deleted)) {
            dislikeText.setVisibility(View.GONE);
            dislikeImage.setVisibility(View.GONE);
        } else {
            dislikeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performDislikeAction();
                }
            });
            dislikeText.setText(String.valueOf(commentContent.getComment().totalDislikes));
            dislikeText.setTypeface(settings.fonts.fontMedium);

            dislikeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performDislikeAction();
                }
            });

            if (commentContent.getComment().actions.contains(CommentResponse.CommentAction.dislike)) {
                dislikeText.setTextColor(settings.colors.colorPrimary);
                dislikeImage.setColorFilter(settings.colors.colorPrimary, PorterDuff.Mode.SRC_IN);
            } else {
                dislikeText.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
                dislikeImage.setColorFilter(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme), PorterDuff.Mode.SRC_IN);
            }

            // When dislikes are disabled the views are hidden, but their listeners stay attached.
            dislikeText.setVisibility(dislikesEnabled ? View.VISIBLE : View.GONE);
            dislikeImage.setVisibility(dislikesEnabled ? View.VISIBLE : View.GONE);
        }

        dislikeImage.adjustSizeForFontScale(20);

        if (customUIInterface != null) {
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.commentCellDislikeImage, dislikeImage);
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.commentCellDislikeText, dislikeText);
        }
    }

    /**
     * Same toggle flow as performLikeAction, keyed on the dislike action and the undislike/dislike
     * interface calls.
     */
    private void performDislikeAction() {
        resetLikeIndicators();

        if (commentContent.getComment().actions.contains(CommentResponse.CommentAction.dislike)) {
            boolean success = commentInterface.undislikeComment(commentContent);
            if (success) {
                dislikeImage.setColorFilter(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme), PorterDuff.Mode.SRC_IN);
            }
        } else {
            boolean success = commentInterface.dislikeComment(commentContent);
            if (success) {
                dislikeImage.setColorFilter(settings.colors.colorPrimary, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Offers to follow the comment's author, with a spinner while the request runs and a check
     * icon once subscribed.
     */
    private void setupFollow() {
        // All five conditions are required: a signed-in viewer, a like action in the comment's
        // actions, an author whose actorUUID differs from the viewer's uuid, no pending reply
        // load, and the model's follow-prompt flag. This keeps the prompt from competing with the
        // load-replies button.
        boolean shouldShowFollow = ((currentUser != null) && commentContent.getComment().actions.contains(CommentResponse.CommentAction.like) && !commentContent.getComment().actorUUID.equals(currentUser.uuid)) && !commentContent.canLoadReplies() && commentContent.shouldShowFollowPrompt();
        followView.setVisibility(shouldShowFollow ? View.VISIBLE : View.GONE);
        // Top-level leaf comments use 5dp left padding; everything else uses 40dp to sit under the
        // thread indentation.
        followView.setPadding((int) AndroidUtils.convertDpToPixel((commentContent.getLevel() == 0 && commentContent.getChildren().size() == 0) ? 5 : 40, context), 0, 0, 0);
        // The listener is attached even when the view is hidden, and it does nothing once the
        // viewer is already subscribed.
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!commentContent.isUserSubscribedTo()) {
                    boolean success = commentInterface.followUser(commentContent);
                    if (success) {
                        followImage.setVisibility(View.GONE);
                        followText.setVisibility(View.GONE);
                        followLoading.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        followText.setTypeface(settings.fonts.fontMedium);
        // The subscribed state drives the color, the label and the icon together: primary color
        // with a check, versus primary text color with a plus. The label is followed by the
        // author's name, for example "<follow label> <name>".
        followText.setTextColor(commentContent.isUserSubscribedTo() ? settings.colors.colorPrimary : VFDefaultColors.getInstance().colorText1Default(settings.colors.theme));
        followText.setText((commentContent.isUserSubscribedTo() ? DorvoLia.translationsService.getLocalizedString(StringKey.following) : DorvoLia.translationsService.getLocalizedString(StringKey.follow)) + " " + commentContent.getUser().name);
        followText.setVisibility(View.VISIBLE);
        followImage.adjustSizeForFontScale(20);
        followImage.setColorFilter(commentContent.isUserSubscribedTo() ? settings.colors.colorPrimary : VFDefaultColors.getInstance().colorText1Default(settings.colors.theme), PorterDuff.Mode.SRC_IN);
        followImage.setImageResource(commentContent.isUserSubscribedTo() ? R.drawable.icon_check_simple : R.drawable.icon_plus);
        followImage.setVisibility(View.VISIBLE);
        // The spinner is cleared on every bind, so a recycled row does not keep a spinner from an
        // earlier follow request.
        followLoading.setVisibility(View.GONE);
        followLoading.applySettings(settings);
        if (customUIInterface != null) {
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.commentCellFollowView, followView);
        }
    }

    /**
     * Puts both vote indicators, text and icon, back into the neutral secondary text color.
     */
    private void resetLikeIndicators() {
        dislikeImage.setColorFilter(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme), PorterDuff.Mode.SRC_IN);
        dislikeText.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
        likeImage.setColorFilter(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme), PorterDuff.Mode.SRC_IN);
        likeText.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
    }

    /**
     * Shows the author's name and either a remote picture or an initials avatar; a deleted comment
     * shows only the default avatar image.
     */
    private void setupUser() {
        if (commentContent.getComment().state.equals(CommentResponse.CommentState.deleted)) {
            userImage.setVisibility(View.VISIBLE);
            // Glide with circleCrop draws the bundled default avatar as a circle, so deleted rows
            // keep the same shape as other avatars.
            Glide.with(context).asBitmap().load(R.drawable.default_avatar).circleCrop().into(userImage);
            userText.setVisibility(View.GONE);
            userAvatarView.setVisibility(View.GONE);
        } else {
            if (commentContent.getUser().picLarge != null) {
                userImage.setVisibility(View.VISIBLE);
                userAvatarView.setVisibility(View.GONE);

                // The old bitmap is cleared before the Glide load so a recycled row does not show
                // the previous user's picture while the new one loads.
                userImage.setImageBitmap(null);

                if (context != null) {
                    Glide.with(context).asBitmap().load(commentContent.getUser().picLarge).circleCrop().into(userImage);
                }
            } else {
                userImage.setVisibility(View.GONE);
                userAvatarView.setVisibility(View.VISIBLE);

                // Without a large picture, the avatar view is set up from the user data at 25dp
                // with initials size parameters 1 and 15.
                userAvatarView.setupForUser(commentContent.getUser(), AndroidUtils.convertDpToPixel(25, context));
                userAvatarView.applySettings(settings);
                userAvatarView.setInitialsSize(1, 15);
            }

            this.userAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentInterface.openProfile(commentContent.getUser());
                }
            });

            this.userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentInterface.openProfile(commentContent.getUser());
                }
            });

            this.userText.setVisibility(View.VISIBLE);
            this.userText.setTypeface(settings.fonts.fontMedium);
            this.userText.setTextColor(VFDefaultColors.getInstance().colorText1Default(settings.colors.theme));
            this.userText.setText(commentContent.getUser().name);
            this.userText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentInterface.openProfile(commentContent.getUser());
                }
            });

            // Posted so that every width below has been measured; the name is clamped only when it
            // would overflow the header.
            this.userText.post(new Runnable() {
                @Override
                public void run() {

                    int padding = 120;
                    // Space left for the name is the holder width, minus the options icon width
                    // less 7, minus the avatar width, minus the connector holder width, minus a
                    // fixed 120px. For example, 1000 - 53 - 80 - 40 - 120 = 707px, before the
                    // indent is subtracted below.
                    int maxWidth = commentHolder.getWidth() - (optionsImage.getWidth() - 7) - userImage.getWidth() - viewToTopHolder.getWidth() - padding;

                    maxWidth = maxWidth - replyLevel(commentContent.getLevel());

                    if (userText.getWidth() > maxWidth) {
                        // A visible moderator label sits beside the name, so its width is also
                        // removed; with a 100px label, 707 becomes 607px before the indent.
                        maxWidth = moderatorView.getVisibility() == View.VISIBLE ? maxWidth - moderatorView.getWidth() : maxWidth;
                        ViewGroup.LayoutParams lp = userText.getLayoutParams();
                        lp.width = maxWidth;
                        userText.setLayoutParams(lp);
                    }
                }
            });
        }

        if (customUIInterface != null) {
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.commentCellUserText, userText);
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.commentCellUserAvatar, userAvatarView);
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.commentCellUserImage, userImage);
        }
    }

    /**
     * Builds the styled comment body: an optional "replying to" header, the text (cut short with a
     * load-more label unless expanded), and clickable, underlined URLs.
     */
    private Spannable getContentString() {
        String replyText = "";
        if (commentContent.getReplyingTo() != null) {
            // The header ends with two newlines, so its length marks where the comment text starts
            // in the combined string, and all span offsets below depend on it.
            replyText = DorvoLia.translationsService.getLocalizedString(StringKey.replyingTo) + " " + commentContent.getReplyingTo().getUser().name + "\n\n";
        }
        String loadMoreText = DorvoLia.translationsService.getLocalizedString(StringKey.loadMore).toUpperCase();
        int maxLimit;

        // The cut-off length comes from the bootstrap setting when available and falls back to 300
        // characters. Either value is first adjusted by StringUtils.findWordEndAt against the
        // content.
        if (bootstrapService.getBootstrapResponse() != null) {
            maxLimit = bootstrapService.getBootstrapResponse().settings.showMoreCharacterLimit;
            maxLimit = StringUtils.findWordEndAt(commentContent.getComment().content, maxLimit);
        } else {
            maxLimit = StringUtils.findWordEndAt(commentContent.getComment().content, 300);
        }

        String content;
        // For example, a 500-character comment with a limit of 300 becomes its first 300
        // characters, then "... ", then the upper-cased load-more label; once expanded, the full
        // text is used.
        if (commentContent.getComment().content.length() > maxLimit && !commentContent.isExpanded()) {
            content = replyText + commentContent.getComment().content.substring(0, Math.min(commentContent.getComment().content.length(), maxLimit)) + "... " + loadMoreText;
        } else {
            content = replyText + commentContent.getComment().content;
        }

        Spannable spannable = new SpannableString(content);

        // The localized "replying to" label is styled regular in the secondary color. The rest of
        // the header, the name and newlines, is medium in the primary text color, and the whole
        // header is drawn at 13sp.
        if (replyText.length() > 0) {
            spannable.setSpan(new CustomTypefaceSpan(settings.fonts.fontRegular), 0, DorvoLia.translationsService.getLocalizedString(StringKey.replyingTo).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme)), 0, DorvoLia.translationsService.getLocalizedString(StringKey.replyingTo).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new CustomTypefaceSpan(settings.fonts.fontMedium), DorvoLia.translationsService.getLocalizedString(StringKey.replyingTo).length(), replyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(VFDefaultColors.getInstance().colorText1Default(settings.colors.theme)), DorvoLia.translationsService.getLocalizedString(StringKey.replyingTo).length(), replyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(AndroidUtils.convertSpToPx(13, context)), 0, replyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The comment text is set to 17sp, regular font and primary text color, starting right
        // after the header and running to the end of the combined string, including any load-more
        // label.
        spannable.setSpan(new AbsoluteSizeSpan(AndroidUtils.convertSpToPx(17, context)), replyText.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new CustomTypefaceSpan(settings.fonts.fontRegular), replyText.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(VFDefaultColors.getInstance().colorText1Default(settings.colors.theme)), replyText.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // At each blank line the second newline is shrunk to 15dp, which controls paragraph
        // spacing; this includes the blank line that ends the reply header.
        Matcher matcherText = Pattern.compile("\n\n").matcher(content);
        while (matcherText.find()) {
            spannable.setSpan(new AbsoluteSizeSpan(15, true), matcherText.start() + 1, matcherText.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (commentContent.getComment().content.length() > maxLimit && !commentContent.isExpanded()) {
            // lastIndexOf finds the appended label, even if the comment text itself contains the
            // same word; the label is then re-styled medium in the primary color over the body
            // styling.
            int start = spannable.toString().lastIndexOf(loadMoreText);
            spannable.setSpan(new CustomTypefaceSpan(settings.fonts.fontMedium), start, (start + loadMoreText.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(settings.colors.colorPrimary), start, (start + loadMoreText.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // URL ranges are found in the combined string, so the offsets already include the header
        // and can be used on the spannable directly.
        List<List<Integer>> rangesList = StringUtils.getUrls(content);
        for (int i = 0; i < rangesList.size(); i++) {
            final List<Integer> range = rangesList.get(i);
            spannable.setSpan(new UnderlineSpan(), range.get(0), range.get(1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(settings.colors.colorPrimary), range.get(0), range.get(1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ClickableSpan() {

                @Override
                public void onClick(@NonNull View textView) {
                    // The link text is cut from the spannable when tapped, using the start and end
                    // offsets captured for this range.
                    commentInterface.openLink(spannable.toString().substring(range.get(0), range.get(1)));
                }
            }, range.get(0), range.get(1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return spannable;
    }

    /**
     * Sets the comment body and makes it tappable: links respond through LinkMovementMethod, and a
     * tap elsewhere expands truncated text.
     */
    private void setupContent() {
        if (commentContent.getComment().state.equals(CommentResponse.CommentState.deleted)) {
            commentText.setVisibility(View.GONE);
            commentText.setText("");
        } else {
            commentText.setVisibility(View.VISIBLE);
            commentText.setText(getContentString());
        }

        // LinkMovementMethod is required for the ClickableSpans from getContentString to get touch
        // events.
        commentText.setLinkTextColor(settings.colors.colorPrimary);
        commentText.setMovementMethod(LinkMovementMethod.getInstance());
        commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandText();
            }
        });

        // Top-level comments without children are indented 6dp; all other rows get 52dp so the
        // text clears the thread lines. The actions row uses the same value so they line up.
        final int padding = (int) (commentContent.getLevel() == 0 && commentContent.getChildren().size() == 0 ? AndroidUtils.convertDpToPixel(6, context) : AndroidUtils.convertDpToPixel(52, context));
        // Non-replies get an 8px top gap, while replies have none because their header already
        // separates the text from the row above.
        commentText.setPadding(padding, commentContent.getReplyingTo() != null ? 0 : 8, 0, 0);
        commentActions.setPadding(padding, 0, 0, 0);

        if (customUIInterface != null) {
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.commentCellCommentText, commentText);
        }
    }

    /**
     * Only acts on the first expansion, since there is no collapse path.
     */
    private void expandText() {
        if (commentContent.isExpanded()) {
            return;
        }

        // The flag lives on the model, so the comment stays expanded when the holder is rebound or
        // recycled.
        commentContent.setExpanded(true);
        commentText.setText(getContentString());
        // Longer text changes the row height, so the connector heights must be measured again;
        // setupViews queues new post() runnables that read the new layout.
        setupViews();
    }
}
