/*
 * Tests the compose screen for creating, replying to and editing comments: what it loads for its
 * target, the length counter and post button state, and the outcome when the user is signed out,
 * banned, or the conversation has expired. Each test shows the screen through compose, types into
 * the text field, clicks the post button, then checks the recorded host actions and the stored
 * comments read back over HTTP. A successful create or reply reports a posted action followed by
 * closeNewCommentPressed, while an edit reports only the close.
 */
package com.dorvolia.src.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.dorvolia.src.fragments.newcomment.VFNewCommentFragment;
import com.dorvolia.src.fragments.newcomment.VFNewCommentFragmentBuilder;
import com.dorvolia.src.model.local.VFAuthPromptType;
import com.dorvolia.src.model.local.VFNewCommentAction;
import com.dorvolia.src.model.local.VFNewCommentAction.VFNewCommentActionType;
import com.dorvolia.stubs.AccountRoutes;
import com.galveren.dorvolia.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;
import java.util.UUID;

public class WriteCommentTest extends SectionTestBase {

    /** Shows the compose screen for `action` as the host does and waits for its target to load. */
    private void compose(VFNewCommentActionType type, String content) throws InterruptedException {
        // create needs no target, so content is null; reply and edit pass the uuid of the comment
        // they act on.
        VFNewCommentAction action = content == null ? new VFNewCommentAction(type) : new VFNewCommentAction(type, UUID.fromString(content));
        VFNewCommentFragment f = new VFNewCommentFragmentBuilder(action, ARTICLE, article, settings).build();
        f.setActionCallback((t, data) -> {
            actions.add(t.name());
            actionData.add(data);
        });
        root = show(f).findViewById(android.R.id.content);
        // The description text stays empty until the target has loaded, so a non-empty value marks
        // the screen as ready.
        waitFor(() -> !text(R.id.new_comment_description).isEmpty());
    }

    /**
     * Replaces the whole field text, so each call sets a new value rather than appending to the
     * last one.
     */
    private void type(String text) {
        ((EditText) root.findViewById(R.id.new_comment_text)).setText(text);
    }

    private boolean postEnabled() {
        // Whether posting is allowed is read from the post holder view, not from the button inside
        // it.
        return root.findViewById(R.id.new_comment_post_holder).isEnabled();
    }

    private JsonObject single(String id) throws Exception {
        // Reads one stored comment anonymously; the tests use it for reply counts and edit state.
        return call(null, "GET", lc(container() + "/comments/" + id + "/single"), null);
    }

