/*
 * Tests the notifications feed on the profile screen and the bell on the comment section, using
 * two registered users whose follows and likes create notifications on the backend. Most steps go
 * through the SDK's own services as whichever user is signed in; each awaitCall lambda calls
 * done.run() only from onSuccess, and every onError does nothing. Host actions are recorded in two
 * lists by one shared callback, which open attaches before the fragment is shown. Statuses and
 * counts are then read back through the notifications service to check what taps and deletes
 * changed.
 */
package com.dorvolia.src.profile;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.SdkTestBase;
import com.dorvolia.src.fragments.previewcomments.VFPreviewCommentsFragmentBuilder;
import com.dorvolia.src.fragments.profile.VFProfileFragmentBuilder;
import com.dorvolia.src.interfaces.VFActionsInterface;
import com.dorvolia.src.model.local.VFActionData;
import com.dorvolia.src.model.local.VFActionType;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFAuthPromptType;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFNotificationPresentationAction;
import com.dorvolia.src.model.local.VFProfilePresentationType;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.authentication.login.LoginResponse;
import com.dorvolia.src.model.network.comments.commentContainerById.CommentContainerByIdResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.notifications.notifications.AllNotificationsResponse;
import com.dorvolia.src.model.network.notifications.users.UserSubscribeResponse;
import com.dorvolia.src.services.auth.VFAuthService;
import com.dorvolia.src.services.liveComments.VFLiveCommentsService;
import com.dorvolia.src.services.notifications.NotificationsService;
import com.dorvolia.stubs.AccountRoutes.User;
import com.galveren.dorvolia.R;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import okhttp3.ResponseBody;

public class NotificationsTest extends SdkTestBase {
    private static final VFArticleMetadata ARTICLE = new VFArticleMetadata("https://news.example.com/a", "Article A", "", "https://news.example.com/a.png");
    /**
     * actions and data get one entry each per host callback, so data.get(i) belongs to
     * actions.get(i).
     */
    private final List<VFActionType> actions = new ArrayList<>();
    private final List<VFActionData> data = new ArrayList<>();
    private final VFActionsInterface host = (type, d) -> {
        actions.add(type);
        data.add(d);
    };
    /**
     * Set by people() at the start of each test.
     */
    private User alice, bob;

