/*
 * Tests that events caused by other users reach a comment section while it is open: likes, edits,
 * new comments and typing, plus the signed-in user's own new comment. Other users act through
 * SectionTestBase.call straight against the backend. Each test waits for
 * backend.feed.subscriptions() to reach 2 before sending an event. Another user's new comment is
 * held behind a "new comment" banner until the banner's holder is clicked, while the user's own
 * comment appears in the list at once with the banner left hidden.
 */
package com.dorvolia.src.comments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.liveComments.VFLiveCommentsService;
import com.dorvolia.stubs.AccountRoutes;
import com.galveren.dorvolia.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.UUID;

import okhttp3.ResponseBody;

public class LiveUpdatesTest extends SectionTestBase {

    @Test
    public void otherUsersLikeEditAndNewCommentReachTheOpenSection() throws Exception {
        AccountRoutes.User bob = user("bob", null), carl = user("carl", null);
        String c = comment(bob, null, "first");
        open(section().build());
        // The like, edit and comment below are sent only after the backend reports two feed
        // subscriptions, so none of them goes out before the section listens.
        waitFor(() -> shown().size() == 1 && backend.feed.subscriptions() == 2);

        call(carl, "POST", lc(container() + "/comments/" + c + "/like"), "{}");
        // carl's like on bob's comment shows as a like count of "1" on that row.
        waitFor(() -> text(row("first"), R.id.row_comment_like_text).equals("1"));

        call(bob, "POST", lc(container() + "/content/" + c + "/edit"), "{\"content\":\"first, edited\"}");
        waitFor(() -> shown().equals(Arrays.asList("first, edited")));

        comment(carl, null, "second");
        // Another user's comment raises the banner to full alpha instead of adding a row; the list
        // still shows only the edited first comment.
        waitFor(() -> root.findViewById(R.id.preview_comments_new_comment).getAlpha() == 1f);
        assertEquals("1 new comment", text(R.id.new_comments_text).toLowerCase());
        assertEquals(Arrays.asList("first, edited"), shown());

        click(R.id.new_comments_holder);
        // Clicking the banner inserts the held comment at the top, and the header count moves to
        // "(2)".
        waitFor(() -> shown().size() == 2);
        assertEquals(Arrays.asList("second", "first, edited"), shown());
        assertEquals("(2)", text(R.id.preview_comments_count));
    }

    @Test
    public void typingElsewhereShowsTheTypingRow() throws Exception {
        AccountRoutes.User carl = user("carl", null);
        String c = container();
        open(section().build());
        View typing = root.findViewById(R.id.preview_comments_writing_holder);
        assertEquals(View.GONE, typing.getVisibility());
        waitFor(() -> backend.feed.subscriptions() == 2);
        // The typing endpoint takes the lowercased SITE followed by the container uuid in three
        // path segments.
        call(carl, "POST", "/v4/interaction/" + SITE.toLowerCase() + "/" + c + "/" + c + "/" + c + "/typing", "{}");
        // The typing row starts GONE and turns visible once another user's typing event arrives.
        waitFor(() -> typing.getVisibility() == View.VISIBLE);
    }

    @Test
    public void ownNewCommentIsInsertedAtOnce() throws Exception {
        AccountRoutes.User ann = user("ann", null);
        signIn(ann);
        open(section().build());
        UUID c = UUID.fromString(container());
        // Posts through the SDK service as the signed-in ann rather than through the backend
        // helper; the callbacks are empty because only the list is checked.
        DorvoLia.liveComments().createComment(UUID.fromString(SITE), c, article, "mine", null, new VFLiveCommentsService.CreateCommentCallback() {
            public void onSuccess(ResponseBody body) { }
            public void onError(NetworkError error) { }
        });
        waitFor(() -> shown().equals(Arrays.asList("mine")));
        // The banner stays at alpha 0, so the user's own comment did not go through the
        // new-comment banner.
        assertEquals(0f, root.findViewById(R.id.preview_comments_new_comment).getAlpha(), 0f);
    }
}
