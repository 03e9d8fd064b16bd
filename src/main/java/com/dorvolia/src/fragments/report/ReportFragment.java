/*
 * Presents a bottom-sheet report dialog with four panels: an intro with optional terms and
 * guidelines links, a list of reasons, the chosen reason with a submit button, and a thank-you
 * note. onCreate builds the view model from the fields that newInstance stored. onViewCreated then
 * wires every panel before it applies colors and the start state. setReportViewState is the single
 * switch that shows one panel and hides the rest; the header back arrow, the adapter's
 * reasonSelected callback and the buttons call it to move between panels. The close icon, the
 * background, the close button and a drag toward the bottom all run dismissView, which slides the
 * sheet away before dismissing the dialog.
 */
package com.dorvolia.src.fragments.report;

import android.animation.Animator;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.adapters.reportingReasons.ReportingReasonsAdapter;
import com.dorvolia.src.interfaces.ReportingReasonSelectedInterface;
import com.dorvolia.src.model.local.ReportingReason;
import com.dorvolia.src.model.local.VFCommentsContainerType;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFTheme;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;
import com.dorvolia.src.utils.CustomTypefaceSpan;
import com.dorvolia.src.view.VFButton;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFSeparatorView;
import com.dorvolia.src.view.VFTextView;

import java.util.UUID;

/**
 * Serves both as the view model's ReportStateInterface and as the reason adapter's selection
 * listener, so two separate callbacks arrive here.
 */
public class ReportFragment extends DialogFragment implements ReportViewModel.ReportStateInterface, ReportingReasonSelectedInterface{

    /**
     * One value per content panel; setReportViewState makes only the matching panel visible, and
     * the back arrow steps backward only from optionList and optionDetail.
     */
    enum ReportViewState {
        thanks,
        optionDetail,
        optionList,
        start,
    }