    @Test
    public void feedListsNotificationsMarksSeenOnTapAndDeletes() throws Exception {
        people();
        signIn(alice);
        // alice writes the comment, so bob's like below creates a notification for her.
        String commentUUID = comment();
        UUID container = container();
        // bob follows alice and likes her comment, giving alice two notifications.
        signIn(bob);
        follow(alice);
        awaitCall(done -> DorvoLia.liveComments().likeComment(site(), container, UUID.fromString(commentUUID), null, new VFLiveCommentsService.LikeCommentCallback() {
            public void onSuccess(Void v) { done.run(); }
            public void onError(NetworkError e) { }
        }));
        signIn(alice);
        // The framework's "today" reads the test clock; bring it to the wall time the backend stamps.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        View root = open(new VFProfileFragmentBuilder(UUID.fromString(alice.uuid), VFProfilePresentationType.feed, settings()).build());
        RecyclerView today = root.findViewById(R.id.profile_feed_list_today);
        // Waits for two rows in today's list and for row 1 to be bound, since the clicks below
        // need its view holder.
        waitFor(() -> today.getAdapter().getItemCount() == 2 && today.findViewHolderForAdapterPosition(1) != null);
        // The active list holds one item, and the feed tab label counts two notifications.
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.profile_feed_list_active)).getAdapter().getItemCount());
        assertEquals("Feed (2)", ((TextView) root.findViewById(R.id.profile_options_feed_text)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.profile_feed).getVisibility());
        // Row 1 is the follow notification; tapping it hands the host bob's user uuid.
        today.findViewHolderForAdapterPosition(1).itemView.performClick();
        VFNotificationPresentationAction followed = data.get(0).getNotificationPresentationAction();
        assertEquals(bob.uuid, followed.userUUID.toString());
        // Row 0 is the like; tapping it passes the comment uuid and container id article-a, and
        // the wait for two actions lets that second action arrive.
        today.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> actions.size() == 2);
        VFNotificationPresentationAction liked = data.get(1).getNotificationPresentationAction();
        assertEquals(commentUUID, liked.contentUUID.toString());
        assertEquals("article-a", liked.containerId);
        // Both taps marked their notifications seen on the backend.
        assertEquals("[seen, seen]", statuses().toString());
        // The trash icon on row 0 deletes that notification, leaving one row and one stored
        // notification.
        today.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_notification_trash).performClick();
        waitFor(() -> today.getAdapter().getItemCount() == 1);
        assertEquals(1, statuses().size());
    }

    @Test
    public void bellCountsNewNotificationsAndFollowsTheEventFeed() throws Exception {
        people();
        signIn(bob);
        follow(alice);
        signIn(alice);
        View root = open(new VFPreviewCommentsFragmentBuilder("article-a", ARTICLE, settings()).build());
        TextView count = root.findViewById(R.id.preview_comments_bell_indicator_text);
        waitFor(() -> root.findViewById(R.id.preview_comments_bell_indicator).getVisibility() == View.VISIBLE);
        // bob's earlier follow is alice's one notification, so the bell shows "1".
        assertEquals("1", count.getText().toString());
        // The backend notification below is sent only after two feed subscriptions exist.
        waitFor(() -> backend.feed.subscriptions() == 2);
        // A second follow notification pushed from the backend raises the bell to "2" without
        // reopening the section.
        backend.accounts.notify(alice.uuid, "follow", bob.uuid, null, null, null, DorvoLia.siteUUID);
        waitFor(() -> count.getText().toString().equals("2"));
        AllNotificationsResponse.NotificationResponse first = notifications().notifications.get(0);
        // Deleting the first group's first notification through the service brings the bell back
        // to "1".
        awaitCall(done -> DorvoLia.notificationsService.deleteNotification(UUID.fromString(first.notifications.get(0).notificationUUID), new NotificationsService.DeleteNotificationCallback() {
            public void onSuccess() { done.run(); }
            public void onError(NetworkError e) { }
        }));
        waitFor(() -> count.getText().toString().equals("1"));
        // Signed in, the bell asks the host to open alice's profile on the feed.
        root.findViewById(R.id.preview_comments_bell).performClick();
        assertEquals(VFActionType.openProfilePressed, actions.get(0));
        assertEquals(alice.uuid, data.get(0).getOpenProfileAction().userUUID.toString());
        assertEquals(VFProfilePresentationType.feed, data.get(0).getOpenProfileAction().presentationType);
    }

    @Test
    public void emptyFeedAndSignedOutBellAskForNothingButSignIn() throws Exception {
        people();
        signIn(alice);
        View feed = open(new VFProfileFragmentBuilder(UUID.fromString(alice.uuid), VFProfilePresentationType.feed, settings()).build());
        // With no notifications, alice's feed shows its empty view.
        waitFor(() -> feed.findViewById(R.id.profile_feed_empty).getVisibility() == View.VISIBLE);
        DorvoLia.auth().logout();
        View root = open(new VFPreviewCommentsFragmentBuilder("article-a", ARTICLE, settings()).build());
        // After logout the bell is still shown but its indicator stays hidden, and a click asks
        // for sign-in with the bellPressed prompt.
        waitFor(() -> root.findViewById(R.id.preview_comments_bell).isShown());
        assertEquals(View.GONE, root.findViewById(R.id.preview_comments_bell_indicator).getVisibility());
        root.findViewById(R.id.preview_comments_bell).performClick();
        assertEquals(VFActionType.authPressed, actions.get(0));
        assertEquals(VFAuthPromptType.bellPressed, data.get(0).getAuthPromptType());
    }

    /**
     * fragment must be a profile or preview comments fragment; the shared callback is attached
     * before show(fragment).
     */
    private View open(Fragment fragment) {
        if (fragment instanceof com.dorvolia.src.fragments.profile.VFProfileFragment) {
            ((com.dorvolia.src.fragments.profile.VFProfileFragment) fragment).setActionCallback(host);
        } else {
            ((com.dorvolia.src.fragments.previewcomments.VFPreviewCommentsFragment) fragment).setActionCallback(host);
        }
        show(fragment);
        // requireView needs the view that show has created.
        return fragment.requireView();
    }

    private VFSettings settings() {
        return new VFSettings(new VFColors(Color.BLUE, Color.CYAN));
    }

    private UUID site() {
        return UUID.fromString(DorvoLia.siteUUID);
    }

    /**
     * Both users get password "pw"; each test registers them again.
     */
    private void people() {
        alice = backend.accounts.register("Alice", "alice@example.com", "pw", null);
        bob = backend.accounts.register("Bob", "bob@example.com", "pw", null);
    }

    private AllNotificationsResponse notifications() throws Exception {
        // A one-element array lets the anonymous callback set the result.
        AllNotificationsResponse[] all = {null};
        awaitCall(done -> DorvoLia.notificationsService.getUserNotifications(new NotificationsService.UserNotificationsCallback() {
            public void onSuccess(AllNotificationsResponse r) { all[0] = r; done.run(); }
            public void onError(NetworkError e) { }
        }));
        return all[0];
    }

    private List<String> statuses() throws Exception {
        List<String> list = new ArrayList<>();
        // Takes the status of the first entry in each group, so the list has one status per group.
        for (AllNotificationsResponse.NotificationResponse n : notifications().notifications) list.add(n.notifications.get(0).status);
        return list;
    }


    private UUID container() throws Exception {
        CommentContainerByIdResponse[] c = {null};
        // Looks up article-a by string id and returns its container UUID.
        awaitCall(done -> DorvoLia.liveComments().getCommentContainer(site(), "article-a", null, new VFLiveCommentsService.CommentContainerCallback() {
            public void onSuccess(CommentContainerByIdResponse r) { c[0] = r; done.run(); }
            public void onError(NetworkError e) { }
        }));
        return UUID.fromString(c[0].contentContainerUUID);
    }

    /** Posts a comment on article-a and returns its uuid. */
    private String comment() throws Exception {
        UUID container = container();
        String[] id = {null};
        awaitCall(done -> DorvoLia.liveComments().createComment(site(), container, ARTICLE, "Hello", null, new VFLiveCommentsService.CreateCommentCallback() {
            public void onSuccess(ResponseBody body) {
                try {
                    // The new comment's uuid is read as content_uuid from the raw body; an
                    // IOException while reading is rethrown unchecked.
                    id[0] = new JsonParser().parse(body.string()).getAsJsonObject().get("content_uuid").getAsString();
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
                done.run();
            }
            public void onError(NetworkError e) { }
        }));
        return id[0];
    }
}
