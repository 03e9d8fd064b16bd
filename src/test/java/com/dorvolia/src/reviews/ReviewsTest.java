/*
 * Embeds the reviews variant of the preview comments screen and the write screen, drives them as a
 * user or moderator would, and checks both the views and the review records the backend holds.
 * Tests seed reviews through post, which opens the write screen with open, fills it in with send
 * and reads the stored uuid back by its text. The activity, root and the two action lists are
 * shared: host replaces activity and root for each fragment shown, and send and showReviews clear
 * the lists. Tests therefore save root before opening a form and restore it afterwards. Rows are
 * found by building view holders straight from the list's adapter.
 */
package com.dorvolia.src.reviews;

import static com.dorvolia.src.model.local.VFActionType.closeNewCommentPressed;
import static com.dorvolia.src.model.local.VFNewCommentAction.VFNewCommentActionType.create;
import static com.dorvolia.src.model.local.VFNewCommentAction.VFNewCommentActionType.edit;
import static com.dorvolia.src.model.local.VFNewCommentAction.VFNewCommentActionType.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.SdkTestBase;
import com.dorvolia.src.fragments.newcomment.VFNewCommentFragment;
import com.dorvolia.src.fragments.newcomment.VFNewCommentFragmentBuilder;
import com.dorvolia.src.fragments.previewcomments.VFPreviewCommentsFragment;
import com.dorvolia.src.fragments.previewcomments.VFPreviewCommentsFragmentBuilder;
import com.dorvolia.src.model.local.VFActionData;
import com.dorvolia.src.model.local.VFActionType;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFAuthPromptType;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFCommentsContainerType;
import com.dorvolia.src.model.local.VFNewCommentAction;
import com.dorvolia.src.model.local.VFNewCommentAction.VFNewCommentActionType;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.authentication.login.LoginResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.auth.VFAuthService;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.stubs.AccountRoutes;
import com.galveren.dorvolia.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/** Reviews of a product embedded as a host does: summary, prompt, writing and review actions. */
public class ReviewsTest extends SdkTestBase {
    /**
     * Product metadata used by every fragment; its title is what the write test expects the
     * backend to store as origin_title.
     */
    private final VFArticleMetadata article = new VFArticleMetadata("https://news.example.com/p1", "Kettle", "A kettle", "https://news.example.com/p1.png");
    private final List<VFActionType> actions = new ArrayList<>();
    private final List<VFActionData> data = new ArrayList<>();
    /**
     * Activity of the fragment shown last; choose and the flag test look up dialog fragments in
     * its fragment manager.
     */
    private FragmentActivity activity;
    /**
     * View of the fragment shown last, overwritten by host; tests that open a form after the list
     * keep the list's view in a local and restore it.
     */
    private View root;

    @Test
    public void reviewsShowSummaryRowsAndOwnReviewInPrompt() throws Exception {
        signIn(user("ann", null));
        // Two users post one review each, rated 5 and 2, so the summary should read (5 + 2) / 2 =
        // 3.5 over 2 reviews.
        post(create, null, 5, "Boils fast");
        signIn(user("bob", null));
        post(create, null, 2, "Leaks");
        showReviews("2");
        assertEquals("3.5 based on 2 reviews", text(root, R.id.ratings_summary_title));
        // The summary list holds five rows even though only two reviews exist.
        assertEquals(5, ((RecyclerView) root.findViewById(R.id.ratings_summary_list)).getAdapter().getItemCount());
        // row binds a holder for the review with that text so its stars can be read.
        assertEquals(5f, stars(row("Boils fast"), R.id.row_comment_rating_bar), 0);
        // The signed-in user has a review, so the prompt shows that review's name and stars with
        // its actions and hides the add button.
        waitFor(() -> shown(R.id.ratings_prompt_actions));
        assertEquals("bob", text(root, R.id.ratings_prompt_name));
        assertEquals(2f, stars(root, R.id.ratings_prompt_rating), 0);
        assertFalse(shown(R.id.ratings_prompt_add));
    }

