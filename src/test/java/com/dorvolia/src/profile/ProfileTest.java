/*
 * Drives the profile fragment and the preview comments fragment against the test backend, checking
 * what a profile shows and what its buttons change. Each test registers accounts, signs in as one
 * of them, and seeds comments, follows, topics or mutes through SDK services. It then opens a
 * fragment with open or show and polls the views and the backend's account records until they
 * agree. The callback set in open appends each action type and its data to two lists in the order
 * the fragment raised them, so assertions read them by index. The root field points at the view of
 * the fragment opened last, and the text and list helpers read from it.
 */
package com.dorvolia.src.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.SdkTestBase;
import com.dorvolia.src.fragments.previewcomments.VFPreviewCommentsFragment;
import com.dorvolia.src.fragments.previewcomments.VFPreviewCommentsFragmentBuilder;
import com.dorvolia.src.fragments.profile.VFProfileFragment;
import com.dorvolia.src.fragments.profile.VFProfileFragmentBuilder;
import com.dorvolia.src.model.local.VFActionData;
import com.dorvolia.src.model.local.VFActionType;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFAuthPromptType;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFProfilePresentationType;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.authentication.login.LoginResponse;
import com.dorvolia.src.model.network.comments.commentContainerById.CommentContainerByIdResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.notifications.topics.TopicSubscribeResponse;
import com.dorvolia.src.model.network.notifications.users.UserSubscribeResponse;
import com.dorvolia.src.model.network.users.mute.MuteUserResponse;
import com.dorvolia.src.services.auth.SessionManager;
import com.dorvolia.src.services.auth.VFAuthService;
import com.dorvolia.src.services.liveComments.VFLiveCommentsService;
import com.dorvolia.src.services.notifications.NotificationsService;
import com.dorvolia.src.services.users.VFUsersService;
import com.dorvolia.stubs.AccountRoutes.User;
import com.galveren.dorvolia.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import okhttp3.ResponseBody;

public class ProfileTest extends SdkTestBase {
    /**
     * Action types the profile fragment reported, in order; the callback in open adds to this list
     * and to data together, so the same index in both describes one action.
     */
    private final List<VFActionType> actions = new ArrayList<>();
    /**
     * Payloads of reported actions; the preview comments test fills only this list, so there its
     * size counts every action raised.
     */
    private final List<VFActionData> data = new ArrayList<>();
    /**
     * View of the fragment opened last; every lookup by id goes through it, so it must be set
     * before text, list or findViewById are used.
     */
    private View root;