    private ReportViewModel viewModel;
    private RecyclerView reasonsListView;
    private View rootView;
    private UUID commentsContainerUUID;
    private UUID sectionUUID;
    private UUID contentUUID;
    private VFSettings settings;
    /**
     * Both public fields must be set before onCreate runs, since that is the only place they are
     * copied into the view model. Each is copied only when non-null, so otherwise the view model
     * keeps its own value.
     */
    public String syndicationKey;
    public VFCommentsContainerType containerType;
    private RelativeLayout backgroundView;
    private RelativeLayout holderLayout;
    private VFSeparatorView headerSeparator;
    private VFImageView leftImage;
    private VFImageView rightImage;
    private RelativeLayout listView;
    private RelativeLayout startView;
    private VFTextView startText;
    private VFButton startButton;
    private VFTextView pickReasonText;
    private VFTextView thanksReportText;
    private RelativeLayout chosenView;
    /**
     * Records the visible panel so the back arrow knows which panel to return to.
     */
    private ReportViewState currentViewState;
    private VFTextView chosenReasonTitleText;
    private VFTextView chosenReasonDescText;
    private VFButton reportButton;
    private RelativeLayout thanksView;
    private VFButton closeButton;
    /**
     * Gap between the sheet's top and the finger at touch-down, added on each move so the sheet
     * does not jump to put its top under the finger. It keeps its last value when a touch starts
     * above the sheet.
     */
    private float dY;
    /**
     * Resting top of the sheet, recomputed after every state change as root height minus sheet
     * height; a released drag animates back to it.
     */
    private float originalY;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before content is inflated. Clearing the dim flag
        // and making the window transparent leaves the layout's own background view and the
        // sheet's rounded corners as the only visible chrome.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return inflater.inflate(R.layout.fragment_report, container, false);
    }

    /**
     * Stores the ids and settings straight on the new instance; onCreate hands them to the view
     * model factory, so they must be in place before onCreate runs.
     */
    public static ReportFragment newInstance(
            UUID sectionUUID,
            UUID commentsContainerUUID,
            UUID contentUUID,
            VFSettings settings
    ) {
        ReportFragment dialog = new ReportFragment();
        dialog.commentsContainerUUID = commentsContainerUUID;
        dialog.sectionUUID = sectionUUID;
        dialog.contentUUID = contentUUID;
        dialog.settings = settings;
        return dialog;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle only takes effect before the dialog is built, which is why it runs here rather
        // than in onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.VFDialogTheme);

        // The factory carries the ids and settings from newInstance; ViewModelProvider uses it
        // only when no view model exists yet for this fragment.
        ReportViewModelFactory reportViewModelFactory = new ReportViewModelFactory(
                this,
                null,
                (Application)DorvoLia.context.getApplicationContext(),
                sectionUUID,
                commentsContainerUUID,
                contentUUID,
                settings
        );

        ViewModelProvider provider = new ViewModelProvider(this, reportViewModelFactory);
        // The provider is scoped to this fragment, so a recreated fragment gets back the same view
        // model. The listener is reassigned each time so that callbacks reach the live fragment
        // and not a destroyed one.
        ReportViewModel tmpViewModel = provider.get(ReportViewModel.class);
        tmpViewModel.reportStateInterface = this;
        if (syndicationKey != null) tmpViewModel.syndicationKey = syndicationKey;
        if (containerType != null) tmpViewModel.containerType = containerType;
        this.viewModel = tmpViewModel;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // setupUI looks up every view through rootView, so rootView has to be assigned first.
        setupUI();
    }

    /**
     * Order matters: every setup step must run before updateColors and setReportViewState, which
     * touch the views those steps look up and would otherwise hit null fields.
     */
    private void setupUI() {
        setupHolder();
        setupStart();
        setupHeader();
        setupList();
        setupChosen();
        setupThanks();
        setupBackground();
        updateColors();
        setReportViewState(ReportViewState.start);
    }

    private void setReportViewState(ReportViewState newState) {
        currentViewState = newState;
        // The back arrow shows only in optionList and optionDetail; currentViewState was just set
        // to newState, so both checks test the same value.
        leftImage.setVisibility(!(newState == ReportViewState.start)  && !(currentViewState == ReportViewState.thanks)? View.VISIBLE : View.INVISIBLE);
        startView.setVisibility(newState == ReportViewState.start ? View.VISIBLE : View.INVISIBLE);
        listView.setVisibility(newState == ReportViewState.optionList ? View.VISIBLE : View.INVISIBLE);
        chosenView.setVisibility(newState == ReportViewState.optionDetail ? View.VISIBLE : View.INVISIBLE);
        thanksView.setVisibility(newState == ReportViewState.thanks ? View.VISIBLE : View.INVISIBLE);

        // Posting defers the measurement until after the next layout pass, when the holder and
        // list heights are known.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Example: a 2000 px root with an 800 px sheet gives a resting top of 1200.
                originalY = rootView.getMeasuredHeight() - holderLayout.getHeight();

                // The start, detail and thanks panels all copy the list panel's height and sit
                // under the header, so the sheet keeps one size whichever panel shows. This works
                // because hidden panels use INVISIBLE, which still lays them out and measures
                // them.
                RelativeLayout.LayoutParams startLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, listView.getHeight());
                startLayoutParams.addRule(RelativeLayout.BELOW, R.id.report_content_header);
                startView.setLayoutParams(startLayoutParams);

                RelativeLayout.LayoutParams chosenLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, listView.getHeight());
                chosenLayoutParams.addRule(RelativeLayout.BELOW, R.id.report_content_header);
                chosenView.setLayoutParams(chosenLayoutParams);

                RelativeLayout.LayoutParams thanksLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, listView.getHeight());
                thanksLayoutParams.addRule(RelativeLayout.BELOW, R.id.report_content_header);
                thanksView.setLayoutParams(thanksLayoutParams);
            }
        });
    }

    private void setupHeader() {
        headerSeparator = rootView.findViewById(R.id.report_header_separator);

        leftImage = rootView.findViewById(R.id.report_header_left);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In start and thanks the arrow is hidden, and a click then changes nothing.
                if (currentViewState == ReportViewState.optionList) {
                    setReportViewState(ReportViewState.start);
                } else if (currentViewState == ReportViewState.optionDetail) {
                    setReportViewState(ReportViewState.optionList);
                }
            }
        });

        rightImage = rootView.findViewById(R.id.report_header_right);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissView();
            }
        });

    }

    private void setupBackground() {
        backgroundView = rootView.findViewById(R.id.report_background);
        // Tapping the area outside the sheet dismisses it the same way as the close icon.
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissView();
            }
        });
    }

    private void setupStart() {
        startView = rootView.findViewById(R.id.report_content_start);

        startText = rootView.findViewById(R.id.report_content_start_text);
        // LinkMovementMethod is what delivers taps to the ClickableSpans added below; without it
        // the links would draw but not respond.
        startText.setMovementMethod(LinkMovementMethod.getInstance());

        // The text is Title1, a blank line, the four Title2 parts and Title3 joined by single
        // spaces, a blank line, then Title4. Every span offset below depends on exactly these
        // separators.
        SpannableStringBuilder spannable = new SpannableStringBuilder(
                DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle1) +
                "\n\n" +
                DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle2First) +
                " " +
                DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle2Second) +
                " " +
                DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle2Third) +
                " " +
                DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle2Fourth) +
                " " +
                DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle3) +
                "\n\n" +
                DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle4)
        );

        CustomTypefaceSpan boldFontSpan = new CustomTypefaceSpan(viewModel.settings.fonts.fontMedium);

        // The medium face runs from the end of Title1 through the end of the Fourth part; the 5
        // counts the two newlines and the three spaces before Fourth. Example with lengths Title1
        // 5, First 3, Second 4, Third 3, Fourth 5: the span covers 5 to 25.
        spannable.setSpan(boldFontSpan, DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle1).length(), DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle1).length() + DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle2First).length() + DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle2Second).length() + DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle2Third).length() + DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle2Fourth).length() + 5, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        if (viewModel.isCustomTermsEnabled()) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // Hands the terms URL to whichever app handles ACTION_VIEW.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewModel.termsUrl()));
                    startActivity(browserIntent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // super applies the default link styling first, then the color is replaced
                    // with the theme's colorText1Default.
                    ds.setColor(VFDefaultColors
                            .getInstance()
                            .colorText1Default(viewModel.settings.colors.theme));
                }
            };
            // The terms link covers exactly the Fourth part; with the example lengths it starts at
            // 5+3+4+3+5 = 20 and ends at 25.
            int startIndex = DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle1).length() + DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle2First).length() + DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle2Second).length() + DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle2Third).length() + 5;
            int endIndex = DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle1).length() + DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle2First).length() + DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle2Second).length() + DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle2Third).length() + DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle2Fourth).length() + 5;
            spannable.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (viewModel.isCustomCommunityGuidelinesEnabled()) {
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewModel.communityUrl()));
                    startActivity(browserIntent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(VFDefaultColors
                            .getInstance()
                            .colorText1Default(viewModel.settings.colors.theme));
                }
            };
            // The guidelines link covers exactly the Second part; the 3 counts the two newlines
            // and the space after First, so with the example lengths it spans 11 to 15.
            int startIndex2 = DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle1).length() + DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle2First).length() + 3;
            int endIndex2 = DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle1).length() + DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle2First).length() + DorvoLia.translationsService.getLocalizedString(StringKey.startReportTitle2Second).length() + 3;
            spannable.setSpan(new UnderlineSpan(), startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(clickableSpan2, startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        startText.setText(spannable);
        // The regular face is the base for the whole text, and the medium-face span set above
        // still overrides its range.
        startText.setTypeface(viewModel.settings.fonts.fontRegular);

        startButton = rootView.findViewById(R.id.report_content_start_button);
        startButton.setText(DorvoLia.translationsService.getLocalizedString(StringKey.startReportAction));
        startButton.setTextColor(Color.WHITE);
        startButton.setFullSize();
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setReportViewState(ReportViewState.optionList);
            }
        });
    }

    private void setupList() {
        listView = rootView.findViewById(R.id.report_content_list);

        pickReasonText = rootView.findViewById(R.id.report_content_list_title);
        pickReasonText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.reportReasonTitle));
        pickReasonText.setTypeface(viewModel.settings.fonts.fontMedium);

        reasonsListView = rootView.findViewById(R.id.report_content_list_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        reasonsListView.setLayoutManager(layoutManager);

        // The adapter gets this fragment as its selection listener, so a tapped row arrives in
        // reasonSelected.
        reasonsListView.setAdapter(new ReportingReasonsAdapter(requireContext(), viewModel.reportingReasons, this, viewModel.settings));
    }

    private void setupChosen() {
        chosenView = rootView.findViewById(R.id.report_content_chosen);

        chosenReasonTitleText = rootView.findViewById(R.id.report_content_chosen_title);
        chosenReasonTitleText.setTypeface(viewModel.settings.fonts.fontMedium);

        chosenReasonDescText = rootView.findViewById(R.id.report_content_chosen_desc);
        chosenReasonDescText.setTypeface(viewModel.settings.fonts.fontRegular);

        reportButton = rootView.findViewById(R.id.report_content_chosen_button);
        reportButton.setText(DorvoLia.translationsService.getLocalizedString(StringKey.reportSubmit));
        reportButton.setTextColor(Color.WHITE);
        reportButton.setFullSize();
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thanks panel is shown right after submit is called, without waiting for any
                // result from it.
                viewModel.submit();
                setReportViewState(ReportViewState.thanks);
            }
        });
    }

    private void setupThanks() {
        thanksView = rootView.findViewById(R.id.report_content_thanks);

        thanksReportText = rootView.findViewById(R.id.report_content_thanks_desc);
        thanksReportText.setTypeface(viewModel.settings.fonts.fontRegular);
        thanksReportText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.reportThanks));

        closeButton = rootView.findViewById(R.id.report_content_thanks_button);
        closeButton.setText(DorvoLia.translationsService.getLocalizedString(StringKey.reportClose));
        closeButton.setTextColor(Color.WHITE);
        closeButton.setFullSize();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissView();
            }
        });
    }

    private void setupHolder() {
        holderLayout = rootView.findViewById(R.id.report_content);
        // Lets the sheet be dragged down; dragging near the bottom edge dismisses it
        holderLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction()) {
                    // A touch counts as grabbing the sheet only when its raw y lies below root
                    // height minus sheet height; otherwise dY keeps its previous value, which is
                    // zero before the first grab.
                    case MotionEvent.ACTION_DOWN:
                        if (event.getRawY() > (rootView.getHeight() - view.getHeight())) {
                            dY = view.getY() - event.getRawY();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves above the resting top, shifted down by the navigation bar height,
                        // are ignored. With a 2000 px root, an 800 px sheet and a 100 px bar, only
                        // raw y above 1300 is followed.
                        if (!(event.getRawY() > rootView.getHeight() + AndroidUtils.getNavigationBarHeight(requireContext()) - view.getHeight())) {
                            return false;
                        }
                        // A finger within 200 px of the root's bottom dismisses the sheet; with a
                        // 2000 px root that is any raw y above 1800.
                        if (event.getRawY() > rootView.getHeight() - 200) {
                            dismissView();
                            return false;
                        }
                        // Zero duration moves the sheet at once, keeping the grab offset dY.
                        view.animate()
                            .y(event.getRawY() + dY)
                            .setDuration(0)
                            .start();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing without dismissing brings the sheet back over 200 ms to the
                        // resting top measured in setReportViewState.
                        view.animate()
                                .y(originalY)
                                .setDuration(200)
                                .start();
                        break;
                    // Other actions are left unhandled. The handled ones return true so the
                    // listener keeps receiving the rest of the gesture.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * The background fades and the sheet slides down by its full height, both over 500 ms. Only
     * the end of the sheet's animation dismisses the dialog, and the null check skips that once
     * the fragment has no dialog.
     */
    private void dismissView() {
        backgroundView.clearAnimation();
        backgroundView.animate().alpha(0)
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

        holderLayout.clearAnimation();
        holderLayout.animate().translationY(holderLayout.getHeight())
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (getDialog() != null)
                            getDialog().dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    @Override
    public void reasonSelected(ReportingReason reason) {
        // The detail texts are not set here; reportReasonSelected, the callback registered on the
        // view model, fills them in.
        viewModel.select(reason);

        setReportViewState(ReportViewState.optionDetail);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fades the background to full opacity each time the fragment resumes; a
        // ViewPropertyAnimator starts by itself without start().
        backgroundView.animate().alpha(1)
                .setDuration(500);
    }

    /**
     * Corner radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left. Only
     * the top two corners are rounded, by 20 dp converted to pixels.
     */
    private void setHolderLayoutBackgroundColor(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        float round = AndroidUtils.convertDpToPixel(20, getActivity());
        drawable.setCornerRadii(new float[] {round,round, round, round,0,0,0,0});
        holderLayout.setBackground(drawable);
    }

    private void updateColors() {
        // Guards against a call before onViewCreated has stored the root view; every view this
        // method uses is looked up in setupUI.
        if (rootView == null) return;

        // The holder takes colorBackgroundDefault. The texts, links and both header icons take
        // colorText1Default, and SRC_IN tints the icons' opaque pixels with that color.
        VFTheme theme = viewModel.settings.colors.theme;
        setHolderLayoutBackgroundColor(VFDefaultColors
                .getInstance()
                .colorBackgroundDefault(theme));

        headerSeparator.applySettings(viewModel.settings);
        startText.setLinkTextColor(VFDefaultColors
                .getInstance()
                .colorText1Default(viewModel.settings.colors.theme));
        startText.setTextColor(VFDefaultColors
                .getInstance()
                .colorText1Default(viewModel.settings.colors.theme));
        pickReasonText.setTextColor(VFDefaultColors
                .getInstance()
                .colorText1Default(viewModel.settings.colors.theme));
        chosenReasonDescText.setTextColor(VFDefaultColors
                .getInstance()
                .colorText1Default(viewModel.settings.colors.theme));
        chosenReasonTitleText.setTextColor(VFDefaultColors
                .getInstance()
                .colorText1Default(viewModel.settings.colors.theme));
        thanksReportText.setTextColor(VFDefaultColors
                .getInstance()
                .colorText1Default(viewModel.settings.colors.theme));
        leftImage.setColorFilter(VFDefaultColors
                .getInstance()
                .colorText1Default(viewModel.settings.colors.theme), PorterDuff.Mode.SRC_IN);
        rightImage.setColorFilter(VFDefaultColors
                .getInstance()
                .colorText1Default(viewModel.settings.colors.theme), PorterDuff.Mode.SRC_IN);

        // The separator and the three buttons style themselves from the same settings object.
        reportButton.applySettings(viewModel.settings);
        startButton.applySettings(viewModel.settings);
        closeButton.applySettings(viewModel.settings);
    }

    @Override
    public void reportReasonSelected(ReportingReason reason) {
        chosenReasonDescText.setText(reason.description);
        chosenReasonTitleText.setText(reason.title);
    }
}