    @Test
    public void writingAReviewPostsTextStarsAndTitleAndFillsThePrompt() throws Exception {
        signIn(user("bob", null));
        // No reviews exist yet, so the wait is for the summary to mention 0.
        showReviews("0");
        // open replaces root with the form, so the list's view is kept for later.
        View preview = root;
        View form = open(create, null);
        // The post button starts disabled; type waits for it to turn enabled.
        assertFalse(form.findViewById(R.id.new_comment_post_holder).isEnabled());
        // In the reviews variant the plain comment field is hidden, and the text goes into the
        // rating text field.
        assertEquals(View.GONE, form.findViewById(R.id.new_comment_comment_holder).getVisibility());
        send(form, 4, "Good value");
        // send cleared the list beforehand, so a successful post yields exactly commentPosted
        // followed by closeNewCommentPressed.
        assertEquals(List.of(VFActionType.commentPosted, closeNewCommentPressed), actions);
        root = preview;
        // A single 4-star review averages to 4.0.
        waitFor(() -> shown(R.id.ratings_prompt_actions) && text(root, R.id.ratings_summary_title).startsWith("4.0 based on 1"));
        // The stored review carries the stars as rating and the product title in its metadata.
        JsonObject held = backend.content.itemWith("Good value");
        assertEquals(4, held.get("rating").getAsInt());
        assertEquals("Kettle", held.getAsJsonObject("metadata").get("origin_title").getAsString());
    }

    @Test
    public void editKeepsTheStarsShownAndReplyGoesUnderTheReview() throws Exception {
        signIn(user("bob", null));
        String id = post(create, null, 2, "Leaks");
        // Editing loads the existing review into the form; the wait confirms the text has arrived
        // before the stars are read.
        View form = open(edit, id);
        waitFor(() -> text(form, R.id.new_comment_rating_text).equals("Leaks"));
        assertEquals(2f, stars(form, R.id.new_comment_rating), 0);
        // Stars of 0 leave the rating bar as loaded, so the edit keeps 2 stars and changes only
        // the text.
        send(form, 0, "Leaks a little");
        assertEquals("2", f(id, "rating"));
        assertEquals("Leaks a little", f(id, "content"));
        assertEquals("true", f(id, "is_edited"));

        signIn(user("ann", null));
        // A different user replies with the review's uuid as the parent, and replies carry no
        // stars.
        post(reply, id, 0, "Try the seal");
        // The reply ends with replyPosted followed by closeNewCommentPressed, so replyPosted is
        // second to last.
        assertEquals(VFActionType.replyPosted, actions.get(actions.size() - 2));
        assertEquals("1", f(id, "total_direct_replies"));
    }

