/*
 * Shows a titled vertical list of trending content with loading and empty states, trimmed at first
 * to viewModel.initialItemsCount items with a view more button that expands it. Parameters stored
 * by the factories reach the view model factory in onCreate, and callbacks set before onCreate are
 * copied onto the view model. The view model's hasLoaded, isExpanded and trendingContents let a
 * rebuilt view restore the loaded, expanded state without waiting for a new callback. The height
 * is reported after layout and after loading: either the bottom separator's Y, or 0 for an empty
 * active conversations section. When findScrollView returns a ScrollView, ad items visible while
 * scrolling are logged through the view model.
 */
package com.dorvolia.src.fragments.trending;

import android.app.Application;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.adapters.trending.TrendingAdapter;
import com.dorvolia.src.adapters.trending.TrendingViewHolderInterface;
import com.dorvolia.src.fragments.base.VFFragment;
import com.dorvolia.src.interfaces.TrendingLoadedInterface;
import com.dorvolia.src.interfaces.VFActionsInterface;
import com.dorvolia.src.interfaces.VFAdInterface;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.interfaces.VFLayoutInterface;
import com.dorvolia.src.model.local.TrendingContent;
import com.dorvolia.src.model.local.VFCustomViewType;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFTheme;
import com.dorvolia.src.model.local.VFTrendingSortType;
import com.dorvolia.src.model.network.comments.trending.TrendingResponse;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;
import com.dorvolia.src.view.VFLoadingView;
import com.dorvolia.src.view.VFSeparatorView;
import com.dorvolia.src.view.VFTextView;
import com.dorvolia.src.view.VFTrendingEmptyView;

import java.util.List;
import java.util.UUID;

