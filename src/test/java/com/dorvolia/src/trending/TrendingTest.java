/*
 * Robolectric UI tests for the vertical and carrousel trending fragments. Each test seeds activity
 * by signing in and posting comments to article conversations through the live comments service,
 * shows a fragment and waits for its list to load. It then checks the row count and order, the ad
 * row, the empty state, or the action sent when a row is tapped. Taps reach the fragment's action
 * callback, which stores the action data in pressed for the assertions.
 */
package com.dorvolia.src.trending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.SdkTestBase;
import com.dorvolia.src.fragments.trending.VFCarrouselTrendingFragment;
import com.dorvolia.src.fragments.trending.VFVerticalTrendingFragment;
import com.dorvolia.src.interfaces.VFAdInterface;
import com.dorvolia.src.model.local.VFActionData;
import com.dorvolia.src.model.local.VFActionType;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFTrendingSortType;
import com.dorvolia.src.model.network.authentication.login.LoginResponse;
import com.dorvolia.src.model.network.comments.commentContainerById.CommentContainerByIdResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.auth.VFAuthService;
import com.dorvolia.src.services.liveComments.VFLiveCommentsService;
import com.dorvolia.src.fragments.base.VFFragment;
import com.galveren.dorvolia.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

public class TrendingTest extends SdkTestBase {
    private VFSettings settings() {
        return new VFSettings(new VFColors(Color.BLUE, Color.CYAN));
    }
    /**
     * JUnit creates a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<VFActionData> pressed = new ArrayList<>();

    @Test
    public void verticalListsMostActiveConversationsSkipsCurrentAndAddsAd() throws Exception {
        // article-here has the most comments but is the fragment's current article, so only
        // article-b (3) and article-a (2) are expected, busiest first.
        signIn();
        comment("article-a", 2);
        comment("article-b", 3);
        comment("article-here", 4);
        VFVerticalTrendingFragment fragment = VFVerticalTrendingFragment.newInstance("article-here", "Trending", 5, 7, 48, VFTrendingSortType.comments, settings());
        fragment.setActionCallback((type, data) -> { if (type == VFActionType.trendingArticlePressed) pressed.add(data); });
        FrameLayout ad = new FrameLayout(DorvoLia.context);
        // The host's ad callbacks return fixed positions and always the same empty layout; the
        // test checks only that a row of another view type appears after see more and that the
        // backend ingested a trackAd event.
        fragment.setAdInterface(new VFAdInterface() {
            public int getFirstAdPosition(VFFragment f) { return 0; }
            public int getAdInterval(VFFragment f) { return 0; }
            public android.view.ViewGroup generateAd(VFFragment f, int index) { return ad; }
        });
        // The root view is searched so later lookups find any view of the shown hierarchy.
        View root = show(fragment).findViewById(R.id.trending_vertical_list).getRootView();
        RecyclerView list = root.findViewById(R.id.trending_vertical_list);
        // The list is checked only once the loading indicator is gone, that is, once the trending
        // request has been answered.
        waitFor(() -> root.findViewById(R.id.trending_vertical_loading).getVisibility() == View.GONE);
        assertEquals(2, list.getAdapter().getItemCount());
        // See more adds one row, the third, which the view-type check below takes to be the ad.
        root.findViewById(R.id.trending_vertical_see_more).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        // The view holder at position 1 exists only after layout, so the test waits for it before
        // reading row texts or clicking.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Title article-b", title(list, 0, R.id.row_trending_vertical_title));
        assertEquals("Title article-a", title(list, 1, R.id.row_trending_vertical_title));
        assertTrue(list.getAdapter().getItemViewType(2) != list.getAdapter().getItemViewType(1));
        assertTrue(backend.accounts.ingested().toString().contains("trackAd"));
        // Tapping the row's holder view must send trendingArticlePressed with the article's
        // container id and the metadata given when its comments were posted.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.row_trending_vertical_holder).performClick();
        assertEquals("article-a", pressed.get(0).getTrendingPressedAction().containerId);
        assertEquals("https://news.example.com/article-a", pressed.get(0).getTrendingPressedAction().articleMetadata.getUrl().toString());
    }

    @Test
    public void carrouselShowsConversationsAndTapReachesHost() throws Exception {
        signIn();
        comment("article-a", 1);
        // No current article is passed, so nothing is skipped and the one commented article gives
        // one row with the empty view hidden.
        VFCarrouselTrendingFragment fragment = VFCarrouselTrendingFragment.newInstance(null, "Active", 5, null, 48, VFTrendingSortType.comments, settings());
        // This callback records every action type, so the assertion takes the first recorded
        // action to be the press.
        fragment.setActionCallback((type, data) -> pressed.add(data));
        View root = show(fragment).findViewById(R.id.trending_carrousel_list).getRootView();
        RecyclerView list = root.findViewById(R.id.trending_carrousel_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.trending_carrousel_empty).getVisibility());
        assertEquals("Title article-a", title(list, 0, R.id.row_trending_carrousel_title));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_trending_carrousel_holder).performClick();
        assertEquals("article-a", pressed.get(0).getTrendingPressedAction().containerId);
    }

    @Test
    public void bothShowTheEmptyStateWithoutRecentActivity() throws Exception {
        // This test neither signs in nor posts comments, so both fragments must end with no rows
        // and their empty views visible.
        View vertical = show(VFVerticalTrendingFragment.newInstance(null, "Trending", 5, 7, 48, VFTrendingSortType.comments, settings())).findViewById(R.id.trending_vertical_list).getRootView();
        View carrousel = show(VFCarrouselTrendingFragment.newInstance(null, "Active", 5, 7, 48, VFTrendingSortType.comments, settings())).findViewById(R.id.trending_carrousel_list).getRootView();
        waitFor(() -> vertical.findViewById(R.id.trending_vertical_empty).getVisibility() == View.VISIBLE
                && carrousel.findViewById(R.id.trending_carrousel_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) vertical.findViewById(R.id.trending_vertical_list)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) carrousel.findViewById(R.id.trending_carrousel_list)).getAdapter().getItemCount());
    }

    private String title(RecyclerView list, int position, int id) {
        // Throws if the holder at that position is not laid out, so callers wait for it first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private void signIn() throws Exception {
        backend.accounts.register("Alice", "alice@example.com", "pw", null);
        boolean[] done = {false};
        DorvoLia.auth().login("alice@example.com", "pw", new VFAuthService.LoginCallback() {
            public void onSuccess(LoginResponse r) { done[0] = true; }
            // onError does nothing, so only a successful login ends the wait.
            public void onError(NetworkError e) { }
        });
        waitFor(() -> done[0]);
    }

    /** Posts `count` comments to the conversation of the article `id`, as the host's readers do. */
    private void comment(String id, int count) throws Exception {
        UUID site = UUID.fromString(DorvoLia.siteUUID);
        CommentContainerByIdResponse[] c = {null};
        // The article's comment container on the site is fetched first, because comments are
        // posted to its contentContainerUUID.
        DorvoLia.liveComments().getCommentContainer(site, id, null, new VFLiveCommentsService.CommentContainerCallback() {
            public void onSuccess(CommentContainerByIdResponse r) { c[0] = r; }
            public void onError(NetworkError e) { }
        });
        waitFor(() -> c[0] != null);
        // The title and URL given here are what the trending rows show and what a tap returns, as
        // the tests assert.
        VFArticleMetadata metadata = new VFArticleMetadata("https://news.example.com/" + id, "Title " + id, null, "https://news.example.com/" + id + ".png");
        int[] posted = {0};
        // All comments are sent without waiting between them; failures are not counted, so the
        // wait ends only when every one has succeeded.
        for (int k = 0; k < count; k++) {
            DorvoLia.liveComments().createComment(site, UUID.fromString(c[0].contentContainerUUID), metadata, "Comment " + k, null, new VFLiveCommentsService.CreateCommentCallback() {
                public void onSuccess(ResponseBody body) { posted[0]++; }
                public void onError(NetworkError e) { }
            });
        }
        waitFor(() -> posted[0] == count);
    }
}