    @Test
    public void likeDislikeAndFlagGoToTheReviewsEndpoints() throws Exception {
        signIn(user("ann", null));
        String id = post(create, null, 5, "Boils fast");
        signIn(user("bob", null));
        // The viewer is not the review's author.
        showReviews("1");
        row("Boils fast").findViewById(R.id.row_comment_like_image).performClick();
        waitFor(() -> f(id, "total_likes").equals("1"));
        // A dislike on the same review replaces the like, so likes fall back to 0 as dislikes
        // reach 1.
        row("Boils fast").findViewById(R.id.row_comment_dislike_image).performClick();
        waitFor(() -> f(id, "total_dislikes").equals("1") && f(id, "total_likes").equals("0"));
        choose("Boils fast", StringKey.flagAction);
        // Choosing flag opens the report dialog, found under its fragment tag.
        View report = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("reportFragment")).getView();
        tap(report.findViewById(R.id.report_content_start_button));
        ViewGroup reasons = report.findViewById(R.id.report_content_list_list);
        // Reasons load after the start button is tapped; the one at index 1 is chosen, so at least
        // two children must exist.
        waitFor(() -> reasons.getChildCount() > 1);
        reasons.getChildAt(1).performClick();
        tap(report.findViewById(R.id.report_content_chosen_button));
        waitFor(() -> backend.content.item(id).getAsJsonObject("flags").size() == 1);
        // Besides the stored flag, the request path must sit under the live reviews prefix and end
        // with that review's flag route.
        assertTrue(backend.received.stream().anyMatch(r -> r.getPath().startsWith("/v1/livereviews/") && r.getPath().endsWith("/reviews/" + id + "/flag")));
    }

    @Test
    public void guestTapsAskToLogInAndChangeNothingThenSignInOffersWrite() throws Exception {
        signIn(user("ann", null));
        String id = post(create, null, 5, "Boils fast");
        // The author logs out so the rest runs as a guest.
        DorvoLia.auth().logout();
        showReviews("1");
        View preview = root;
        // A guest sees the write-review text on the add button.
        assertEquals(t(StringKey.writeReview), text(root, R.id.ratings_prompt_add_text));
        // Three guest taps follow: add, like and post. Each must raise an auth prompt and change
        // nothing.
        click(R.id.ratings_prompt_add);
        row("Boils fast").findViewById(R.id.row_comment_like_image).performClick();
        View form = open(create, null);
        tap(type(form, "Guest words"));
        List<VFAuthPromptType> prompts = new ArrayList<>();
        data.forEach(d -> prompts.add(d.getAuthPromptType()));
        // Prompts arrive in tap order: header for the add button, then like, then postContent for
        // the post.
        assertEquals(List.of(VFAuthPromptType.header, VFAuthPromptType.like, VFAuthPromptType.postContent), prompts);
        assertEquals("0", f(id, "total_likes"));
        // Only the author's earlier post reached the reviews route; the guest's post was never
        // sent.
        assertEquals(1, backend.received.stream().filter(r -> r.getPath().endsWith("/reviews")).count());

        // The form replaced root, so the list's view is restored before signing in.
        root = preview;
        signIn(user("bob", null));
        // The prompt switches to the new user after sign-in without the list being shown again.
        waitFor(() -> "bob".equals(text(root, R.id.ratings_prompt_name)));
        click(R.id.ratings_prompt_add);
        // Signed in, add reports a new-comment action of type create as the fourth item, after the
        // three prompts.
        assertEquals(create, data.get(3).getNewCommentAction().type);
        // This user has no review yet, so the own-review actions stay hidden.
        assertFalse(shown(R.id.ratings_prompt_actions));
    }

    @Test
    public void rejectedReviewReopensTheFormWithoutBanNotice() throws Exception {
        AccountRoutes.User bob = user("bob", null);
        signIn(bob);
        // The ban is set after sign-in, so the backend rejects the post.
        bob.banLevel = "comment";
        View form = open(create, null);
        View button = type(form, "Leaks");
        tap(button);
        // The button becomes enabled again once the rejected post returns.
        waitFor(button::isEnabled);
        // No posted or close action is reported; the form keeps its rating section and shows no
        // ban notice.
        assertTrue(actions.isEmpty());
        assertEquals(View.VISIBLE, form.findViewById(R.id.new_comment_rating_holder).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.new_comment_banned).getVisibility());
    }

    @Test
    public void deletingOwnReviewFromThePromptOffersWriteAgainAndUpdatesSummary() throws Exception {
        signIn(user("ann", null));
        post(create, null, 4, "Fine");
        signIn(user("bob", null));
        // The signed-in user's own review is rated 2, alongside another user's review rated 4.
        String id = post(create, null, 2, "Leaks");
        showReviews("2");
        waitFor(() -> shown(R.id.ratings_prompt_actions));
        // Removing from the prompt deletes the review, and the summary then averages only the
        // remaining 4-star review.
        click(R.id.ratings_prompt_actions_remove);
        waitFor(() -> shown(R.id.ratings_prompt_add) && text(root, R.id.ratings_summary_title).equals("4.0 based on 1 reviews"));
        assertFalse(shown(R.id.ratings_prompt_actions));
        // The backend keeps the review with state deleted.
        assertEquals("deleted", f(id, "state"));
        // The list still reports two items after the deletion.
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.preview_comments_list)).getAdapter().getItemCount());
    }

    @Test
    public void moderatorSpamsPicksPinsAndDisablesReviews() throws Exception {
        signIn(user("ann", null));
        // A normal user writes one review to be marked as spam and another to be picked, pinned
        // and disabled.
        String spam = post(create, null, 1, "Buy pills");
        String good = post(create, null, 5, "Boils fast");
        // Signed in with the moderator role, the row options offer moderation actions.
        signIn(user("mia", "moderator"));
        showReviews("2");
        // Each choice is confirmed by polling the backend field it changes.
        choose("Buy pills", StringKey.spam);
        waitFor(() -> f(spam, "state").equals("spam"));
        choose("Boils fast", StringKey.editorPick);
        waitFor(() -> f(good, "is_picked").equals("true"));
        choose("Boils fast", StringKey.pin);
        waitFor(() -> f(good, "is_pinned").equals("true"));
        choose("Boils fast", StringKey.disable);
        waitFor(() -> f(good, "state").equals("disabled"));
    }

    /** Writes through the write screen as the signed-in user; returns the stored review's uuid. */
    private String post(VFNewCommentActionType type, String id, int stars, String text) throws InterruptedException {
        // The text must be unique among stored items, since the uuid is looked up by that text.
        send(open(type, id), stars, text);
        return backend.content.itemWith(text).get("content_uuid").getAsString();
    }

    /** Opens the write screen for reviews as the host does on writeNewCommentPressed. */
    private View open(VFNewCommentActionType type, String id) {
        // Without an id the action targets nothing; with one it names the review being edited or
        // replied to.
        VFNewCommentAction action = id == null ? new VFNewCommentAction(type) : new VFNewCommentAction(type, UUID.fromString(id));
        // The id matches the one showReviews embeds, so both screens work on the same product's
        // reviews.
        VFNewCommentFragment f = new VFNewCommentFragmentBuilder(action, "product-1", article, settings())
                .containerType(VFCommentsContainerType.reviews).build();
        return host(f);
    }

    /** Sets the stars (0 leaves them), types the text once the form is ready, posts and waits. */
    private void send(View form, int stars, String text) throws InterruptedException {
        // Clearing the lists here means later waits and assertions see only this post's actions.
        actions.clear();
        data.clear();
        // Stars of 0 or less skip the bar, keeping whatever rating the form loaded.
        if (stars > 0) ((RatingBar) form.findViewById(R.id.new_comment_rating)).setRating(stars);
        tap(type(form, text));
        // closeNewCommentPressed marks a successful post; the rejected-post test shows it is not
        // raised when the backend refuses.
        waitFor(() -> actions.contains(closeNewCommentPressed));
    }

    /** Types the text and returns the post button once the form has loaded its container. */
    private View type(View form, String text) throws InterruptedException {
        ((EditText) form.findViewById(R.id.new_comment_rating_text)).setText(text);
        View button = form.findViewById(R.id.new_comment_post_holder);
        // Waiting on isEnabled covers both the typed text and the loaded container.
        waitFor(button::isEnabled);
        return button;
    }

    /** Embeds the product's reviews as a host does and waits for the summary of `total` reviews. */
    private void showReviews(String total) throws InterruptedException {
        actions.clear();
        data.clear();
        host(new VFPreviewCommentsFragmentBuilder("product-1", article, settings()).containerType(VFCommentsContainerType.reviews).build());
        // The total is matched as text with contains, so "1" would also match "based on 10".
        waitFor(() -> text(root, R.id.ratings_summary_title).contains("based on " + total));
    }

    private View host(Fragment f) {
        // Only these two fragment types are handled; the else branch casts any other fragment to
        // the preview list.
        if (f instanceof VFNewCommentFragment) ((VFNewCommentFragment) f).setActionCallback(this::action);
        else ((VFPreviewCommentsFragment) f).setActionCallback(this::action);
        activity = show(f);
        // root and the return value both take the fragment's view, which getView returns as null
        // if none exists yet.
        return root = f.getView();
    }

    /**
     * Records the type and data in one step, keeping both lists aligned by index.
     */
    private void action(VFActionType type, VFActionData d) {
        actions.add(type);
        data.add(d);
    }

    private static VFSettings settings() {
        return new VFSettings(new VFColors(Color.BLUE, Color.CYAN));
    }

    /** Taps a VFButton, whose click listener sits on its inner background. */
    private static void tap(View button) {
        button.findViewById(R.id.button_background).performClick();
    }

    /** The review's row, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private View row(String text) throws InterruptedException {
        RecyclerView list = root.findViewById(R.id.preview_comments_list);
        // The unchecked cast lets createViewHolder and bindViewHolder take a plain ViewHolder.
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        AtomicReference<View> row = new AtomicReference<>();
        waitFor(() -> {
            for (int i = 0; i < a.getItemCount(); i++) {
                // Only positions of view type 0 are bound as review rows; other positions are
                // skipped.
                if (a.getItemViewType(i) != 0) continue;
                // A fresh holder is built and bound for each position, so rows that are off screen
                // can be found too.
                RecyclerView.ViewHolder h = a.createViewHolder(list, 0);
                a.bindViewHolder(h, i);
                // If two rows share the text, the later one is returned.
                if (text(h.itemView, R.id.row_comment_content).equals(text)) row.set(h.itemView);
            }
            return row.get() != null;
        });
        return row.get();
    }

    /** Opens the row's options and taps the one titled by the key. */
    private void choose(String text, StringKey option) throws InterruptedException {
        row(text).findViewById(R.id.row_comment_options).performClick();
        AtomicReference<View> item = new AtomicReference<>();
        waitFor(() -> {
            DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bottomPicker");
            ViewGroup list = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.bottom_picker_list);
            for (int k = 0; list != null && k < list.getChildCount(); k++) {
                View h = list.getChildAt(k).findViewById(R.id.row_bottom_picker_holder);
                // Options are matched by content description against the translated key, not by
                // position.
                if (t(option).equals(String.valueOf(h.getContentDescription()))) item.set(h);
            }
            return item.get() != null;
        });
        item.get().performClick();
        // Waiting for the picker to close makes sure the choice was handled before the test goes
        // on.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("bottomPicker") == null);
    }

    private void click(int id) {
        root.findViewById(id).performClick();
    }

    private static float stars(View v, int id) {
        return ((RatingBar) v.findViewById(id)).getRating();
    }

    /** A field of the review as the backend holds it. */
    private String f(String id, String field) {
        // Every field is read as a string, so counts and flags compare as "1" or "true".
        return backend.content.item(id).get(field).getAsString();
    }

    private boolean shown(int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Uses the translations currently loaded, so assertions match whatever language the service
     * returns.
     */
    private static String t(StringKey key) {
        return DorvoLia.translationsService.getLocalizedString(key);
    }
}
