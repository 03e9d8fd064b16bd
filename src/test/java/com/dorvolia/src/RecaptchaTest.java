/*
 * Shows RecaptchaFragment as a dialog in a new activity and checks the page its WebView loads. The
 * page must use the given domain as its base URL, contain the site key and a script line that
 * posts the token to window.recaptcha, and have a JavaScript interface registered under the name
 * recaptcha.
 */
package com.dorvolia.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.dorvolia.src.fragments.recaptcha.RecaptchaFragment;
import com.galveren.dorvolia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class RecaptchaTest extends SdkTestBase {

    @Test
    public void challengePageGetsTheSiteKeyAndTheTokenInterface() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecaptchaFragment fragment = RecaptchaFragment.newInstance("site-key-123", "https://news.example.com");
        fragment.show(activity.getSupportFragmentManager(), "recaptcha");
        // show commits the transaction asynchronously, so the looper runs until the fragment has a
        // view.
        waitFor(() -> fragment.getView() != null);

        ShadowWebView webView = shadowOf((WebView) fragment.getView().findViewById(R.id.recaptcha_webview));
        ShadowWebView.LoadDataWithBaseURL page = webView.getLastLoadDataWithBaseURL();
        assertEquals("https://news.example.com", page.baseUrl);
        assertTrue(page.data.contains("'sitekey': 'site-key-123'"));
        assertTrue(page.data.contains("window.recaptcha.postMessage(token)"));
        assertNotNull(webView.getJavascriptInterface("recaptcha"));
    }
}