    @Test
    public void signedInUserPostsANewComment() throws Exception {
        signIn(user("ann", null));
        compose(VFNewCommentActionType.create, null);
        assertEquals("Rates rise", text(R.id.new_comment_article_title));
        type("Good piece");
        click(R.id.button_background);
        waitFor(() -> actions.size() == 2);
        assertEquals(Arrays.asList("commentPosted", "closeNewCommentPressed"), actions);
        JsonObject list = call(null, "GET", lc(container() + "/comments"), null);
        // Index 0 is the only comment stored in the container in this test.
        assertEquals("Good piece", list.getAsJsonArray("contents").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void replyShowsTheQuotedCommentAndPostsUnderIt() throws Exception {
        String parent = comment(user("bob", null), null, "Rates will fall");
        signIn(user("ann", null));
        compose(VFNewCommentActionType.reply, parent);
        // For a reply, the title shows the parent's author name and the description the parent
        // text in quotes.
        assertEquals("bob", text(R.id.new_comment_article_title));
        assertEquals("\"Rates will fall\"", text(R.id.new_comment_article_desc));
        type("They won't");
        click(R.id.button_background);
        waitFor(() -> actions.size() == 2);
        assertEquals(Arrays.asList("replyPosted", "closeNewCommentPressed"), actions);
        // The new reply is counted as one direct reply under the parent.
        assertEquals(1, single(parent).get("total_direct_replies").getAsInt());
    }

    @Test
    public void editLoadsTheOriginalTextAndSavesTheChange() throws Exception {
        AccountRoutes.User ann = user("ann", null);
        String id = comment(ann, null, "Typo hree");
        signIn(ann);
        compose(VFNewCommentActionType.edit, id);
        // Waits for the original text to fill the field before replacing it, since the edit target
        // loads asynchronously.
        waitFor(() -> text(R.id.new_comment_text).equals("Typo hree"));
        type("Typo here");
        click(R.id.button_background);
        waitFor(() -> actions.contains("closeNewCommentPressed"));
        // Editing sends no posted action, only the close.
        assertEquals(Arrays.asList("closeNewCommentPressed"), actions);
        assertEquals("Typo here", single(id).get("content").getAsString());
        assertTrue(single(id).get("is_edited").getAsBoolean());
    }

    @Test
    public void counterTracksTheLimitAndBlocksEmptyOrTooLongText() throws Exception {
        signIn(user("ann", null));
        compose(VFNewCommentActionType.create, null);
        assertFalse(postEnabled());
        // 4990 characters leave 10 of a 5000-character limit; posting is allowed and the counter
        // is visible.
        type("x".repeat(4990));
        assertTrue(postEnabled());
        assertEquals("10", text(R.id.new_comment_remaining_text));
        assertEquals(View.VISIBLE, root.findViewById(R.id.new_comment_remaining_holder).getVisibility());
        // 5001 characters give "-1" and disable posting.
        type("x".repeat(5001));
        assertEquals("-1", text(R.id.new_comment_remaining_text));
        assertFalse(postEnabled());
        // Whitespace first, then empty: after clearing, posting stays off and the counter is
        // hidden again.
        type("   ");
        type("");
        assertFalse(postEnabled());
        assertEquals(View.GONE, root.findViewById(R.id.new_comment_remaining_holder).getVisibility());
    }

    @Test
    public void closedConversationBlocksPosting() throws Exception {
        // A moderator sets expiry_time one second in the past, so the conversation is already
        // closed when ann opens the screen.
        call(user("mod", "moderator"), "POST", lc(container() + "/settings"), "{\"expiry_time\":" + (System.currentTimeMillis() - 1000) + "}");
        signIn(user("ann", null));
        compose(VFNewCommentActionType.create, null);
        type("Too late");
        assertFalse(postEnabled());
        // Clicking anyway stores nothing, as the empty contents list shows.
        click(R.id.button_background);
        assertEquals(0, call(null, "GET", lc(container() + "/comments"), null).getAsJsonArray("contents").size());
    }

    @Test
    public void signedOutPostGoesToAuthPromptAndResumesAfterLogin() throws Exception {
        AccountRoutes.User ann = user("ann", null);
        // Nobody is signed in here; ann is only registered.
        compose(VFNewCommentActionType.create, null);
        type("Draft words");
        click(R.id.button_background);
        // The click asks the host for sign-in with the postContent prompt and stores no comment.
        assertEquals(Arrays.asList("authPressed"), actions);
        assertEquals(VFAuthPromptType.postContent, actionData.get(0).getAuthPromptType());
        assertEquals(0, call(null, "GET", lc(container() + "/comments"), null).getAsJsonArray("contents").size());

        signIn(ann);
        actions.clear();
        // After sign-in the screen is shown again and still holds the draft, which then posts as
        // one comment.
        compose(VFNewCommentActionType.create, null);
        assertEquals("Draft words", text(R.id.new_comment_text));
        click(R.id.button_background);
        waitFor(() -> actions.contains("commentPosted"));
        assertEquals(1, call(null, "GET", lc(container() + "/comments"), null).getAsJsonArray("contents").size());
    }

    @Test
    public void bannedUserSeesTheBanNotice() throws Exception {
        AccountRoutes.User ann = user("ann", null);
        // The ban fields are set on the user before sign-in.
        ann.banLevel = "comment";
        ann.banReason = "Spam links";
        signIn(ann);
        compose(VFNewCommentActionType.create, null);
        type("Buy now");
        click(R.id.button_background);
        // A banned user's post shows the notice ending with the ban reason, disables posting and
        // sends no host action.
        waitFor(() -> root.findViewById(R.id.new_comment_banned).getVisibility() == View.VISIBLE);
        assertTrue(text(R.id.new_comment_banned_message).endsWith("Spam links"));
        assertFalse(postEnabled());
        assertTrue(actions.isEmpty());
    }
}
