/*
 * Keeps the reCAPTCHA site key and site URL in a SavedStateHandle and builds the HTML page from an
 * app asset. The constructor stores the given values, lets any saved values replace them, then
 * writes the result back, so the values survive process recreation. getHtmlString reads the page
 * and puts the site key into it.
 */
package com.dorvolia.src.fragments.recaptcha;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;

import com.dorvolia.src.fragments.base.BaseViewModel;

import java.io.IOException;
import java.io.InputStream;

public class RecaptchaViewModel extends BaseViewModel {

    private enum SavedInstanceKeys {siteKey, url};
    private String siteKey;
    private String url;

    public RecaptchaViewModel(@NonNull Application application,
                              @NonNull SavedStateHandle savedState,
                              String siteKey,
                              String url) {
        super(application);

        this.savedState = savedState;
        this.siteKey = siteKey;
        this.url = url;

        // Order matters here. Fetching first means values restored from the handle win over the
        // constructor arguments. Persisting afterwards makes the handle hold whichever values were
        // kept, so a later restore finds both keys.
        fetchFromSavedState();
        persistToSavedState();
    }

    // SavedState ------------------------------------------------------------------------------------------------------
    private void fetchFromSavedState() {
        if (savedState.contains(SavedInstanceKeys.siteKey.toString())) {
            siteKey = savedState.get(SavedInstanceKeys.siteKey.toString());
        }

        if (savedState.contains(SavedInstanceKeys.url.toString())) {
            url = savedState.get(SavedInstanceKeys.url.toString());
        }
    }

    private void persistToSavedState() {
        savedState.set(SavedInstanceKeys.siteKey.toString(), siteKey);
        savedState.set(SavedInstanceKeys.url.toString(), url);
    }

    public String getHtmlString() {
        InputStream inputStream;
        try {
            inputStream = getApplication().getAssets().open("Web/recaptcha.html");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String html = new String(buffer);
            // Every occurrence of the text customSiteKey in the page is replaced with siteKey.
            return html.replaceAll("customSiteKey", siteKey);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
