/*
 * Points every SDK endpoint in Constants at the backend named in the launching intent, then starts
 * the SDK and signs in with the intent's e-mail and password. The Constants are all assigned
 * before DorvoLia.initialize and the login call run. Both login outcomes lead to showComments,
 * which adds the comment preview fragment for one fixed article over the activity's content, so
 * the comments appear for a guest as well as for a signed-in reader.
 */
package com.dorvolia.example;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dorvolia.src.Constants;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.fragments.previewcomments.VFPreviewCommentsFragmentBuilder;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.authentication.login.LoginResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.auth.VFAuthService;

/**
 * A host app's screen: points the SDK at the backend given in the intent, starts it, signs the
 * reader in and shows the comment section of one article.
 */
public class ExampleHostActivity extends FragmentActivity {
    public static final String SITE_UUID = "7B2C5D6E-1F2A-4B3C-8D9E-0A1B2C3D4E5F";
    public static final String SITE_DOMAIN = "news.example.com";
    public static final String ARTICLE_ID = "article-42";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a "backend" extra; without one, backend is null and the replace
        // call below throws a NullPointerException.
        String backend = getIntent().getStringExtra("backend");
        Constants.liveCommentsBasePath = backend + "/v4/livecomments/";
        Constants.liveReviewsBasePath = backend + "/v1/livereviews/";
        Constants.liveChatBasePath = backend + "/v4/chat/";
        Constants.pollsBasePath = backend + "/v1/polls/";
        Constants.mainBasePath = backend + "/v2/";
        Constants.authBaseUrl = backend;
        Constants.interactionsBasePath = backend + "/v4/interaction/";
        Constants.notificationsBasePath = backend + "/v5/";
        Constants.ingestorBasePath = backend + "/v3/";
        Constants.loginRadiusBasePath = backend + "/identity/v2/";
        Constants.eventFeedBasePath = backend.replace("http", "ws") + "/eventfeed";

        DorvoLia.initialize(this, SITE_UUID, SITE_DOMAIN);
        DorvoLia.auth().login(getIntent().getStringExtra("email"), getIntent().getStringExtra("password"), new VFAuthService.LoginCallback() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                showComments();
            }

            @Override
            public void onError(NetworkError error) {
                // A failed login still shows the comments; the reader simply stays signed out.
                showComments();
            }
        });
    }

    private void showComments() {
        VFArticleMetadata article = new VFArticleMetadata("https://" + SITE_DOMAIN + "/articles/42", "Rivers in spring", "Flood season notes", "https://" + SITE_DOMAIN + "/42.png");
        VFSettings settings = new VFSettings(new VFColors(0xff2e3192, 0xffd0d4ff));
        // commitNow adds the fragment synchronously, so its views exist once this method returns.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new VFPreviewCommentsFragmentBuilder(ARTICLE_ID, article, settings).build())
                .commitNow();
    }
}