public class VFVerticalTrendingFragment extends VFFragment implements
TrendingLoadedInterface,
TrendingViewHolderInterface,
VFAdInterface {

    /**
     * Fields are read once, in onCreate, to build the view model factory; sectionUUID stays null
     * with this overload.
     */
    public static VFVerticalTrendingFragment newInstance(String containerId, String title, int limit, Integer daysPublished, Integer trendWindow, VFTrendingSortType sortType, VFSettings settings) {
        VFVerticalTrendingFragment fragment = new VFVerticalTrendingFragment();

        fragment.containerId = containerId;
        fragment.limit = limit;
        fragment.title = title;
        fragment.daysPublished = daysPublished;
        fragment.trendWindow = trendWindow;
        fragment.sortedBy = sortType;
        fragment.settings = settings;
        return fragment;
    }

    /**
     * Same as the other factory, but also sets sectionUUID for the view model factory.
     */
    public static VFVerticalTrendingFragment newInstance(String containerId, String title, int limit, Integer daysPublished, Integer trendWindow, VFTrendingSortType sortType, VFSettings settings, UUID sectionUUID) {
        VFVerticalTrendingFragment fragment = new VFVerticalTrendingFragment();

        fragment.containerId = containerId;
        fragment.sectionUUID = sectionUUID;
        fragment.limit = limit;
        fragment.title = title;
        fragment.daysPublished = daysPublished;
        fragment.trendWindow = trendWindow;
        fragment.sortedBy = sortType;
        fragment.settings = settings;
        return fragment;
    }

    private String containerId;
    private VFSeparatorView bottomSeparator;
    private View rootView;
    /**
     * Set only when setAdInterface runs before onCreate, always to this fragment; onCreate uses a
     * non-null value as the signal to register this fragment with the view model.
     */
    private VFAdInterface adInterface;
    private VFTextView titleText;
    private VFTextView seeMoreText;
    private RelativeLayout seeMoreView;
    private VFTrendingEmptyView emptyView;
    private VFSettings settings;
    private VFLayoutInterface layoutInterface;
    private VFActionsInterface actionsInterface;
    private VFCustomUIInterface customUIInterface;
    private UUID sectionUUID;
    private Integer trendWindow;
    private int limit;
    private VFTrendingSortType sortedBy;
    private Integer daysPublished;
    private VFLoadingView loadingView;
    private TrendingViewModel viewModel;
    private TrendingAdapter trendingAdapter;
    private RecyclerView trendingList;
    /**
     * The host's ad interface, which the VFAdInterface methods forward to with this fragment as
     * the argument.
     */
    private VFAdInterface fragmentAdInterface;
    private String title;
    /**
     * Null when findScrollView finds none, in which case no scroll listener is added or removed.
     */
    private ScrollView scrollView;


    /**
     * Reports the height after every layout pass, which picks up changes such as expansion by view
     * more.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            updateHeight();
        }
    };

    /**
     * Each scroll event checks every item that carries an ad view and calls logAdView with its
     * index in trendingContents if any part is on screen. Nothing here prevents repeats, so an ad
     * that stays visible is logged on each scroll event.
     */
    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);

            for (int i = 0; i < viewModel.trendingContents.size(); i++) {
                TrendingContent trendingContent = viewModel.trendingContents.get(i);
                if (trendingContent.ad != null) {

                    // Check if in view
                    if (trendingContent.ad.getLocalVisibleRect(scrollBounds)) {
                        viewModel.logAdView(i, trendingContent);
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trending_vertical, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.rootView = view;
        setupUI();
        // Must follow setupUI, which is where scrollView is looked up.
        setupScrollViewObservation();
    }

    private void setupScrollViewObservation() {
        if (scrollView != null) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrendingViewModelFactory factory = new TrendingViewModelFactory(
                this,
                null,
                (Application) DorvoLia.context.getApplicationContext(),
                this.sectionUUID,
                this.containerId,
                this.title,
                this.limit,
                this.daysPublished,
                this.trendWindow,
                this.sortedBy,
                this.settings
        );
        // An existing TrendingViewModel in this fragment's store is returned as is, and the
        // factory is then not used.
        viewModel = new ViewModelProvider(this, factory).get(TrendingViewModel.class);
        viewModel.customUIInterface = customUIInterface;
        viewModel.actionsCallback = actionsInterface;
        viewModel.layoutInterface = layoutInterface;

        if (adInterface != null) {
            viewModel.setAdInterface(this);
        }

        // Results are delivered to trendingLoaded or trendingFailedToLoad.
        viewModel.trendingLoadedInterface = VFVerticalTrendingFragment.this;
    }

    private void setupUI() {
        rootView.setBackgroundColor(viewModel.settings.colors.colorBackground);

        scrollView = findScrollView(rootView);

        trendingList = rootView.findViewById(R.id.trending_vertical_list);
        trendingList.setLayoutManager(new LinearLayoutManager(this.requireActivity()));
        trendingAdapter = new TrendingAdapter(this.requireActivity(), viewModel.trendingContents, viewModel.settings, viewModel.customUIInterface, this, false);
        // Starts in preview mode and shows viewModel.initialItemsCount items. The isExpanded flag
        // lives in the view model, so a view rebuilt after expansion keeps the full list. The
        // "view more" button is hidden again by trendingLoaded.
        trendingAdapter.setPreviewLimit(viewModel.isExpanded ? null : viewModel.initialItemsCount);
        trendingList.setAdapter(trendingAdapter);

        seeMoreView = rootView.findViewById(R.id.trending_vertical_see_more);
        // The expanded state is stored on the view model before the adapter is updated, so a view
        // rebuilt later starts expanded with the button hidden.
        seeMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.isExpanded = true;
                trendingAdapter.setPreviewLimit(null);
                seeMoreView.setVisibility(View.GONE);
            }
        });

        seeMoreText = rootView.findViewById(R.id.trending_vertical_see_more_text);
        seeMoreText.setTypeface(viewModel.settings.fonts.fontMedium);
        seeMoreText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.viewMore));

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        titleText = rootView.findViewById(R.id.trending_vertical_title);
        titleText.setText(viewModel.title);
        titleText.setTypeface(viewModel.settings.fonts.fontBold);

        bottomSeparator = rootView.findViewById(R.id.trending_vertical_bottom);

        loadingView = rootView.findViewById(R.id.trending_vertical_loading);
		loadingView.applySettings(viewModel.settings);
		// A view rebuilt after data already arrived starts without the loading indicator.
		loadingView.setVisibility(viewModel.hasLoaded ? View.GONE : View.VISIBLE);

        emptyView = rootView.findViewById(R.id.trending_vertical_empty);
        emptyView.applySettings(viewModel.settings);

        updateColors();
        customizeViewsIfNeeded();

        // Replays the loaded state onto the new views, restoring the button, the list, the empty
        // view and the reported height.
        if (viewModel.hasLoaded) {
            trendingLoaded(viewModel.trendingContents);
        }
    }

    /**
     * If the title equals the localized active conversations string, the load has finished and
     * there are zero items, it reports 0 to collapse the section. Otherwise it reports the bottom
     * separator's Y position in pixels. For example, before loading finishes, hasLoaded is false,
     * so the separator's Y is reported even for an empty list.
     */
    private void updateHeight() {
        if (viewModel.layoutInterface != null) {
            if (viewModel.title.equals(DorvoLia.translationsService.getLocalizedString(StringKey.activeConversations))
                && viewModel.trendingContents.size() == 0 && viewModel.hasLoaded) {
                viewModel.layoutInterface.containerHeightUpdated(this, viewModel.containerId, 0);
            }
            else {
                viewModel.layoutInterface.containerHeightUpdated(this, viewModel.containerId, (int)bottomSeparator.getY());
            }
        }
    }

    public void setLayoutCallback(VFLayoutInterface layoutInterface) {
        if (viewModel != null) {
            viewModel.layoutInterface = layoutInterface;
        }
        else {
            this.layoutInterface = layoutInterface;
        }
    }

    public void setCustomUICallback(VFCustomUIInterface customUIInterface) {
        if (viewModel != null) {
            viewModel.customUIInterface = customUIInterface;
        }
        else {
            this.customUIInterface = customUIInterface;
        }
    }

    public void setActionCallback(VFActionsInterface actionsInterface) {
        if (viewModel != null) {
            viewModel.actionsCallback = actionsInterface;
        }
        else {
            this.actionsInterface = actionsInterface;
        }
    }

    /**
     * Before onCreate, the theme goes onto the settings later given to the view model factory.
     * Before the view exists, updateColors returns early, and setupUI applies the colors.
     */
    public void setTheme(VFTheme theme) {
        if (viewModel != null) {
            viewModel.settings.colors.setTheme(theme);
        }
        else {
            this.settings.colors.setTheme(theme);
        }

        updateColors();
    }

    /**
     * In both branches the host's interface is kept in fragmentAdInterface and the view model ends
     * up with this fragment, so ad calls pass through the methods below.
     */
    public void setAdInterface(VFAdInterface adInterface) {
        if (viewModel != null) {
            this.fragmentAdInterface = adInterface;
            viewModel.setAdInterface(this);
        }
        else {
            this.fragmentAdInterface = adInterface;
            this.adInterface = this;
        }
    }

    private void customizeViewsIfNeeded() {
        if (viewModel.customUIInterface != null) {
            viewModel.customUIInterface.customizeView(
                    viewModel.settings.colors.theme,
                    VFCustomViewType.trendingVerticalBackground,
                    rootView
            );
        }
    }

    @Override
    public void trendingLoaded(List<TrendingContent> trendingContents) {
        // The button shows after each load until the user expands the list, and stays hidden
        // afterwards because isExpanded lives in the view model.
        seeMoreView.setVisibility(viewModel.isExpanded ? View.GONE : View.VISIBLE);
        trendingAdapter.setTrendingContents(viewModel.trendingContents);
        trendingList.getAdapter().notifyDataSetChanged();
        loadingView.setVisibility(View.GONE);

        // Only the argument's size decides the empty state, while the adapter is given the view
        // model's list.
        emptyView.setVisibility(trendingContents.size() == 0 ? View.VISIBLE : View.GONE);
        // Reports the height at once instead of waiting for the next layout pass, so an empty
        // active conversations section collapses to 0 immediately.
        updateHeight();
    }

    @Override
    public void trendingFailedToLoad() {
        // A failed load shows the same empty view as an empty result. The height is left to the
        // global layout listener, and the view more button keeps its visibility.
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

    }

    @Override
    public void trendingSelected(TrendingResponse.TrendingResultResponse content) {
        viewModel.selectTrending(content);
    }

    @Override
    public int getAdInterval(VFFragment fragment) {
        return fragmentAdInterface.getAdInterval(VFVerticalTrendingFragment.this);
    }

    @Override
    public int getFirstAdPosition(VFFragment fragment) {
        return fragmentAdInterface.getFirstAdPosition(VFVerticalTrendingFragment.this);
    }

    @Override
    public ViewGroup generateAd(VFFragment fragment, int position) {
        // With no host ad interface this returns null. getAdInterval and getFirstAdPosition have
        // no such guard.
        if (fragmentAdInterface == null) {
            return null;
        }
        return fragmentAdInterface.generateAd(VFVerticalTrendingFragment.this, position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are removed with the view that added them, so a rebuilt view adds them once.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);

        // The same null check as when the listener was added, since a view without a ScrollView
        // never registered one.
        if (scrollView != null) {
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
        }
    }

    /**
     * Returns early until rootView is set, because the views below are looked up in setupUI. The
     * view more background is a rectangle with a 1dp stroke in the theme's border color and 4dp
     * corners, both converted to pixels.
     */
    private void updateColors() {
        if (rootView == null) {
            return;
        }

        VFTheme currentTheme = viewModel.settings.colors.theme;
        titleText.setTextColor(VFDefaultColors.getInstance().colorText2Default(currentTheme));
        seeMoreText.setTextColor(VFDefaultColors.getInstance().colorText1Default(currentTheme));
        // The separator takes its colors from the settings through applySettings instead of being
        // colored here.
        bottomSeparator.applySettings(viewModel.settings);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke((int)AndroidUtils.convertDpToPixel(1, requireActivity()), VFDefaultColors.getInstance().colorBorder1Default(viewModel.settings.colors.theme));
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(AndroidUtils.convertDpToPixel(4, requireActivity().getApplicationContext()));

        seeMoreView.setBackground(drawable);
    }

}
