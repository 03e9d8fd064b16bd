/*
 * Shows a reCAPTCHA page in a WebView inside a dialog. newInstance stores the site key and site
 * URL in the fragment arguments, and onCreate reads them back and obtains a RecaptchaViewModel
 * through RecaptchaViewModelFactory. onViewCreated looks up the layout's views and loads the HTML
 * that the view model produces, with the site URL as base. Tapping the background fades it and
 * slides the content down, and the dialog is dismissed when the slide ends.
 */
package com.dorvolia.src.fragments.recaptcha;

import android.animation.Animator;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;

public class RecaptchaFragment extends DialogFragment {
    private View rootView;

    private String siteKey;
    private String siteUrl;

    // Data
    private RecaptchaViewModel viewModel;

    // UI
    private RelativeLayout backgroundView;
    private RelativeLayout holderLayout;
    private WebView webView;

    // Static ----------------------------------------------------------------------------------------------------------

    public static RecaptchaFragment newInstance(String siteKey, String siteUrl) {
        RecaptchaFragment fragment = new RecaptchaFragment();
        // Fields set here are lost if the system recreates the fragment, so the same values also
        // go into the arguments bundle, which onCreate reads back.
        fragment.siteKey = siteKey;
        fragment.siteUrl = siteUrl;
        Bundle args = new Bundle();
        args.putString("siteKey", siteKey);
        args.putString("siteUrl", siteUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These calls act on the dialog's window: they remove the title bar, turn off dimming
        // behind it and make its background transparent, so only what the inflated layout draws is
        // visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.fragment_recaptcha, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called in onCreate, before the dialog is built, so the no-title style and VFDialogTheme
        // apply to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.VFDialogTheme);

        // When arguments are present they override the fields, which covers a recreated fragment
        // whose fields start out null.
        Bundle args = getArguments();
        if (args != null) {
            siteKey = args.getString("siteKey");
            siteUrl = args.getString("siteUrl");
        }

        // The application comes from DorvoLia.context, so that context must be set before this
        // fragment is created.
        RecaptchaViewModelFactory factory = new RecaptchaViewModelFactory(this,
                null,
                (Application) DorvoLia.context.getApplicationContext(),
                siteKey,
                siteUrl);

        // Scoped to this fragment, so the provider returns the same view model across
        // configuration changes and the factory builds it only the first time.
        viewModel = new ViewModelProvider(this, factory).get(RecaptchaViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        setupUI();
    }

    // UI Setup
    private void setupUI() {
        // The holder and background are assigned before the WebView starts loading, so
        // dismissView, which uses both, never runs before they are set.
        setupHolderLayout();
        setupBackground();
        setupWebView();
    }

    private void setupWebView() {
        webView = rootView.findViewById(R.id.recaptcha_webview);
        webView.getSettings().setJavaScriptEnabled(true);

        RecaptchaWebViewInterface rwvi = new RecaptchaWebViewInterface();

        // The interface is registered before loading starts; a JavaScript interface is only visible
        // to pages loaded after it is added.
        webView.addJavascriptInterface(rwvi, "recaptcha");

        // Using siteUrl as the base URL gives the inline HTML that URL as its origin and resolves
        // its relative links against it; the last argument is the history URL.
        webView.loadDataWithBaseURL(siteUrl, viewModel.getHtmlString(),"text/html; charset=utf-8", "UTF-8","");
    }

    private void setupHolderLayout() {
        holderLayout = rootView.findViewById(R.id.recaptcha_content);
    }

    private void setupBackground() {
        backgroundView = rootView.findViewById(R.id.recaptcha_background);
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissView();
            }
        });
    }

    private void dismissView() {
        backgroundView.clearAnimation();
        // The fade and the slide both last 500 ms. Only the slide's end listener acts, so the
        // dialog closes once the holder has moved down by its own height.
        backgroundView.animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        holderLayout.clearAnimation();
        holderLayout.animate().translationY(holderLayout.getHeight()).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // getDialog can return null if the dialog is already gone when the animation ends,
                // so dismiss is called only when a dialog exists.
                if (getDialog() != null){
                    getDialog().dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public class RecaptchaWebViewInterface {
        @JavascriptInterface
        public void postMessage(String data) {
        }
    }

}
