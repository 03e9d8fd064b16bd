/*
 * Shows a bottom-anchored dialog with a localized disclaimer that the user dismisses by tapping
 * the background or dragging the panel down. onCreate builds the view model from the settings
 * handed to newInstance. onViewCreated then finds the views and colors them from the view model's
 * theme. The holder's touch listener moves the panel with the finger and snaps it back on release
 * to a Y recorded after the first layout. dismissView fades the background and slides the panel
 * out, then closes the dialog.
 */
package com.dorvolia.src.fragments.topCommentsDisclaimer;

import android.animation.Animator;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFTheme;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;
import com.dorvolia.src.view.VFTextView;

public class TopCommentsDisclaimerFragment extends DialogFragment {

    private View rootView;

    private TopCommentsDisclaimerViewModel viewModel;
    private RelativeLayout backgroundView;
    private RelativeLayout holderLayout;
    private VFTextView disclaimerText;
    private View scrubberView;
    /**
     * Resting Y of the holder. It is read only after layout, and ACTION_UP animates the holder
     * back to it.
     */
    private float originalY;

    /**
     * Gap between the holder's top and the finger's raw Y at ACTION_DOWN. Adding it to later raw Y
     * values keeps the grip point under the finger instead of jumping the holder's top to it.
     */
    private float dY;

    /**
     * Only newInstance sets this, and it is not put into the fragment arguments. A fragment
     * recreated by the system therefore passes null to the factory, and its colors depend on what
     * the view model restores.
     */
    private VFSettings settings;

    public static TopCommentsDisclaimerFragment newInstance(VFSettings settings) {
        TopCommentsDisclaimerFragment fragment = new TopCommentsDisclaimerFragment();
        fragment.settings = settings;

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The title feature must be requested before content is set. With dimming off and a
        // transparent window, the layout's own background view acts as the scrim that onResume
        // fades in.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_top_comments_disclaimer, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.VFDialogTheme);

        // If the provider already holds a view model for this fragment, it returns that one and
        // this factory and its settings go unused.
        TopCommentsDisclaimerViewModelFactory factory = new TopCommentsDisclaimerViewModelFactory(this, null, (Application) DorvoLia.context.getApplicationContext(), this.settings);
        viewModel = new ViewModelProvider(this, factory).get(TopCommentsDisclaimerViewModel.class);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        setupUI();
    }

    private void setupUI() {

        // updateColors must run last, because it dereferences holderLayout and disclaimerText,
        // which the earlier steps assign.
        this.setupDisclaimer();
        this.setupScrubber();
        this.setupHolder();
        this.setupBackground();
        this.updateColors();
    }

    private void setupDisclaimer() {

        this.disclaimerText = rootView.findViewById(R.id.top_comments_disclaimer_text);
        this.disclaimerText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.topCommentsDisclaimer));
        // Takes the font from the view model's settings, because after recreation those may be the
        // only settings that are set.
        this.disclaimerText.setTypeface(this.viewModel.settings.fonts.fontMedium);
    }

    private void setupBackground() {

        this.backgroundView = rootView.findViewById(R.id.top_comments_disclaimer_background);
        this.backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissView();
            }
        });
    }

    private void setupHolder() {

        this.holderLayout = rootView.findViewById(R.id.top_comments_disclaimer_content);

        // Posting defers the read until after layout. Before layout, getY would not give the final
        // resting position.
        this.holderLayout.post(new Runnable() {
            @Override
            public void run() {
                originalY = holderLayout.getY();
            }
        });

        this.holderLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The offset is recorded only for touches in the bottom band as tall as
                        // the holder. For example, with a root 2000 px tall and a holder 600 px
                        // tall, that means raw Y above 1400. Otherwise dY keeps its previous
                        // value, which starts at 0.
                        if (event.getRawY() > rootView.getHeight() - v.getHeight()) {
                            dY = v.getY() - event.getRawY();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // The move band also adds the navigation bar height. With a 100 px bar in
                        // the example above, moves at raw Y 1500 or less are not handled, so the
                        // panel cannot be dragged above its own height.
                        boolean topCommentsDisclaimerNeedsTrackLeading = event.getRawY() > rootView.getHeight() + AndroidUtils.getNavigationBarHeight(requireContext()) - v.getHeight();
                        if (!topCommentsDisclaimerNeedsTrackLeading) {
                            return false;
                        }
                        // Within 200 raw pixels of the root's bottom (above 1800 in the example),
                        // the drag turns into a dismissal instead of a move.
                        if (event.getRawY() > rootView.getHeight() - 200) {
                            dismissView();
                            return false;
                        }
                        // A zero duration makes the holder follow the finger with no visible lag.
                        v.animate()
                                .y(event.getRawY() + dY)
                                .setDuration(0)
                                .start();
                        break;
                    case MotionEvent.ACTION_UP:
                        v.animate()
                                .y(originalY)
                                .setDuration(200)
                                .start();
                        break;

                    default:
                        // Other actions, such as ACTION_CANCEL, return false and leave the holder
                        // where it was.
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Both animations run for 500 ms at the same time. The dialog closes only from the holder's
     * end listener, and the null check covers a dialog that is already gone.
     */
    private void dismissView() {

        this.backgroundView.clearAnimation();
        this.backgroundView.animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {}
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        this.holderLayout.clearAnimation();
        // Translating by the holder's own height moves it fully below its laid-out position.
        this.holderLayout.animate().translationY(this.holderLayout.getHeight()).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume and relies on onViewCreated, which comes earlier, having
        // assigned backgroundView.
        this.backgroundView.animate().alpha(1).setDuration(500);
    }

    private void setupScrubber() {

        this.scrubberView = rootView.findViewById(R.id.top_comments_disclaimer_view);
    }

    /**
     * Before onCreate there is no view model, so the theme goes into the settings that will later
     * reach the factory. updateColors returns early until the view exists.
     */
    public void setTheme(VFTheme theme) {
        if (this.viewModel != null) {
            this.viewModel.settings.colors.setTheme(theme);
        } else {
            this.settings.colors.setTheme(theme);
        }
        this.updateColors();
    }

    private void setHolderLayoutBackgroundColor(int color) {
        //create the drawable
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);

        float radius = AndroidUtils.convertDpToPixel(20f, getActivity());
        // Radii are given in pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top corners are rounded, by 20 dp converted to pixels for this display.
        drawable.setCornerRadii(new float[]{ radius, radius, radius, radius, 0, 0, 0, 0 });

        //set the drawable
        this.holderLayout.setBackground(drawable);
    }

    private void updateColors() {

        // Guards calls from setTheme made before onViewCreated, when the views are not yet found.
        if (this.rootView == null) {
            return;
        }

        VFTheme theme = this.viewModel.settings.colors.theme;
        this.setHolderLayoutBackgroundColor(VFDefaultColors.getInstance().colorBackgroundDefault(theme));
        this.disclaimerText.setTextColor(VFDefaultColors.getInstance().colorText2Default(theme));
    }
}
