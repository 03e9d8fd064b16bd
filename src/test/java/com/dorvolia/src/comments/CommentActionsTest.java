/*
 * Tests of per-comment actions in the embedded comment section against the backend: like and
 * dislike, signed-out prompts and sharing, flagging, and an author removing a comment. Flagging is
 * tested both through the report dialog and as a direct flag. Comments are created through
 * CommentScreenBase.post as a signed-in user before the section is shown. Each test then acts
 * through a row or the options picker and checks both the screen and the backend copy through
 * stored and assertHeld. openReport and submit walk the dialog tagged "reportFragment" from its
 * start button through a chosen reason to the thanks panel.
 */
package com.dorvolia.src.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.fragments.report.ReportFragment;
import com.dorvolia.src.model.local.VFActionData;
import com.dorvolia.src.model.local.VFAuthPromptType;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.stubs.AccountRoutes;
import com.galveren.dorvolia.R;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class CommentActionsTest extends CommentScreenBase {
    /**
     * Two distinct texts, because find matches rows by exact text.
     */
    private static final String TEXT = "Dams hold water", OTHER = "Rivers rise";
    private AccountRoutes.User ann, bob;
    /**
     * Set by annPostsThenBobReads and read by the test that flags OTHER directly.
     */
    private String otherId;

    /** Ann posts TEXT and OTHER; bob, when signed in, reads the section. */
    private String annPostsThenBobReads(boolean bobSignedIn) throws Exception {
        // Ann signs in to post both comments, then either bob signs in or the session is logged
        // out, so the section is read by bob or by no one. Returns the uuid of TEXT.
        ann = user("ann", null);
        bob = user("bob", null);
        signIn(ann);
        String id = post(TEXT);
        otherId = post(OTHER);
        if (bobSignedIn) signIn(bob); else DorvoLia.auth().logout();
        showComments();
        return id;
    }

    @Test
    public void likeThenDislikeFromTheRowReachTheBackendAndShowOnTheRow() throws Exception {
        String id = annPostsThenBobReads(true);
        row(TEXT).findViewById(R.id.row_comment_like_image).performClick();
        assertHeld(id, "total_likes", 1);
        assertShows(TEXT, R.id.row_comment_like_text, "1");
        // Disliking after a like switches the vote: the backend ends with 1 dislike and 0 likes,
        // and the row shows both counts.
        row(TEXT).findViewById(R.id.row_comment_dislike_image).performClick();
        assertHeld(id, "total_dislikes", 1);
        assertHeld(id, "total_likes", 0);
        assertShows(TEXT, R.id.row_comment_like_text, "0");
        assertShows(TEXT, R.id.row_comment_dislike_text, "1");
    }

    @Test
    public void signedOutReaderIsSentToTheHostsSignInButCanShare() throws Exception {
        String id = annPostsThenBobReads(false);
        row(TEXT).findViewById(R.id.row_comment_like_image).performClick();
        row(TEXT).findViewById(R.id.row_comment_dislike_image).performClick();
        // Signed out, each tap yields an auth prompt in tap order, and the backend counts stay at
        // 0.
        assertEquals(List.of(VFAuthPromptType.like, VFAuthPromptType.dislike),
                authPrompts.stream().map(VFActionData::getAuthPromptType).collect(Collectors.toList()));
        assertEquals(0, stored(id).get("total_likes").getAsInt());
        assertEquals(0, stored(id).get("total_dislikes").getAsInt());
        // Flag is not offered without a signed-in user, but Share is.
        assertFalse(options(TEXT).contains(t(StringKey.flagAction)));
        choose(TEXT, StringKey.shareAction);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the article URL with a query and a "#vf-" fragment ending in the
        // comment's uuid.
        assertEquals("https://news.example.com/a7?__vfz=medium%3Dcomment_share#vf-" + id, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void flagWithAReasonFromBootstrapGoesThroughTheReportDialog() throws Exception {
        String id = annPostsThenBobReads(true);
        // The reason's name is added to the settings without a reload; siteSetting then enables it
        // and reloads the bootstrap, so both take effect together.
        backend.accounts.settings(DOMAIN).addProperty("reporting_reasons_custom_1_name", "Off topic");
        siteSetting("enable_reporting_reasons_custom_1", 1);
        List<String> offered = options(TEXT);
        assertTrue(offered.contains(t(StringKey.flagAction)));
        // Bob is not the author, so Remove is not offered.
        assertFalse(offered.contains(t(StringKey.removeAction)));
        RecyclerView reasons = openReport();
        // The custom reason is listed last, at position 7 of 8.
        assertEquals(8, reasons.getAdapter().getItemCount());
        assertEquals("Off topic", text(item(reasons, 7), R.id.row_reporting_text));
        submit(reasons, 7);
        waitFor(() -> stored(id).getAsJsonObject("flags").size() == 1);
        // Flags map each flagging user's lower-case uuid to the chosen reason key.
        assertEquals("custom_1", stored(id).getAsJsonObject("flags").get(bob.uuid.toLowerCase()).getAsString());
        RecordedRequest flag = backend.received.stream().filter(r -> r.getPath().endsWith("/flag")).findFirst().get();
        // The flag request carries the syndication key as its signature header.
        assertEquals(KEY, flag.getHeader("X-Request-Signature"));
    }

    @Test
    public void disagreeIsKeptOnTheDeviceAndWithoutReasonsTheFlagIsSentDirectly() throws Exception {
        String id = annPostsThenBobReads(true);
        // Choosing the reason at position 0 only marks the comment as flagged on the device: the
        // backend holds no flag, and the menu now offers the past-tense label.
        submit(openReport(), 0);
        assertTrue(DorvoLia.persistenceService.getFlaggedComment(UUID.fromString(bob.uuid), UUID.fromString(id)));
        assertEquals(0, stored(id).getAsJsonObject("flags").size());
        assertTrue(options(TEXT).contains(t(StringKey.flagActionPast)));

        // With reporting reasons turned off, choosing Flag sends it at once with an empty reason
        // and no report dialog.
        siteSetting("enable_reporting_reasons", 0);
        choose(OTHER, StringKey.flagAction);
        waitFor(() -> stored(otherId).getAsJsonObject("flags").size() == 1);
        assertEquals("", stored(otherId).getAsJsonObject("flags").get(bob.uuid.toLowerCase()).getAsString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("reportFragment"));
    }

    @Test
    public void authorRemovesOwnCommentAndTheCountRefreshes() throws Exception {
        ann = user("ann", null);
        signIn(ann);
        post("Keep me");
        String id = post(TEXT);
        showComments();
        row(TEXT);
        // row waits for the list to be laid out, so the count is read only after the section has
        // loaded.
        assertEquals("(2)", text(root, R.id.preview_comments_count));
        assertFalse(options(TEXT).contains(t(StringKey.flagAction)));
        choose(TEXT, StringKey.removeAction);
        assertHeld(id, "state", "deleted");
        // The removed row disappears and the count drops from (2) to (1), while the other comment
        // stays.
        waitFor(() -> find(TEXT) == null && text(root, R.id.preview_comments_count).equals("(1)"));
        row("Keep me");
    }

    /** Opens the row's options, taps Flag and the report dialog's start; returns the reasons list. */
    private RecyclerView openReport() throws InterruptedException {
        choose(TEXT, StringKey.flagAction);
        // The dialog's view is created after the fragment is added, so both must exist before the
        // buttons are touched.
        waitFor(() -> report() != null && report().getView() != null);
        report().getView().findViewById(R.id.report_content_start_button).findViewById(R.id.button_background).performClick();
        RecyclerView list = report().getView().findViewById(R.id.report_content_list_list);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** Picks the reason at the position and submits; the thanks panel then shows. */
    private void submit(RecyclerView reasons, int position) throws InterruptedException {
        // item gives a freshly bound view of the reason, and clicking it picks that reason before
        // the chosen button submits.
        item(reasons, position).performClick();
        View dialog = report().getView();
        dialog.findViewById(R.id.report_content_chosen_button).findViewById(R.id.button_background).performClick();
        waitFor(() -> dialog.findViewById(R.id.report_content_thanks).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.report_content_thanks_button).findViewById(R.id.button_background).performClick();
    }

    private ReportFragment report() {
        return (ReportFragment) activity.getSupportFragmentManager().findFragmentByTag("reportFragment");
    }
}
