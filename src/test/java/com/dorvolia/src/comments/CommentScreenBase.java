/*
 * A comment section for one article, embedded as a host would embed it, with steps for working on
 * its rows and options picker. showComments shows a preview comments fragment for ARTICLE with
 * syndication key KEY and keeps its activity and root for row, find and the picker steps. post
 * creates a comment through the SDK service in two chained calls: it fetches the article's
 * container, then creates the comment in it. The options picker is the fragment tagged
 * "bottomPicker", and its titles are read from each row's content description. stored and
 * assertHeld read the backend's copy to check what reached the server.
 */
package com.dorvolia.src.comments;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.SdkTestBase;
import com.dorvolia.src.fragments.previewcomments.VFPreviewCommentsFragment;
import com.dorvolia.src.fragments.previewcomments.VFPreviewCommentsFragmentBuilder;
import com.dorvolia.src.model.local.VFActionData;
import com.dorvolia.src.model.local.VFActionType;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.authentication.login.LoginResponse;
import com.dorvolia.src.model.network.comments.commentContainerById.CommentContainerByIdResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.auth.VFAuthService;
import com.dorvolia.src.services.liveComments.VFLiveCommentsService;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.stubs.AccountRoutes;
import com.galveren.dorvolia.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;

/** A comment section of one article embedded as a host does, with row and options-picker steps. */
public abstract class CommentScreenBase extends SdkTestBase {
    /**
     * Used both by post and by showComments, so comments posted here appear in the shown section.
     */
    protected static final String ARTICLE = "article-7";
    /**
     * Sent as the syndication key on each service call and on the fragment; CommentActionsTest
     * expects it as the flag request's X-Request-Signature header.
     */
    protected static final String KEY = "syndication-key-7";
    protected final VFArticleMetadata article = new VFArticleMetadata("https://news.example.com/a7", "Dams", "Notes", "https://news.example.com/a7.png");
    protected final List<VFActionData> authPrompts = new ArrayList<>();
    protected FragmentActivity activity;
    protected View root;

    /** Changes a bootstrap setting of the site on the backend and lets the SDK reload it. */
    protected void siteSetting(String name, int value) throws InterruptedException {
        // The old response is compared by reference, so the wait ends as soon as the reload stores
        // a new object, even if its content is unchanged.
        Object old = DorvoLia.bootstrapService.getBootstrapResponse();
        backend.accounts.settings(DOMAIN).addProperty(name, value);
        DorvoLia.bootstrapService.initializeConfig();
        waitFor(() -> DorvoLia.bootstrapService.getBootstrapResponse() != old);
    }

    /** Posts a comment as the signed-in user through the SDK's service; returns its uuid. */
    protected String post(String text) throws InterruptedException {
        // createComment needs the container's uuid, so the container fetch must finish first.
        AtomicReference<CommentContainerByIdResponse> c = new AtomicReference<>();
        DorvoLia.liveCommentsService.getCommentContainer(UUID.fromString(SITE), ARTICLE, KEY, new VFLiveCommentsService.CommentContainerCallback() {
            public void onSuccess(CommentContainerByIdResponse r) { c.set(r); }
            public void onError(NetworkError e) { }
        });
        waitFor(() -> c.get() != null);
        AtomicReference<String> id = new AtomicReference<>();
        DorvoLia.liveCommentsService.createComment(UUID.fromString(SITE), UUID.fromString(c.get().contentContainerUUID), article, text, KEY, new VFLiveCommentsService.CreateCommentCallback() {
            public void onSuccess(ResponseBody r) {
                try {
                    // The response body is read as JSON for "content_uuid"; a read or parse
                    // failure becomes an AssertionError inside the callback.
                    id.set(new JsonParser().parse(r.string()).getAsJsonObject().get("content_uuid").getAsString());
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            // An error leaves id null, so only a successful create ends the wait below.
            public void onError(NetworkError e) { }
        });
        waitFor(() -> id.get() != null);
        return id.get();
    }

    /** Embeds the comment section as a host does, collecting its auth prompts. */
    protected void showComments() {
        // Built with ARTICLE, the article metadata and blue and cyan colors; the callback records
        // only authPressed actions.
        VFPreviewCommentsFragment f = new VFPreviewCommentsFragmentBuilder(ARTICLE, article, new VFSettings(new VFColors(Color.BLUE, Color.CYAN))).syndicationKey(KEY).build();
        f.setActionCallback((type, data) -> {
            if (type == VFActionType.authPressed) authPrompts.add(data);
        });
        activity = show(f);
        root = f.getView();
    }

    /** The laid-out row showing the text, once there is one. */
    protected View row(String text) throws InterruptedException {
        waitFor(() -> find(text) != null);
        return find(text);
    }

    /**
     * Only laid-out children are searched, so a row scrolled out of view counts as missing.
     * Children without a content view are skipped, and the first exact match wins.
     */
    protected View find(String text) {
        ViewGroup list = root.findViewById(R.id.preview_comments_list);
        for (int k = 0; k < list.getChildCount(); k++) {
            TextView t = list.getChildAt(k).findViewById(R.id.row_comment_content);
            if (t != null && t.getText().toString().equals(text)) return list.getChildAt(k);
        }
        return null;
    }

    /** Taps the row's options and returns the titles the bottom picker shows, then closes it. */
    protected List<String> options(String text) throws InterruptedException {
        List<String> titles = openOptions(text);
        // Closing the picker by tapping its background, then waiting until it is removed, keeps
        // the next picker lookup from finding this one.
        activity.getSupportFragmentManager().findFragmentByTag("bottomPicker").getView()
                .findViewById(R.id.bottom_picker_background).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("bottomPicker") == null);
        return titles;
    }

    /** Opens the row's options and taps the one titled by the key. */
    protected void choose(String text, StringKey option) throws InterruptedException {
        // The titles list is built in adapter order, so its index is the picker position. An
        // option that is not offered fails with its localized title.
        int at = openOptions(text).indexOf(t(option));
        if (at < 0) throw new AssertionError(t(option) + " not offered");
        item(picker(), at).findViewById(R.id.row_bottom_picker_holder).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("bottomPicker") == null);
    }

