/*
 * Tests of the preview comment section's listing and its hooks for the host. The listing covers
 * the count, pagination and reply expansion, the featured tab for editor picks, and the sort
 * orders. The tests also check that the container is created on first view and that the minimum
 * SDK version gates the section. Host hooks cover ads, layout and customization callbacks, theme,
 * and host actions. Comments, likes and picks are set up as given users through backend calls
 * before the section opens, and the rows are then read in order through shown(). section, open,
 * click, rows, shown, comment, call and lc are inherited from SectionTestBase.
 */
package com.dorvolia.src.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.fragments.base.VFFragment;
import com.dorvolia.src.fragments.bottompicker.BottomPickerFragment;
import com.dorvolia.src.fragments.previewcomments.VFPreviewCommentsFragment;
import com.dorvolia.src.interfaces.VFAdInterface;
import com.dorvolia.src.model.local.VFActionType;
import com.dorvolia.src.model.local.VFAuthPromptType;
import com.dorvolia.src.model.local.VFCustomViewType;
import com.dorvolia.src.model.local.VFNewCommentAction;
import com.dorvolia.src.model.local.VFTheme;
import com.dorvolia.stubs.AccountRoutes;
import com.galveren.dorvolia.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentSectionTest extends SectionTestBase {

    @Test
    public void sectionShowsCountPagesAndExpandsReplies() throws Exception {
        AccountRoutes.User bob = user("bob", null);
        // Seven top-level comments plus three replies to c1, so the count shown is (10).
        String first = comment(bob, null, "c1");
        for (int i = 2; i <= 7; i++) comment(bob, null, "c" + i);
        for (int i = 1; i <= 3; i++) comment(bob, first, "r" + i);
        // With 5 per page, the first page holds the newest five, c7 down to c3.
        open(section().paginationSize(5).replySize(1).build());
        waitFor(() -> rows() > 0);
        assertEquals("(10)", text(R.id.preview_comments_count));
        assertEquals(Arrays.asList("c7", "c6", "c5", "c4", "c3"), shown());

        click(R.id.preview_comments_see_more);
        waitFor(() -> shown().contains("c1"));
        assertTrue(got(VFActionType.seeMoreCommentsPressed));
        // The second page brings c2 and c1, and with a reply size of 1, only r1 appears under c1.
        assertEquals(Arrays.asList("c7", "c6", "c5", "c4", "c3", "c2", "c1", "r1"), shown());

        row("c1").findViewById(R.id.row_comment_load_replies).performClick();
        waitFor(() -> shown().contains("r3"));
        // Loading replies adds r2 and r3, so positions 6 to 9 read c1, r1, r2, r3.
        assertEquals(Arrays.asList("c1", "r1", "r2", "r3"), shown().subList(6, 10));
    }

    @Test
    public void editorPicksOpenInTheFeaturedTab() throws Exception {
        AccountRoutes.User bob = user("bob", null), mod = user("mod", "moderator");
        String picked = comment(bob, null, "picked");
        comment(bob, null, "plain");
        // A moderator picks one comment, so only that one belongs in the featured tab.
        call(mod, "POST", lc(container() + "/comments/" + picked + "/pick"), "{}");
        open(section().build());
        waitFor(() -> shown().equals(Arrays.asList("picked")));
        assertEquals(View.VISIBLE, root.findViewById(R.id.preview_comments_featured).getVisibility());
        assertEquals(View.VISIBLE, row("picked").findViewById(R.id.row_comment_editor).getVisibility());
        // The shown section is taken as the first fragment of the activity's manager.
        VFPreviewCommentsFragment fragment = (VFPreviewCommentsFragment) ((androidx.fragment.app.FragmentActivity) root.getContext()).getSupportFragmentManager().getFragments().get(0);
        click(R.id.preview_comments_featured_info);
        waitFor(() -> fragment.getParentFragmentManager().findFragmentByTag("topCommentsDisclaimerFragment") != null);

        // The all-comments tab lists both, newest first.
        click(R.id.all_comments_holder);
        waitFor(() -> shown().size() == 2);
        assertEquals(Arrays.asList("plain", "picked"), shown());
    }

    @Test
    public void sortPickerReordersByNewestOldestLikesAndReplies() throws Exception {
        AccountRoutes.User bob = user("bob", null), ann = user("ann", null);
        String a = comment(bob, null, "a");
        String b = comment(bob, null, "b");
        comment(bob, null, "c");
        // a gets one like, from ann, and b gets one reply, also from ann, so sorting by likes or
        // by replies puts a different comment first.
        call(ann, "POST", lc(container() + "/comments/" + a + "/like"), "{}");
        comment(ann, b, "reply");
        VFPreviewCommentsFragment f = open(section().replySize(0).build());
        waitFor(() -> shown().size() == 3);
        assertEquals(Arrays.asList("c", "b", "a"), shown());
        assertEquals("1", text(row("a"), R.id.row_comment_like_text));

        // picker rows: 0 oldest, 1 newest, 2 most replies, 3 most likes
        int[] picks = {3, 2, 0, 1};
        // Expected orders in tap order: by likes a leads, by replies b leads, oldest gives a, b,
        // c, and newest gives c, b, a.
        List<List<String>> orders = Arrays.asList(Arrays.asList("a", "c", "b"), Arrays.asList("b", "c", "a"),
                Arrays.asList("a", "b", "c"), Arrays.asList("c", "b", "a"));
        for (int k = 0; k < picks.length; k++) {
            click(R.id.preview_comments_sort_holder);
            waitFor(() -> picker(f) != null && picker(f).getView() != null);
            RecyclerView options = picker(f).getView().findViewById(R.id.bottom_picker_list);
            // The option's holder is created and bound off-screen, so the chosen position need not
            // be laid out.
            RecyclerView.ViewHolder h = options.getAdapter().createViewHolder(options, options.getAdapter().getItemViewType(picks[k]));
            bindOption(options, h, picks[k]);
            h.itemView.performClick();
            // The picker closes after a choice, before the new order is awaited.
            waitFor(() -> picker(f) == null);
            List<String> expected = orders.get(k);
            waitFor(() -> shown().equals(expected));
        }
    }

    private static BottomPickerFragment picker(VFPreviewCommentsFragment f) {
        return (BottomPickerFragment) f.getParentFragmentManager().findFragmentByTag("bottomPicker");
    }

    /**
     * The cast lets bindViewHolder accept a plain ViewHolder.
     */
    @SuppressWarnings("unchecked")
    private static void bindOption(RecyclerView list, RecyclerView.ViewHolder h, int position) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(h, position);
    }

    @Test
    public void newContainerIsCreatedOnFirstUseAndShowsEmptyView() throws Exception {
        open(section().build());
        assertEquals("(0)", text(R.id.preview_comments_count));
        assertEquals(View.VISIBLE, root.findViewById(R.id.preview_comments_empty).getVisibility());
        // Only opening the section happened before this lookup, and the container uuid now exists.
        assertTrue(call(null, "GET", lc("contentcontainer/id?container_id=" + ARTICLE), null).has("content_container_uuid"));
    }

    @Test
    public void unsupportedSdkVersionShowsOnlyCommentingNotAvailable() throws Exception {
        try {
            // A minimum above the SDK's version leaves only the empty view, and no container is
            // created.
            bootstrap("9.0.0");
            root = show(section().build()).findViewById(android.R.id.content);
            assertEquals(View.VISIBLE, root.findViewById(R.id.preview_comments_empty).getVisibility());
            assertFalse(call(null, "GET", lc("contentcontainer/id?container_id=" + ARTICLE), null).has("content_container_uuid"));
            // a minimum equal to the SDK's own version is met
            bootstrap("2.0.40");
        } finally {
            // Restores a supported minimum even if an assertion fails, so later tests see a
            // supported SDK.
            bootstrap("2.0.0");
        }
    }

    /** Reloads the site configuration with another minimum SDK version. */
    private void bootstrap(String minimum) throws InterruptedException {
        backend.accounts.settings(DOMAIN).addProperty("minimum_android_sdk_version", minimum);
        DorvoLia.bootstrapService.initializeConfig();
        // The flag to wait for comes from the first character: 2.0.0 and 2.0.40 count as supported
        // and 9.0.0 does not.
        boolean supported = minimum.startsWith("2");
        waitFor(() -> DorvoLia.bootstrapService.getBootstrapResponse().settings.isSDKVersionSupported() == supported);
    }

    @Test
    public void hostGetsAdsHeightActionsAndCustomisation() throws Exception {
        AccountRoutes.User bob = user("bob", null);
        for (int i = 1; i <= 5; i++) comment(bob, null, "c" + i);
        List<Integer> heights = new ArrayList<>(), adIndexes = new ArrayList<>();
        List<VFCustomViewType> customized = new ArrayList<>();
        VFPreviewCommentsFragment f = section().build();
        f.setAdInterface(new VFAdInterface() {
            // With the first ad at position 2 and an interval of 2, five comments lead to
            // generateAd for indexes 0 and 1.
            public int getFirstAdPosition(VFFragment fragment) { return 2; }
            public int getAdInterval(VFFragment fragment) { return 2; }
            public FrameLayout generateAd(VFFragment fragment, int index) {
                adIndexes.add(index);
                return new FrameLayout(root.getContext());
            }
        });
        f.setLayoutCallback((fragment, containerId, height) -> heights.add(height));
        f.setCustomUICallback((theme, type, view) -> customized.add(type));
        open(f);
        waitFor(() -> shown().size() == 5 && !heights.isEmpty());
        assertEquals(Arrays.asList(0, 1), adIndexes);
        // Each generated ad is reported once as a trackAd analytics event, so two arrive.
        waitFor(() -> backend.accounts.ingested().stream().filter(e -> e.get("event_type").getAsString().equals("analytics.trackAd")).count() == 2);
        // With five comments and two ads, the adapter counts 14 items.
        assertEquals(5 + 5 + 2 * 2, rows());
        assertTrue(customized.contains(VFCustomViewType.previewTitleText));
        assertTrue(customized.contains(VFCustomViewType.commentCellReplyText));

        // The background color is read before the switch; after setTheme(dark) the holder's
        // background equals the settings' new colorBackground and differs from it.
        int light = settings.colors.colorBackground;
        f.setTheme(VFTheme.dark);
        int shown = ((ColorDrawable) root.findViewById(R.id.preview_comments_holder).getBackground()).getColor();
        assertEquals(settings.colors.colorBackground, shown);
        assertNotEquals(light, shown);

        // Write, login, then reply produce three host actions in that order, with create, header
        // and reply data.
        click(R.id.preview_comments_write_holder);
        click(R.id.preview_comments_login);
        row("c3").findViewById(R.id.row_comment_replies_action).performClick();
        assertEquals(Arrays.asList("writeNewCommentPressed", "authPressed", "writeNewCommentPressed"), actions);
        assertEquals(VFNewCommentAction.VFNewCommentActionType.create, actionData.get(0).getNewCommentAction().type);
        assertEquals(VFAuthPromptType.header, actionData.get(1).getAuthPromptType());
        assertEquals(VFNewCommentAction.VFNewCommentActionType.reply, actionData.get(2).getNewCommentAction().type);

        signIn(bob);
        // Signing in after the reply tap delivers a fourth action, again a reply.
        waitFor(() -> actions.size() == 4);
        assertEquals(VFNewCommentAction.VFNewCommentActionType.reply, actionData.get(3).getNewCommentAction().type);
    }
}
