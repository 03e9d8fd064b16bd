/*
 * Shows a titled horizontal carousel of trending content, backed by a TrendingViewModel that holds
 * the query parameters, the callbacks and the loaded list. The factory methods store parameters in
 * fields, and onCreate passes them to the view model factory. onCreate also moves any callbacks
 * set before it onto the view model; after that, the setters write to the view model directly.
 * onViewCreated wires the list, title, separators, loading and empty views, and the view model
 * then reports through trendingLoaded or trendingFailedToLoad. Item taps come back through
 * trendingSelected, ad requests are forwarded to the host's ad interface, and each layout pass
 * reports the root view's height.
 */
package com.dorvolia.src.fragments.trending;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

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
import com.dorvolia.src.view.VFLoadingView;
import com.dorvolia.src.view.VFTextView;
import com.dorvolia.src.view.VFTrendingEmptyView;

import java.util.List;
import java.util.UUID;

public class VFCarrouselTrendingFragment extends VFFragment implements
TrendingLoadedInterface,
TrendingViewHolderInterface,
VFAdInterface {

    /**
     * Parameters go into plain fields rather than fragment arguments and are read once, in
     * onCreate, to build the view model factory; sectionUUID stays null with this overload.
     */
    public static VFCarrouselTrendingFragment newInstance(String containerId, String title, int limit, Integer daysPublished, Integer trendWindow, VFTrendingSortType sortType, VFSettings settings) {
        VFCarrouselTrendingFragment fragment = new VFCarrouselTrendingFragment();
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
     * Same as the other factory, but also sets sectionUUID, which reaches the view model factory
     * in onCreate.
     */
    public static VFCarrouselTrendingFragment newInstance(String containerId, String title, int limit, Integer daysPublished, Integer trendWindow, VFTrendingSortType sortType, VFSettings settings, UUID sectionUUID) {
        VFCarrouselTrendingFragment fragment = new VFCarrouselTrendingFragment();

        fragment.sectionUUID = sectionUUID;
        fragment.containerId = containerId;
        fragment.limit = limit;
        fragment.title = title;
        fragment.daysPublished = daysPublished;
        fragment.trendWindow = trendWindow;
        fragment.sortedBy = sortType;
        fragment.settings = settings;
        return fragment;
    }


    private View bottomSeparator;
    private VFLoadingView loadingView;
    private UUID sectionUUID;
    private String containerId;

    private View rootView;
    /**
     * Set only when setAdInterface runs before onCreate, and then always to this fragment;
     * onCreate treats a non-null value as the signal to register this fragment with the view
     * model.
     */
    private VFAdInterface adInterface;
    private VFTextView titleText;
    private VFTrendingEmptyView emptyView;
    private VFSettings settings;
    /**
     * This field and the two callback fields below hold callbacks set before the view model
     * exists; onCreate copies them onto the view model, and later calls to the setters bypass
     * them.
     */
    private VFLayoutInterface layoutInterface;
    private VFActionsInterface actionsInterface;
    private VFCustomUIInterface customUIInterface;
    private Integer trendWindow;
    private int limit;
    private VFTrendingSortType sortedBy;
    private Integer daysPublished;
    private View topSeparator;
    private TrendingViewModel viewModel;
    private TrendingAdapter trendingAdapter;
    private RecyclerView trendingList;
    /**
     * The host's ad interface; getAdInterval, getFirstAdPosition and generateAd forward to it with
     * this fragment as the argument.
     */
    private VFAdInterface fragmentAdInterface;
    private String title;


    /**
     * Runs on every global layout pass, so the container hears the carousel's new height after
     * items load or the layout changes. It reads viewModel.layoutInterface at call time, so a
     * callback set after onCreate is still used.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (viewModel.layoutInterface != null) {
                viewModel.layoutInterface.containerHeightUpdated(
                        VFCarrouselTrendingFragment.this,
                        viewModel.containerId,
                        rootView.getHeight()
                );
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trending_carrousel, container, false);

        return view;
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
        // If a TrendingViewModel already exists in this fragment's ViewModelStore,
        // ViewModelProvider returns it and the factory and its parameters are not used.
        viewModel = new ViewModelProvider(this, factory).get(TrendingViewModel.class);
        viewModel.customUIInterface = customUIInterface;
        viewModel.actionsCallback = actionsInterface;
        viewModel.trendingLoadedInterface = VFCarrouselTrendingFragment.this;
        viewModel.layoutInterface = layoutInterface;

        // Registration is deferred to here when setAdInterface ran before the view model existed.
        if (adInterface != null) {
            viewModel.setAdInterface(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.rootView = view;

        setupUI();
    }

    private void setupUI() {
        // Reads viewModel, which is safe because onCreate always runs before onViewCreated.
        rootView.setBackgroundColor(viewModel.settings.colors.colorBackground);

        trendingList = rootView.findViewById(R.id.trending_carrousel_list);
        trendingList.setLayoutManager(
            new LinearLayoutManager(
                this.requireActivity(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        );

        // This fragment is passed as the TrendingViewHolderInterface, so item taps reach
        // trendingSelected. The adapter gets the view model's list, so it keeps the same list
        // across view rebuilds.
        trendingAdapter = new TrendingAdapter(
            this.requireActivity(),
            viewModel.trendingContents,
            viewModel.settings,
            viewModel.customUIInterface,
            VFCarrouselTrendingFragment.this,
            true
        );

        trendingList.setAdapter(trendingAdapter);
        // Removed in onDestroyView. The listener keeps this fragment referenced
        // from the view tree for as long as the view lives.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        titleText = rootView.findViewById(R.id.trending_carrousel_title);
        titleText.setText(viewModel.title);

        titleText.setTypeface(viewModel.settings.fonts.fontLight);

        topSeparator = rootView.findViewById(R.id.trending_carrousel_top);
        bottomSeparator = rootView.findViewById(R.id.trending_carrousel_bottom);

        loadingView = rootView.findViewById(R.id.trending_carrousel_loading);
		loadingView.applySettings(viewModel.settings);

        emptyView = rootView.findViewById(R.id.trending_carrousel_empty);
        emptyView.applySettings(viewModel.settings);

        // Runs after every view is looked up, because updateColors touches the title and both
        // separators. Custom UI runs last, so the host's changes to the root view override the
        // default colors.
        updateColors();
        customizeViewsIfNeeded();
    }

    /**
     * Before onCreate, the theme goes onto the settings later given to the view model factory.
     * Before the view exists, updateColors returns early, and setupUI applies the colors later.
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
     * In both branches the host's interface is kept in fragmentAdInterface and the view model is
     * given this fragment. Ad calls therefore always pass through the forwarding methods below.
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
                    settings.colors.theme,
                    VFCustomViewType.trendingCarouselBackground,
                    rootView
            );
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // rootView still points at the view being destroyed, so this removes the listener that
        // setupUI added to it.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    public void trendingLoaded(List<TrendingContent> trendingContents) {
        // The adapter is given the view model's list, while the argument only decides the empty
        // state. For example, zero items hides the loading view and shows the empty view over the
        // empty carousel.
        trendingAdapter.setTrendingContents(viewModel.trendingContents);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(trendingContents.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void trendingFailedToLoad() {
        // A failed load shows the same empty view as a successful load with no items.
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void trendingSelected(TrendingResponse.TrendingResultResponse content) {
        viewModel.selectTrending(content);
    }

    @Override
    public int getAdInterval(VFFragment fragment) {
        // The fragment argument is ignored, and this fragment is passed on so the host sees the
        // fragment it configured.
        return fragmentAdInterface.getAdInterval(VFCarrouselTrendingFragment.this);
    }

    @Override
    public int getFirstAdPosition(VFFragment fragment) {
        return fragmentAdInterface.getFirstAdPosition(VFCarrouselTrendingFragment.this);
    }

    @Override
    public ViewGroup generateAd(VFFragment fragment, int position) {
        return fragmentAdInterface.generateAd(VFCarrouselTrendingFragment.this, position);
    }

    /**
     * Returns early until onViewCreated has set rootView, since the views below do not exist yet.
     * Colors come from VFDefaultColors for the view model's current theme.
     */
    private void updateColors() {
        if (rootView == null) {
            return;
        }

        VFTheme currentTheme = viewModel.settings.colors.theme;
        titleText.setTextColor(VFDefaultColors.getInstance().colorText1Default(currentTheme));
        topSeparator.setBackgroundColor(VFDefaultColors.getInstance().colorSeparatorDefault(currentTheme));
        bottomSeparator.setBackgroundColor(VFDefaultColors.getInstance().colorSeparatorDefault(currentTheme));
    }
}