    @Test
    public void profileShowsNameStatsAndCommentsAndFollowButtonTogglesFollow() throws Exception {
        User bob = backend.accounts.register("Bob", "bob@example.com", "pw", null);
        User alice = backend.accounts.register("Alice", "alice@example.com", "pw", null);
        // The profile owner signs in first so both comments are authored by them; the viewer signs
        // in afterwards, so the profile is seen by someone else.
        signIn(bob);
        comment("article-a", "First");
        comment("article-a", "Second");
        signIn(alice);
        open(bob, VFProfilePresentationType.profile);
        // Neither the header name nor the comments adapter is certain to be filled when show
        // returns, so the test polls until both hold.
        waitFor(() -> text(R.id.profile_name).equals("Bob") && list(R.id.profile_comments_list).getItemCount() == 2);
        assertEquals("2 comments", text(R.id.profile_comments_count));
        // Seen by another user, the profile hides the owner-only options and logout controls.
        assertEquals(View.GONE, root.findViewById(R.id.profile_options).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.profile_logout).getVisibility());
        // The first tap follows. The backend must list the viewer as a follower and the
        // notifications service must record a subscription to the owner; the two are polled
        // separately because they may settle at different moments.
        root.findViewById(R.id.profile_follow).performClick();
        waitFor(() -> backend.accounts.followersOf(bob.uuid).contains(alice.uuid));
        waitFor(() -> DorvoLia.notificationsService.isSubscribedToUser(UUID.fromString(bob.uuid)));
        // A second tap on the same button unfollows, emptying the follower set again.
        root.findViewById(R.id.profile_follow).performClick();
        waitFor(() -> backend.accounts.followersOf(bob.uuid).isEmpty());
    }

    @Test
    public void ownCommunityTabsListFollowsAndMutesOpenTappedUserAndUnfollow() throws Exception {
        User alice = backend.accounts.register("Alice", "alice@example.com", "pw", null);
        User bob = backend.accounts.register("Bob", "bob@example.com", "pw", null);
        User carol = backend.accounts.register("Carol", "carol@example.com", "pw", null);
        // The third user follows the owner, giving the owner exactly one follower. The owner then
        // follows one user and one topic and mutes the third user, so the tabs should hold two
        // followings, one follower and one mute.
        signIn(carol);
        follow(alice);
        signIn(alice);
        follow(bob);
        // onError does nothing here, so done runs only when the subscription succeeds.
        awaitCall(done -> DorvoLia.notificationsService.subscribeTopic("sports", "Sports", new NotificationsService.SubscribeTopicCallback() {
            public void onSuccess(TopicSubscribeResponse r) { done.run(); }
            public void onError(NetworkError e) { }
        }));
        awaitCall(done -> DorvoLia.users().muteUser(UUID.fromString(carol.uuid), new VFUsersService.MuteUserCallback() {
            public void onSuccess(MuteUserResponse r) { done.run(); }
            public void onError(NetworkError e) { }
        }));
        open(alice, VFProfilePresentationType.profile);
        // Opens the community section whose lists hold subscriptions, subscribers and mutes.
        root.findViewById(R.id.profile_options_community).performClick();
        RecyclerView following = root.findViewById(R.id.profile_community_subscriptions);
        // Adapter counts alone don't mean rows are laid out; waiting for a holder at position 1
        // makes sure the second row's views exist before they are read.
        waitFor(() -> following.getAdapter().getItemCount() == 2 && list(R.id.profile_community_subscribers).getItemCount() == 1
                && list(R.id.profile_community_mutes).getItemCount() == 1 && following.findViewHolderForAdapterPosition(1) != null);
        assertEquals("1 Follower", text(R.id.profile_followers));
        // The topic sits at position 0, ahead of the followed user, and carries the badge text
        // that marks it as a topic.
        View topicRow = following.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sports", ((TextView) topicRow.findViewById(R.id.row_user_user)).getText().toString());
        assertEquals("Topic", ((TextView) topicRow.findViewById(R.id.row_user_badge)).getText().toString());
        View bobRow = following.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Bob", ((TextView) bobRow.findViewById(R.id.row_user_user)).getText().toString());
        // Tapping the avatar reports openProfilePressed with the tapped user's uuid to the host
        // callback rather than asserting any navigation.
        bobRow.findViewById(R.id.row_user_avatar).performClick();
        assertEquals(VFActionType.openProfilePressed, actions.get(0));
        assertEquals(bob.uuid, data.get(0).getOpenProfileAction().userUUID.toString());
        // The row's follow button unfollows. The backend drops the follower and the row leaves the
        // list, so only the topic is left at position 0.
        bobRow.findViewById(R.id.row_user_follow).performClick();
        waitFor(() -> backend.accounts.followersOf(bob.uuid).isEmpty() && following.getAdapter().getItemCount() == 1);
        // The remaining row is the topic; unfollowing it empties the list and the owner's topics,
        // and the empty-state view becomes visible.
        following.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_user_follow).performClick();
        waitFor(() -> following.getAdapter().getItemCount() == 0);
        assertTrue(backend.accounts.topicsOf(alice.uuid).isEmpty());
        assertEquals(View.VISIBLE, root.findViewById(R.id.profile_community_empty).getVisibility());
    }

    @Test
    public void ownProfileUploadsPickedAvatarAndLogsOut() throws Exception {
        User alice = backend.accounts.register("Alice", "alice@example.com", "pw", null);
        signIn(alice);
        // The viewer is the owner here, so the avatar can be tapped and logout is visible.
        FragmentActivity activity = open(alice, VFProfilePresentationType.profile);
        waitFor(() -> text(R.id.profile_name).equals("Alice"));
        root.findViewById(R.id.profile_avatar).performClick();
        // Robolectric records the pick intent instead of launching a gallery, and the test reads
        // it back so it can answer it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File image = File.createTempFile("avatar", ".png");
        // Arbitrary bytes that are later compared byte for byte with what the backend stored, so
        // the upload must send the file's content unchanged.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(image.toPath(), bytes);
        // Returning the file's uri as a RESULT_OK pick result is what triggers the upload.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Waits for the stored avatar and the visible image together, since either may arrive
        // first.
        waitFor(() -> backend.accounts.user(alice.uuid).avatar != null
                && root.findViewById(R.id.profile_user_image).getVisibility() == View.VISIBLE);
        assertArrayEquals(bytes, backend.accounts.user(alice.uuid).avatar);
        // Logging out also reports closeProfilePressed as the latest action and ends the session.
        root.findViewById(R.id.profile_logout).performClick();
        assertEquals(VFActionType.closeProfilePressed, actions.get(actions.size() - 1));
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void signedOutViewerIsAskedToSignInToFollowAndCannotPickAvatar() throws Exception {
        User bob = backend.accounts.register("Bob", "bob@example.com", "pw", null);
        // Nobody signs in during this test, so the profile is viewed as a guest.
        FragmentActivity activity = open(bob, VFProfilePresentationType.profile);
        waitFor(() -> text(R.id.profile_name).equals("Bob") && text(R.id.profile_comments_count).equals("0 comments"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.profile_comments_empty).getVisibility());
        // As a guest, follow raises an auth prompt of type followUser and leaves the backend's
        // follower set empty.
        root.findViewById(R.id.profile_follow).performClick();
        assertEquals(VFActionType.authPressed, actions.get(0));
        assertEquals(VFAuthPromptType.followUser, data.get(0).getAuthPromptType());
        assertTrue(backend.accounts.followersOf(bob.uuid).isEmpty());
        // A guest's avatar tap starts no pick, so Robolectric has no started activity to return.
        root.findViewById(R.id.profile_avatar).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void commentRowOptionFollowsTheAuthorOnceSignedIn() throws Exception {
        User bob = backend.accounts.register("Bob", "bob@example.com", "pw", null);
        User alice = backend.accounts.register("Alice", "alice@example.com", "pw", null);
        // The author writes the comment and then logs out, so the preview list is opened signed
        // out.
        signIn(bob);
        comment("article-c", "Hi from Bob");
        DorvoLia.auth().logout();
        VFPreviewCommentsFragment comments = new VFPreviewCommentsFragmentBuilder("article-c", metadata("article-c"), settings()).build();
        // Only data is recorded here, so its size counts every action raised, including the auth
        // prompt.
        comments.setActionCallback((type, d) -> data.add(d));
        FragmentActivity activity = show(comments);
        root = comments.requireView();
        // Signed out, the option raises an auth prompt instead of following.
        chooseFirstOption(activity, "Follow Bob");
        assertEquals(VFAuthPromptType.followUser, data.get(0).getAuthPromptType());
        // Once signed in, the same option follows directly; data still holds one entry, so no
        // further action reached the host.
        signIn(alice);
        chooseFirstOption(activity, "Follow Bob");
        waitFor(() -> backend.accounts.followersOf(bob.uuid).contains(alice.uuid));
        assertEquals(1, data.size());
    }

    /** Opens the options of Bob's comment row and taps the first, checking its title. */
    private void chooseFirstOption(FragmentActivity activity, String title) throws Exception {
        // Only the first row is used, so the list must show the author's comment at the top.
        RecyclerView list = root.findViewById(R.id.preview_comments_list);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.row_comment_options).performClick();
        // A one-slot array lets the polling lambda hand the picker list it finds to the code after
        // the wait.
        RecyclerView[] picker = {null};
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("bottomPicker");
            // The picker fragment can exist before its view does, so both null cases are treated
            // as not ready yet.
            picker[0] = f == null || f.getView() == null ? null : f.requireView().findViewById(R.id.bottom_picker_list);
            return picker[0] != null && picker[0].getChildCount() > 0;
        });
        View option = picker[0].getChildAt(0).findViewById(R.id.row_bottom_picker_holder);
        // The option's title is read from its content description.
        assertEquals(title, String.valueOf(option.getContentDescription()));
        option.performClick();
        // Waiting for the picker to close makes sure the tap has been handled before the caller
        // goes on.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("bottomPicker") == null);
    }

    private VFSettings settings() {
        return new VFSettings(new VFColors(Color.BLUE, Color.CYAN));
    }

    private VFArticleMetadata metadata(String id) {
        return new VFArticleMetadata("https://news.example.com/" + id, id, "", "https://news.example.com/a.png");
    }

    /**
     * Builds the profile fragment for the user's uuid, sets the recording callback before showing
     * it, and points root at its view.
     */
    private FragmentActivity open(User user, VFProfilePresentationType type) {
        VFProfileFragment fragment = new VFProfileFragmentBuilder(UUID.fromString(user.uuid), type, settings()).build();
        fragment.setActionCallback((type1, d) -> {
            actions.add(type1);
            data.add(d);
        });
        FragmentActivity activity = show(fragment);
        // requireView throws if the fragment has no view yet when show returns.
        root = fragment.requireView();
        return activity;
    }

    /**
     * The id must name a TextView in root; a missing id fails with a NullPointerException on
     * getText.
     */
    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the adapter so item counts can be polled; RecyclerView returns null while no adapter
     * is set.
     */
    private RecyclerView.Adapter<?> list(int id) {
        return ((RecyclerView) root.findViewById(id)).getAdapter();
    }


    /**
     * Creating a comment needs a container uuid, so the container is fetched first by article id
     * and its uuid is passed to createComment.
     */
    private void comment(String id, String text) throws Exception {
        UUID site = UUID.fromString(DorvoLia.siteUUID);
        // A one-element array carries the response out of the anonymous callback to the second
        // call.
        CommentContainerByIdResponse[] c = {null};
        awaitCall(done -> DorvoLia.liveComments().getCommentContainer(site, id, null, new VFLiveCommentsService.CommentContainerCallback() {
            public void onSuccess(CommentContainerByIdResponse r) { c[0] = r; done.run(); }
            public void onError(NetworkError e) { }
        }));
        awaitCall(done -> DorvoLia.liveComments().createComment(site, UUID.fromString(c[0].contentContainerUUID), metadata(id), text, null, new VFLiveCommentsService.CreateCommentCallback() {
            public void onSuccess(ResponseBody body) { done.run(); }
            public void onError(NetworkError e) { }
        }));
    }
}