    private List<String> openOptions(String text) throws InterruptedException {
        row(text).findViewById(R.id.row_comment_options).performClick();
        List<String> titles = new ArrayList<>();
        // At least one row must be laid out before reading; then every adapter item is read
        // through item, including items not on screen.
        waitFor(() -> picker() != null && picker().getChildCount() > 0);
        for (int k = 0; k < picker().getAdapter().getItemCount(); k++) {
            // String.valueOf turns a missing description into "null" instead of throwing.
            titles.add(String.valueOf(item(picker(), k).findViewById(R.id.row_bottom_picker_holder).getContentDescription()));
        }
        return titles;
    }

    private RecyclerView picker() {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bottomPicker");
        // Null while the picker is absent or before its view is created, which lets the waits poll
        // it.
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.bottom_picker_list);
    }

    /** The row at the position as its adapter binds it, laid out or not (lists scroll). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static View item(RecyclerView list, int position) {
        // A new holder is created and bound for the position, so the returned view is not attached
        // to the list; clicks on it run the listeners the adapter bound.
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    protected String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits until the row of the comment shows the value in the view, as the live updates settle. */
    protected void assertShows(String comment, int id, String value) throws InterruptedException {
        // Views that are not TextViews are reported as "shown" or "hidden" by isShown, so value
        // may be one of those words.
        AtomicReference<String> shown = new AtomicReference<>();
        try {
            waitFor(() -> {
                View r = find(comment), v = r == null ? null : r.findViewById(id);
                if (v == null) return false;
                shown.set(v instanceof TextView ? ((TextView) v).getText().toString() : v.isShown() ? "shown" : "hidden");
                return value.equals(shown.get());
            });
        } catch (AssertionError e) {
            // If the wait ends with an AssertionError, the last value seen is compared instead, so
            // a failure names what the row showed.
            assertEquals(value, shown.get());
        }
    }

    /**
     * Localized titles are what the picker rows carry as content descriptions, so options and
     * choose match on them.
     */
    protected static String t(StringKey key) {
        return DorvoLia.translationsService.getLocalizedString(key);
    }

    /** The comment as the backend now holds it, with its flags (user uuid → reason). */
    protected JsonObject stored(String id) {
        return backend.content.item(id);
    }

    protected void assertHeld(String id, String field, Object value) throws InterruptedException {
        // Values are compared as strings, so 1 and "1" both match; the final assertEquals reports
        // both values if they still differ.
        waitFor(() -> String.valueOf(value).equals(stored(id).get(field).getAsString()));
        assertEquals(String.valueOf(value), stored(id).get(field).getAsString());
    }
}
