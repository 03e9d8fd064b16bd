/*
 * Tests comment totals and container lookups through the live-comments service without any screen,
 * and the follow control of a shown section for signed-in and signed-out users. The two helpers
 * turn the service's callback API into blocking calls: the success callback stores the result in
 * an AtomicReference, and the helper polls until that reference is set. onError leaves the
 * reference unset, so the wait condition never becomes true on an error. The follow tests check
 * the button label first and then the backend's subscriber set for the article's container.
 */
package com.dorvolia.src.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFActionType;
import com.dorvolia.src.model.local.VFAuthPromptType;
import com.dorvolia.src.model.network.comments.commentContainerById.CommentContainerByIdResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.liveComments.VFLiveCommentsService;
import com.dorvolia.stubs.AccountRoutes;
import com.galveren.dorvolia.R;

import org.junit.Test;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public class ContainerInfoTest extends SectionTestBase {
    /**
     * Parsed once so every container lookup in this class passes the same site UUID.
     */
    private static final UUID SITE_ID = UUID.fromString(SITE);

    /**
     * Blocks until the service reports a count for containerId; the AtomicReference hands the
     * total from the callback to the polling condition.
     */
    private Integer count(String containerId) throws InterruptedException {
        AtomicReference<Integer> n = new AtomicReference<>();
        DorvoLia.liveComments().getCommentCount(containerId, new VFLiveCommentsService.CommentCountCallback() {
            public void onSuccess(Integer total) { n.set(total); }
            // Errors are ignored here, which leaves n null so the wait below keeps failing its
            // condition.
            public void onError(NetworkError error) { }
        });
        waitFor(() -> n.get() != null);
        return n.get();
    }

    /**
     * Looks a container up by its string id when uuid is null, otherwise by its UUID; the two
     * service overloads differ in their second argument.
     */
    private CommentContainerByIdResponse info(String containerId, UUID uuid) throws InterruptedException {
        AtomicReference<CommentContainerByIdResponse> c = new AtomicReference<>();
        VFLiveCommentsService.CommentContainerCallback cb = new VFLiveCommentsService.CommentContainerCallback() {
            public void onSuccess(CommentContainerByIdResponse r) { c.set(r); }
            public void onError(NetworkError error) { }
        };
        if (uuid == null) DorvoLia.liveComments().getCommentContainer(SITE_ID, containerId, null, cb);
        else DorvoLia.liveComments().getCommentContainer(SITE_ID, uuid, cb);
        waitFor(() -> c.get() != null);
        return c.get();
    }

    @Test
    public void countsAndContainerInfoWithoutUi() throws Exception {
        AccountRoutes.User bob = user("bob", null);
        String first = comment(bob, null, "one");
        comment(bob, null, "two");
        comment(bob, first, "reply");
        // Two top-level comments plus one reply give 3, so the count includes replies.
        assertEquals(3, (int) count(ARTICLE));

        // Looks the container up by the UUID that container() returned; the response must map back
        // to ARTICLE and report the same three visible items.
        CommentContainerByIdResponse byUuid = info(null, UUID.fromString(container()));
        assertEquals(ARTICLE, byUuid.containerId);
        assertEquals(3, (int) byUuid.total_visible_content);
    }

    @Test
    public void unknownContainerCountsZeroButLookupCreatesIt() throws Exception {
        // An id the backend has never seen gives a count of 0 rather than an error.
        assertEquals(0, (int) count("new-article"));
        // An anonymous GET for the same id still answers with error_code, so the container does
        // not exist before the service lookup below.
        assertTrue(call(null, "GET", lc("contentcontainer/id?container_id=new-article"), null).has("error_code"));
        // The service lookup by string id succeeds for that same id, so after it the container
        // exists.
        CommentContainerByIdResponse created = info("new-article", null);
        assertEquals("new-article", created.containerId);
        // Round trip: looking up by the UUID just returned gives back the same UUID.
        assertEquals(created.contentContainerUUID, info(null, UUID.fromString(created.contentContainerUUID)).contentContainerUUID);
    }

    /**
     * Reads the label inside the follow control; text(View, int) casts the found view to TextView.
     */
    private String followText() {
        return text(root.findViewById(R.id.preview_comments_follow), R.id.follow_text);
    }

    @Test
    public void followButtonSubscribesAndUnsubscribesTheConversation() throws Exception {
        AccountRoutes.User ann = user("ann", null);
        signIn(ann);
        open(section().build());
        String c = container();
        waitFor(() -> followText().equals("Follow"));
        click(R.id.preview_comments_follow);
        waitFor(() -> followText().equals("Following"));
        // Both sides are lowercased, so the check ignores the letter case of the stored uuid.
        assertEquals(Collections.singleton(ann.uuid.toLowerCase()), lower(backend.accounts.subscribersOf(c)));

        click(R.id.preview_comments_follow);
        waitFor(() -> followText().equals("Follow"));
        assertTrue(backend.accounts.subscribersOf(c).isEmpty());
    }

    @Test
    public void signedOutFollowAsksTheHostToSignIn() throws Exception {
        open(section().build());
        click(R.id.preview_comments_follow);
        // Signed out, pressing follow only hands the host an authPressed action with the
        // followConversation prompt, and no subscription is stored.
        assertTrue(got(VFActionType.authPressed));
        assertEquals(VFAuthPromptType.followConversation, actionData.get(0).getAuthPromptType());
        assertTrue(backend.accounts.subscribersOf(container()).isEmpty());
    }

    /**
     * Copies every element lowercased into a new HashSet; entries that match after lowercasing
     * collapse into one.
     */
    private static Set<String> lower(Set<String> s) {
        Set<String> out = new java.util.HashSet<>();
        for (String x : s) out.add(x.toLowerCase());
        return out;
    }
}
