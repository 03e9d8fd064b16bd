/*
 * Drives ExampleHostActivity under Robolectric against a BackendStub. It registers an account,
 * then launches the activity with extras pointing at the stub and holding that account's
 * credentials. Once the preview list exists, it looks up the article's comment container, posts a
 * comment into it and waits until the list shows a row, printing each row. Every wait goes through
 * waitFor, which advances the paused main looper so that callbacks posted to the main thread get
 * to run.
 */
package com.dorvolia.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.network.comments.commentContainerById.CommentContainerByIdResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.liveComments.VFLiveCommentsService;
import com.dorvolia.stubs.BackendStub;
import com.galveren.dorvolia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import okhttp3.ResponseBody;

/**
 * Runs the example host app under Robolectric against the stubs/ backend: the reader signs in,
 * posts a comment through the SDK, and the comment rows on screen are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void hostAppShowsThePostedComment() throws Exception {
        // With the Choreographer paused, frame callbacks run only when waitFor advances the main
        // looper's clock.
        ShadowChoreographer.setPaused(true);
        BackendStub backend = BackendStub.start();
        // The registered e-mail and password match the intent extras below, so the activity's
        // login can succeed.
        backend.accounts.register("Ann Reader", "ann@example.com", "secret", "user");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleHostActivity.class)
                .putExtra("backend", backend.baseUrl())
                .putExtra("email", "ann@example.com")
                .putExtra("password", "secret");
        // setup() takes the activity through create, start and resume, which starts the SDK and
        // the login.
        ExampleHostActivity activity = Robolectric.buildActivity(ExampleHostActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.preview_comments_list) != null);

        // A one-element array lets the anonymous callback store the UUID, because it can only
        // capture effectively final locals.
        String[] containerUUID = new String[1];
        DorvoLia.liveComments().getCommentContainer(UUID.fromString(ExampleHostActivity.SITE_UUID), ExampleHostActivity.ARTICLE_ID, null, new VFLiveCommentsService.CommentContainerCallback() {
            @Override
            public void onSuccess(CommentContainerByIdResponse response) {
                containerUUID[0] = response.contentContainerUUID;
            }

            @Override
            public void onError(NetworkError error) { }
        });
        waitFor(() -> containerUUID[0] != null);
        VFArticleMetadata article = new VFArticleMetadata("https://" + ExampleHostActivity.SITE_DOMAIN + "/articles/42", "Rivers in spring", "Flood season notes", "https://" + ExampleHostActivity.SITE_DOMAIN + "/42.png");
        // The result of createComment is not checked; the test instead waits for the comment to
        // show up in the list.
        DorvoLia.liveComments().createComment(UUID.fromString(ExampleHostActivity.SITE_UUID), UUID.fromString(containerUUID[0]), article, "The bridge was closed all week.", null, new VFLiveCommentsService.CreateCommentCallback() {
            @Override
            public void onSuccess(ResponseBody responseBody) { }

            @Override
            public void onError(NetworkError error) { }
        });

        RecyclerView list = activity.findViewById(R.id.preview_comments_list);
        // This waits until at least one attached row has non-empty content text.
        waitFor(() -> !commentRows(list).isEmpty());
        for (String row : commentRows(list)) {
            System.out.println("Comment row: " + row);
        }
        // Shutdown is reached only if every wait succeeded; a timeout throws before this line.
        backend.shutdown();
    }

    /**
     * Reads only the row views currently attached to the list, not all adapter items. Rows without
     * content text are skipped, and an author, when present, is prefixed, as in "Ann Reader: The
     * bridge was closed all week.".
     */
    private static List<String> commentRows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView author = child.findViewById(R.id.row_comment_user);
            TextView content = child.findViewById(R.id.row_comment_content);
            if (content != null && content.getText().length() > 0) {
                rows.add((author != null ? author.getText() + ": " : "") + content.getText());
            }
        }
        return rows;
    }

    /**
     * Polls the condition for up to 30000 ms of wall time. Each round idles the main looper 20 ms
     * of simulated time, then sleeps 5 ms of real time so that work on other threads can progress.
     * When time runs out it throws an AssertionError.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }
}
