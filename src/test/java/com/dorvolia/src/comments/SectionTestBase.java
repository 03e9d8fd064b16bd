/*
 * Holds the shared state and steps of the comment-section tests: a fixed article with id ARTICLE,
 * settings rebuilt before each test, the host actions seen so far, and the root view of the screen
 * shown last. Backend calls go straight over HTTP with OkHttp and log in as the given user on each
 * call to get a bearer token, so a test can act as users other than the one signed into the SDK.
 * The row readers create and bind a fresh view holder from the list's adapter for each item,
 * rather than reading the RecyclerView's laid-out children, so rows off screen are read too.
 */
package com.dorvolia.src.comments;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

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
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.auth.VFAuthService;
import com.dorvolia.stubs.AccountRoutes;
import com.galveren.dorvolia.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shared steps of the comment-section tests: users, requests made as another user straight
 * against the backend, and reading the section a host shows.
 */
abstract class SectionTestBase extends SdkTestBase {
    static final String ARTICLE = "article-42";
    final VFArticleMetadata article = new VFArticleMetadata("https://news.example.com/a42", "Rates rise", "Markets", "https://news.example.com/a42.png");
    VFSettings settings;
    /**
     * actions and actionData are appended together by each host callback, so index i of one list
     * describes the same action as index i of the other.
     */
    final List<String> actions = new ArrayList<>();
    final List<VFActionData> actionData = new ArrayList<>();
    /**
     * Set when a screen is shown; the text, click and row helpers all read from it, so they work
     * only after open or a subclass's own show step.
     */
    View root;

    @Before
    public void makeSettings() {
        // Built in @Before so every test starts from new settings.
        settings = new VFSettings(new VFColors(Color.BLUE, Color.CYAN));
    }

    /** Calls the backend as `u` (null: anonymous) and returns the JSON answer. */
    JsonObject call(AccountRoutes.User u, String method, String path, String json) throws Exception {
        // token(u) goes through call with a null user, so every authenticated call first makes a
        // login request.
        Request.Builder b = new Request.Builder().url(backend.baseUrl() + path);
        if (u != null) b.header("Authorization", "Bearer " + token(u));
        // A null json sends no body, as OkHttp requires for GET; any other call gets an
        // application/json body.
        b.method(method, json == null ? null : RequestBody.create(json, MediaType.get("application/json")));
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            String body = r.body().string();
            // An empty reply becomes an empty JsonObject, so callers always get an object to
            // query, for example with has("error_code").
            return body.isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
        }
    }

    private String token(AccountRoutes.User u) throws Exception {
        // Logs in with session=false under the lowercased DOMAIN path and reads access_token;
        // email and password are put into the JSON as is, so they must not contain quotes.
        JsonObject login = call(null, "POST", "/v2/" + DOMAIN.toLowerCase() + "/users/login?session=false",
                "{\"username\":\"" + u.email + "\",\"password\":\"" + u.password + "\"}");
        return login.get("access_token").getAsString();
    }

    String lc(String rest) {
        // Example: lc("abc/comments") gives "/v4/livecomments/" + SITE + "/abc/comments".
        return "/v4/livecomments/" + SITE + "/" + rest;
    }

    /** The article's container uuid; the backend creates the container if it is new. */
    String container() throws Exception {
        // lc("") ends in a slash, which the regex strips so the POST goes to /v4/livecomments/ +
        // SITE; posting the same container_id again returns the same uuid, which the tests compare
        // across calls.
        return call(null, "POST", lc("").replaceAll("/$", ""), "{\"container_id\":\"" + ARTICLE + "\"}")
                .get("content_container_uuid").getAsString();
    }

    /** Posts a comment (or a reply to `parent`) as `u`; returns its uuid. */
    String comment(AccountRoutes.User u, String parent, String text) throws Exception {
        String c = container();
        // With a parent the path becomes .../comments/<parent>, which posts a reply; the text goes
        // into the JSON unescaped.
        return call(u, "POST", lc(c + "/comments" + (parent == null ? "" : "/" + parent)),
                "{\"content\":\"" + text + "\",\"metadata\":{\"origin_url\":\"https://news.example.com/a42\"}}")
                .get("content_uuid").getAsString();
    }

    VFPreviewCommentsFragmentBuilder section() {
        return new VFPreviewCommentsFragmentBuilder(ARTICLE, article, settings);
    }

    /** Shows the section with a host action callback and waits for its rows. */
    VFPreviewCommentsFragment open(VFPreviewCommentsFragment f) throws InterruptedException {
        f.setActionCallback((type, data) -> {
            actions.add(type.name());
            actionData.add(data);
        });
        root = show(f).findViewById(android.R.id.content);
        // The header count reads like "(2)" once the section has loaded, so a leading "(" marks it
        // as ready.
        waitFor(() -> text(R.id.preview_comments_count).startsWith("("));
        return f;
    }

    String text(int id) {
        return text(root, id);
    }

    int rows() {
        RecyclerView list = root.findViewById(R.id.preview_comments_list);
        // Counts every adapter item, not only comment rows.
        return list.getAdapter().getItemCount();
    }

    /** The comment rows, top to bottom, bound as the list binds them. */
    @SuppressWarnings("unchecked")
    List<View> rowViews() {
        RecyclerView list = root.findViewById(R.id.preview_comments_list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            // Only items of view type 0 count as comment rows; every other type is skipped.
            if (a.getItemViewType(i) != 0) continue;
            // A new holder is created and bound for each position, so rows are read as the adapter
            // binds them even when they are not on screen.
            RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            out.add(h.itemView);
        }
        return out;
    }

    static String text(View v, int id) {
        return String.valueOf(((TextView) v.findViewById(id)).getText());
    }

    /** The comment texts shown, without the "Replying to" line of replies. */
    List<String> shown() {
        List<String> out = new ArrayList<>();
        // The (?s) pattern removes everything up to the last newline, so "Replying to bob\nThey
        // won't" becomes "They won't".
        for (View v : rowViews()) out.add(text(v, R.id.row_comment_content).replaceAll("(?s).*\n", ""));
        return out;
    }

    /** The bound row showing `content`. */
    View row(String content) {
        // Matches by suffix so reply rows, whose content begins with a "Replying to" line, are
        // found too; the first matching row wins.
        for (View v : rowViews()) if (text(v, R.id.row_comment_content).endsWith(content)) return v;
        throw new AssertionError("no row " + content);
    }

    boolean got(VFActionType type) {
        // True if the action was recorded at any point in the test, not only last.
        return actions.contains(type.name());
    }

    void click(int id) {
        root.findViewById(id).performClick();
    }
}
