/*
 * Shows a dialog panel that lists picker options at the bottom of the screen over a fading
 * backdrop. The panel can be dragged down or the backdrop tapped to close it. The arguments given
 * to newInstance are held in fields until onCreate, where they seed a BottomPickerViewModel. From
 * then on, the views read the title, options and settings from that view model. A tap on an option
 * comes back through bottomPickerSelected, which updates the view model, redraws the list, reports
 * the choice and animates the dialog out.
 */
package com.dorvolia.src.fragments.bottompicker;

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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.adapters.bottomPicker.BottomPickerAdapter;
import com.dorvolia.src.interfaces.BottomPickerSelectedInterface;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.PickerOption;
import com.dorvolia.src.model.local.VFCustomViewType;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomPickerFragment extends DialogFragment implements BottomPickerSelectedInterface {

    //Variables
    private BottomPickerSelectedInterface selectedInterface;
    /**
     * Starts as an empty list, but newInstance overwrites it with the caller's list, which may be
     * null.
     */
    private List<PickerOption> optionList = new ArrayList<>();
    private int ANIMATION_DURATION_MS = 300;
    private RelativeLayout backgroundView;
    /**
     * Resting top position of the panel, recorded once after layout; ACTION_UP snaps the panel
     * back to this value.
     */
    private float originalY;
    /**
     * Distance from the panel's top to the finger at touch-down, so the panel keeps the same grab
     * offset while it is dragged.
     */
    private float dY;
    private TextView titleText;
    private RelativeLayout holderLayout;
    private View rootView;

    //View Model
    private BottomPickerViewModel viewModel;

    //Variables
    private String title = null;
    private BottomPickerViewModel.BottomPickerType bottomPickerType;
    private VFSettings settings;
    
    //Views
    private RecyclerView optionsRecyclerView;

    //Custom ui
    private VFCustomUIInterface customUIInterface;

    /**
     * Values are put straight into fields rather than an arguments bundle; they are read only in
     * onCreate, to build the view model.
     */
    public static BottomPickerFragment newInstance(BottomPickerSelectedInterface selectedInterface, String title, BottomPickerViewModel.BottomPickerType bottomPickerType, List<PickerOption> optionList, VFSettings settings) {
        BottomPickerFragment fragment = new BottomPickerFragment();
        fragment.settings = settings;
        fragment.selectedInterface = selectedInterface;
        fragment.optionList = optionList;
        fragment.title = title;
        fragment.bottomPickerType = bottomPickerType;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment serves as the saved-state owner, so the handle passed to the view model is
        // scoped to this fragment.
        BottomPickerViewModelFactory factory = new BottomPickerViewModelFactory(this, null, (Application) DorvoLia.context.getApplicationContext(), title, bottomPickerType, selectedInterface, optionList, settings);
        // ViewModelProvider reuses an existing view model for this fragment, so the factory's
        // values only matter when one is first created. A UI callback stored before onCreate is
        // copied onto the view model after this call.
        viewModel = new ViewModelProvider(this, factory).get(BottomPickerViewModel.class);

        //Setup the view model
        viewModel.customUIInterface = customUIInterface;

        //Style
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.VFDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The title feature is removed on the dialog window so only the inflated layout is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Window dimming is turned off because the layout's own backdrop view fades in instead.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A transparent window lets the panel's rounded top corners show through.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return inflater.inflate(R.layout.dialog_bottom_picker, container);
    }

    @Override
    public void onViewCreated(View container, Bundle savedInstanceState) {
        super.onViewCreated(container, savedInstanceState);

        //Get root view
        this.rootView = container;

        //Get the holder layout
        holderLayout = container.findViewById(R.id.bottom_picker_content);

        // Posted so it runs after layout, when getY returns the panel's real resting position
        // rather than 0.
        holderLayout.post(new Runnable() {
            @Override
            public void run() {
                originalY = holderLayout.getY();
            }
        });

        //Set the background
        setHolderLayoutBackgroundColor(VFDefaultColors.getInstance().colorBackgroundDefault(viewModel.settings.colors.theme));

        //Drag the holder view down to dismiss
        holderLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The offset is recorded only for touches below the panel's resting top.
                        // For example, with a root height of 2000 and a panel height of 800, only
                        // rawY above 1200 counts.
                        if (event.getRawY() > rootView.getHeight() - view.getHeight()) {
                            dY = view.getY() - event.getRawY();
                        }
                        return true;
                    // Moves are applied only below the resting top, with the navigation bar height
                    // added, so the panel cannot be dragged upward.
                    case MotionEvent.ACTION_MOVE:
                        //Dont move it above its resting position
                        if (event.getRawY() > rootView.getHeight() + AndroidUtils.getNavigationBarHeight(requireContext()) - view.getHeight()) {
                            //If we move too much, then close immediately
                            if (event.getRawY() > rootView.getHeight() - 200) {
                                // Closes once the finger comes within 200 px of the root's bottom,
                                // for example rawY above 1800 when the root is 2000 tall.
                                // Returning false stops this touch from being consumed.
                                dismissView();
                                return false;
                            } else {
                                // A zero duration makes the panel follow the finger directly. For
                                // example, with the panel at y 1200 and a touch at 1300, dY is
                                // -100, so a finger at 1500 puts the panel at 1400.
                                view.animate()
                                        .y(event.getRawY() + dY)
                                        .setDuration(0)
                                        .start();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release, the panel slides back to originalY over 200 ms.
                        view.animate()
                                .y(originalY)
                                .setDuration(200)
                                .start();
                        break;
                    // Other actions, such as cancel, are not consumed.
                    default:
                        return false;
                }
                return true;
            }
        });

        //Get the options recycler view
        optionsRecyclerView = container.findViewById(R.id.bottom_picker_list);

        //Setup the adapter
        optionsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The fragment is passed as the selection callback, so option taps arrive in
        // bottomPickerSelected.
        optionsRecyclerView.setAdapter(new BottomPickerAdapter(viewModel.optionList, bottomPickerType, this, viewModel.settings, viewModel.customUIInterface));

        //Setup the title text view
        titleText = container.findViewById(R.id.bottom_picker_title);
        titleText.setText(viewModel.title);
        titleText.setTypeface(viewModel.settings.fonts.fontRegular);
        titleText.setTextColor(VFDefaultColors.getInstance().colorText1Default(viewModel.settings.colors.theme));
        // A null title hides the label completely instead of leaving an empty row.
        titleText.setVisibility(viewModel.title == null ? View.GONE : View.VISIBLE);

        backgroundView = container.findViewById(R.id.bottom_picker_background);
        // Tapping the area outside the panel runs the same animated close as dragging.
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissView();
            }
        });

        //Customize the views if needed
        customizeViewsIfNeeded();
    }

    /**
     * No start() call is needed, because the property animator begins on the next frame. The
     * backdrop fades to full opacity every time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        //Animation
        backgroundView
                .animate()
                .alpha(1f)
                .setDuration(ANIMATION_DURATION_MS);
    }

    /**
     * Fades the backdrop and slides the panel down at the same time. Only the panel's animation
     * dismisses the dialog, so both take ANIMATION_DURATION_MS.
     */
    private void dismissView() {
        backgroundView.clearAnimation();

        backgroundView
                .animate()
                .alpha(0f)
                .setDuration(ANIMATION_DURATION_MS)

                .setListener(new Animator.AnimatorListener() {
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

        // Translating by the panel's own height moves it just off its resting spot at the bottom.
        holderLayout
                .animate()
                .translationY(holderLayout.getHeight())
                .setDuration(ANIMATION_DURATION_MS)

                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The dialog may already be gone when the animation ends, so dismiss is
                        // called only if it still exists.
                        if (getDialog() != null) {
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

    /**
     * Sets up the custom UI callback so we can decide whats on the page
     */
    public void setCustomUICallback(VFCustomUIInterface customUIInterface) {
        // Before onCreate no view model exists, so the callback is kept in a field that onCreate
        // copies over. Views are customized only in onViewCreated.
        if (viewModel != null) {
            viewModel.customUIInterface = customUIInterface;
        } else {
            this.customUIInterface = customUIInterface;
        }
    }

    /**
     * Customizes the views with the custom UI interface if needed
     */
    private void customizeViewsIfNeeded() {
        // Runs after the default colors and fonts are applied, so custom styling overrides them.
        if (viewModel.customUIInterface != null) {

            //Customize title text
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.bottomPickerTitleLabel, titleText);

            //Set dialog view background
            viewModel.customUIInterface.customizeView(viewModel.settings.colors.theme, VFCustomViewType.bottomPickerView, holderLayout);


        }
    }

    /**
     * Sets the holder layout background
     */
    private void setHolderLayoutBackgroundColor(int color) {

        // General Shape
        GradientDrawable shape = new GradientDrawable();
        // The drawable fills the panel with the theme's default background color.
        shape.setColor(color);
        shape.setShape(GradientDrawable.RECTANGLE);
        float round = AndroidUtils.convertDpToPixel(20, getActivity());
        // The radii come as x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. Only the two top corners are rounded, by 20 dp.
        shape.setCornerRadii(new float[]{round, round, round, round, 0, 0, 0, 0});

        holderLayout.setBackground(shape);
    }


    /**
     * select runs first, updating selection flags or running the option's action. The list is then
     * redrawn, submitDone reports the selection, and the close animation starts.
     */
    @Override
    public void bottomPickerSelected(BottomPickerFragment pickerView, PickerOption selected) {
        viewModel.select(selected);
        optionsRecyclerView.getAdapter().notifyDataSetChanged();
        viewModel.submitDone(this);
        dismissView();
    }


}
