/*
 * Loads trending articles for a section, drops the one from the current container, may append an
 * ad from the host's ad interface, and hands the list to trendingLoadedInterface. The constructor
 * registers an analytics widget, restores query parameters and colors from the SavedStateHandle,
 * writes them back and then starts the fetch at once. onCleared unregisters the widget.
 * trendingLoadedInterface is dereferenced without a null check in the asynchronous callback, so
 * the host must assign it before the fetch completes. adInterface and actionsCallback are
 * optional. Ad impressions are logged once per item UUID, and article taps reach the host as
 * trendingArticlePressed actions.
 */
package com.dorvolia.src.fragments.trending;

import android.app.Application;
import android.view.ViewGroup;

import androidx.lifecycle.SavedStateHandle;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.fragments.base.BaseViewModel;
import com.dorvolia.src.interfaces.TrendingLoadedInterface;
import com.dorvolia.src.interfaces.VFActionsInterface;
import com.dorvolia.src.interfaces.VFAdInterface;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.interfaces.VFLayoutInterface;
import com.dorvolia.src.model.local.TrendingContent;
import com.dorvolia.src.model.local.VFActionData;
import com.dorvolia.src.model.local.VFActionType;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFTrendingPressedAction;
import com.dorvolia.src.model.local.VFTrendingSortType;
import com.dorvolia.src.model.network.comments.trending.TrendingResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.liveComments.VFLiveCommentsService;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TrendingViewModel extends BaseViewModel {

    /**
     * Falls back to the site UUID when the caller passes null.
     */
    public UUID sectionUUID;
    public String containerId;

    private int limit;
    private Integer daysPublished;
    private Integer trendWindow;

    private VFTrendingSortType sortedBy;

    public List<TrendingContent> trendingContents;
    public TrendingLoadedInterface trendingLoadedInterface;

    /**
     * Set on load to whether the raw result count is at most initialItemsCount. With
     * initialItemsCount 2, two results give true and three give false, counted before the current
     * container's article is skipped.
     */
    public boolean isExpanded = false;
    public boolean hasLoaded = false;

    public VFSettings settings;
    public VFCustomUIInterface customUIInterface;
    public VFLayoutInterface layoutInterface;
    public VFAdInterface adInterface;
    public VFActionsInterface actionsCallback;
    public String title;
    public int initialItemsCount = 2;

    /**
     * UUIDs already logged by logAdView, kept so each impression is logged once for this view
     * model's lifetime.
     */
    private List<UUID> viewedAds = new ArrayList<>();

    private int scrollDepth;

    public TrendingViewModel(Application application, SavedStateHandle savedState, UUID sectionUUID, String containerId, String title, int limit, Integer daysPublished, Integer trendWindow, VFTrendingSortType sortedBy, VFSettings settings) {
        super(application);

        this.trendingContents = new ArrayList<>();
        this.savedState = savedState;
        // UUID.fromString is called only when no section is given, and throws
        // IllegalArgumentException if the site UUID string is not a valid UUID.
        this.sectionUUID = sectionUUID == null ? UUID.fromString(DorvoLia.siteUUID) : sectionUUID;
        this.containerId = containerId;
        this.title = title;
        this.limit = limit;
        this.daysPublished = daysPublished;
        this.trendWindow = trendWindow;
        this.sortedBy = sortedBy;
        this.settings = settings;

        // Paired with removeWidget in onCleared under the same name and this view model's
        // uniqueUUID.
        this.analyticsService.addWidget("vf-content-recirculation", this.uniqueUUID);
        // Restoring before persisting lets values saved before recreation override the constructor
        // arguments. The handle then holds exactly what fetchTrending uses.
        this.fetchFromSavedState();
        this.persistToSavedState();
        this.fetchTrending();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        this.analyticsService.removeWidget("vf-content-recirculation", uniqueUUID);
    }

    private void fetchFromSavedState() {

        // Each key is read only when present, so a fresh handle keeps the constructor values. get
        // casts to the field's type unchecked.
        if (this.savedState.contains(SavedInstanceKeys.containerId.toString())) {
            this.containerId = this.savedState.get(SavedInstanceKeys.containerId.toString());
        }

        if (this.savedState.contains(SavedInstanceKeys.sectionUUID.toString())) {
            this.sectionUUID = this.savedState.get(SavedInstanceKeys.sectionUUID.toString());
        }

        if (this.savedState.contains(SavedInstanceKeys.limit.toString())) {
            this.limit = this.savedState.get(SavedInstanceKeys.limit.toString());
        }

        if (this.savedState.contains(SavedInstanceKeys.trendWindow.toString())) {
            this.trendWindow = this.savedState.get(SavedInstanceKeys.trendWindow.toString());
        }

        if (this.savedState.contains(SavedInstanceKeys.sortedBy.toString())) {
            this.sortedBy = this.savedState.get(SavedInstanceKeys.sortedBy.toString());
        }

        if (this.savedState.contains(SavedInstanceKeys.daysPublished.toString())) {
            this.daysPublished = this.savedState.get(SavedInstanceKeys.daysPublished.toString());
        }

        if (this.savedState.contains(SavedInstanceKeys.settings.toString())) {
            // Only colors are stored, so the settings object is rebuilt from them alone.
            this.settings = new VFSettings((VFColors) this.savedState.get(SavedInstanceKeys.settings.toString()));
        }

        if (this.savedState.contains(SavedInstanceKeys.title.toString())) {
            this.title = this.savedState.get(SavedInstanceKeys.title.toString());
        }
    }

    private void persistToSavedState() {

        this.savedState.set(SavedInstanceKeys.containerId.toString(), this.containerId);
        this.savedState.set(SavedInstanceKeys.sectionUUID.toString(), this.sectionUUID);
        this.savedState.set(SavedInstanceKeys.limit.toString(), this.limit);
        this.savedState.set(SavedInstanceKeys.trendWindow.toString(), this.trendWindow);
        this.savedState.set(SavedInstanceKeys.sortedBy.toString(), this.sortedBy);
        this.savedState.set(SavedInstanceKeys.daysPublished.toString(), this.daysPublished);
        // settings must be non-null here, because its colors field is read unconditionally.
        this.savedState.set(SavedInstanceKeys.settings.toString(), this.settings.colors);
        this.savedState.set(SavedInstanceKeys.title.toString(), this.title);
    }

    /**
     * The same position goes into both position slots of the log call, and the item count comes
     * from the full list, ads included.
     */
    public void logAdView(int position, TrendingContent trendingContent) {
        if (viewedAds.contains(trendingContent.uuid)) {
            return;
        } else {
            viewedAds.add(trendingContent.uuid);
        }

        analyticsService.logTrackAdView(this.containerId, this.sectionUUID, null, "custom", "vf-content-recirculation", "vf-content-recirculation", null, position, position, null, null, trendingContents.size(), 0, scrollDepth, "main_thread");
    }

    private void insertAdIfNeeded() {

        // Existing ads are counted to give the next ad's index. A single load starts from an empty
        // list, so the first ad requested is index 0.
        int numberOfAds = 0;
        for(int i = 0 ; i < trendingContents.size() ; i++) {
            if (trendingContents.get(i).ad != null) {
                numberOfAds++;
            }
        }

        insertAd(numberOfAds);
    }

    private void insertAd(int idx) {
        if (this.adInterface != null) {
            // The request is logged before generateAd, so it is recorded even when no ad view
            // comes back.
            analyticsService.logTrackAd(this.containerId, this.sectionUUID, null, "custom", "vf-content-recirculation", "vf-content-recirculation", null, this.trendingContents.size(), idx, null, null, this.trendingContents.size(), idx, scrollDepth, "main_thread");
            ViewGroup ad = this.adInterface.generateAd(null, idx);
            if (ad != null ) {
                // An ad entry carries no trending result, only the ad's view.
                TrendingContent adContent = new TrendingContent(null, ad);
                this.trendingContents.add(adContent);
            }
        }
    }

    public void setAdInterface(VFAdInterface vfAdInterface) {
        this.adInterface = vfAdInterface;
    }

    // passes the selected trending article to the host application's actions callback
    public void selectTrending(TrendingResponse.TrendingResultResponse trendingResultResponse) {

        // Without a host callback, a tap does nothing.
        if (this.actionsCallback != null) {

            try {
                // Any exception while building the metadata, such as a malformed or null origin or
                // image URL, is caught below, and no action is sent.
                VFArticleMetadata articleMetadata = new VFArticleMetadata(
                        new URL(trendingResultResponse.originUrl),
                        trendingResultResponse.originTitle,
                        trendingResultResponse.originSummary != null ? trendingResultResponse.originSummary : "",
                        new URL(trendingResultResponse.originImageUrl));

                VFTrendingPressedAction action = new VFTrendingPressedAction(articleMetadata, trendingResultResponse.containerId);

                VFActionData data = new VFActionData();
                data.setTrendingPressedAction(action);

                this.actionsCallback.onNewAction(VFActionType.trendingArticlePressed, data);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private void fetchTrending() {

        this.liveCommentsService.getTrendingContent(this.sectionUUID, this.limit, this.daysPublished, this.trendWindow, this.sortedBy, new VFLiveCommentsService.TrendingContentCallback() {

            @Override
            public void onSuccess(TrendingResponse trendingResponse) {

                // A null response or null list goes down the same path as a network error, and
                // hasLoaded stays false.
                if (trendingResponse == null || trendingResponse.trending == null) {
                    trendingLoadedInterface.trendingFailedToLoad();
                    return;
                }

                hasLoaded = true;
                isExpanded = trendingResponse.trending.size() <= initialItemsCount;
                for (TrendingResponse.TrendingResultResponse trending: trendingResponse.trending) {

                    // Skip the article belonging to the current container
                    if (containerId != null && containerId.equals(trending.containerId))
                        continue;

                    TrendingContent content = new TrendingContent(trending, null);
                    trendingContents.add(content);
                }

                // Append an ad after the loaded trending items
                if (!trendingContents.isEmpty()) {
                    // Checked after filtering, so a result list whose only article belonged to the
                    // current container stays empty and gets no ad.
                    insertAdIfNeeded();
                }

                // Hands over the view model's own list instance, not a copy.
                trendingLoadedInterface.trendingLoaded(trendingContents);
            }

            @Override
            public void onError(NetworkError error) {
                trendingLoadedInterface.trendingFailedToLoad();
            }
        });
    }

    /**
     * Constant names become the handle keys through toString, so renaming one orphans any value
     * saved under the old name.
     */
    private enum SavedInstanceKeys {
        containerId,
        sectionUUID,
        title,
        limit,
        daysPublished,
        settings,
        trendWindow,
        sortedBy,
    }
}
