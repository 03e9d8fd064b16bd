/*
 * Backs the report screen: it builds the list of reasons a user can report content for, remembers
 * the chosen one and, on submit, either logs a disagreement locally or sends a flag request. The
 * constructor first restores the three UUIDs and the colour settings from the SavedStateHandle,
 * letting them override the arguments, then writes the current values back and builds the reasons.
 * Feature switches, URLs and custom reasons are read from the bootstrap response each time they
 * are needed, and a missing level counts as off or empty. The selection reaches the view through
 * reportStateInterface, and submit picks the review or comment service by containerType.
 */
package com.dorvolia.src.fragments.report;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.fragments.base.BaseViewModel;
import com.dorvolia.src.model.local.ReportingReason;
import com.dorvolia.src.model.local.VFCommentsContainerType;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.bootstrap.BootstrapResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.liveComments.VFLiveCommentsService;
import com.dorvolia.src.services.reviews.LiveReviewsService;
import com.dorvolia.src.services.translations.StringKey;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ReportViewModel extends BaseViewModel {

    /**
     * Each constant's name, via toString, is the key its value is stored under in the
     * SavedStateHandle, so renaming one loses values saved under the old name.
     */
    private enum SavedInstanceKeys {
        sectionUUID,
        commentContainerUUID,
        contentUUID,
        settings,
    }

    /**
     * Callback through which select hands the chosen reason to the view; it must be assigned
     * before select is called.
     */
    interface ReportStateInterface {
        void reportReasonSelected(ReportingReason reason);
    }

    /**
     * Filled once by the constructor: seven built-in reasons in fixed order, then zero to two
     * custom ones from bootstrap.
     */
    public List<ReportingReason> reportingReasons = new ArrayList<>();

    public ReportStateInterface reportStateInterface;
    /**
     * syndicationKey and containerType are set by the caller and only read in submit; unlike the
     * UUIDs they are not written to the saved state.
     */
    public String syndicationKey;
    public VFCommentsContainerType containerType;
    /**
     * Stays null until select is called, and while null submit does nothing.
     */
    private ReportingReason selectedReason;

    private UUID sectionUUID;
    private UUID commentContainerUUID;
    private UUID contentUUID;
    public VFSettings settings;

    public ReportViewModel(
            @NonNull Application application,
            @NonNull SavedStateHandle handle,
            UUID sectionUUID,
            UUID commentContainerUUID,
            UUID contentUUID,
            VFSettings settings
    ) {
        super(application);
        // Must be assigned before the calls below, which all read or write savedState.
        savedState = handle;

        this.sectionUUID = sectionUUID;
        this.commentContainerUUID = commentContainerUUID;
        this.contentUUID = contentUUID;
        this.settings = settings;

        // Restoring first lets saved values win over the arguments after recreation, and
        // persisting next stores whichever values won; persist reads settings.colors, so settings
        // must be non-null by then, either passed in or restored.
        fetchFromSavedState();
        persistToSavedState();
        loadReportingQuestions();
    }

    private void fetchFromSavedState() {
        if (savedState.contains(SavedInstanceKeys.sectionUUID.toString())) {
            sectionUUID = (UUID) savedState.get(SavedInstanceKeys.sectionUUID.toString());
        }
        if (savedState.contains(SavedInstanceKeys.contentUUID.toString())) {
            contentUUID = (UUID) savedState.get(SavedInstanceKeys.contentUUID.toString());
        }
        if (savedState.contains(SavedInstanceKeys.commentContainerUUID.toString())) {
            commentContainerUUID = (UUID) savedState.get(SavedInstanceKeys.commentContainerUUID.toString());
        }
        // Only the colors are saved, so a restored settings object is rebuilt from them alone and
        // replaces the one passed in.
        if (savedState.contains(SavedInstanceKeys.settings.toString())) {
            VFColors colors = (VFColors) savedState.get(SavedInstanceKeys.settings.toString());
            settings = new VFSettings(colors);
        }
    }

    private void persistToSavedState() {
        savedState.set(SavedInstanceKeys.commentContainerUUID.toString(), commentContainerUUID);
        savedState.set(SavedInstanceKeys.contentUUID.toString(), contentUUID);
        savedState.set(SavedInstanceKeys.sectionUUID.toString(), sectionUUID);

        // Stores the colors rather than the settings object; fetchFromSavedState wraps them back
        // in a new VFSettings.
        savedState.set(SavedInstanceKeys.settings.toString(), settings.colors);
    }

    /**
     * Enabled only when the bootstrap flag equals 1; a missing response, settings block or flag
     * counts as disabled.
     */
    public boolean isCustomTermsEnabled() {
        BootstrapResponse.BootstrapResult.BootstrapSettings settings = bootstrapService.getBootstrapResponse() != null ? bootstrapService.getBootstrapResponse().settings : null;
        if (settings == null) {
            return false;
        }
        if (settings.reportingReasonsTermsServiceEnabled == null) {
            return false;
        }

        return settings.reportingReasonsTermsServiceEnabled == 1;
    }

    /**
     * Returns an empty string when the response, its settings or the URL is missing, so the result
     * is never null.
     */
    public String termsUrl() {
        BootstrapResponse.BootstrapResult.BootstrapSettings settings = bootstrapService.getBootstrapResponse() != null ? bootstrapService.getBootstrapResponse().settings : null;
        if (settings == null) {
            return "";
        }
        if (settings.reportingReasonsTermsServiceUrl == null) {
            return "";
        }

        return settings.reportingReasonsTermsServiceUrl;
    }

    /**
     * Same rule as isCustomTermsEnabled: true only when the community guidelines flag is exactly
     * 1.
     */
    public boolean isCustomCommunityGuidelinesEnabled() {
        BootstrapResponse.BootstrapResult.BootstrapSettings settings = bootstrapService.getBootstrapResponse() != null ? bootstrapService.getBootstrapResponse().settings : null;
        if (settings == null) {
            return false;
        }
        if (settings.reportingReasonsCommunityGuidelinesEnabled == null) {
            return false;
        }

        return settings.reportingReasonsCommunityGuidelinesEnabled == 1;
    }

    /**
     * Like termsUrl, falls back to an empty string at any missing level.
     */
    public String communityUrl() {
        BootstrapResponse.BootstrapResult.BootstrapSettings settings = bootstrapService.getBootstrapResponse() != null ? bootstrapService.getBootstrapResponse().settings : null;
        if (settings == null) {
            return "";
        }
        if (settings.reportingReasonsCommunityGuidelinesUrl == null) {
            return "";
        }

        return settings.reportingReasonsCommunityGuidelinesUrl;
    }

    private void loadReportingQuestions() {
        // Built-in reasons pair a fixed id with a title and description localized now; submit
        // later compares the disagree title with a fresh lookup of the same key.
        reportingReasons.add(new ReportingReason(
                "disagree",
                DorvoLia.translationsService.getLocalizedString(StringKey.reportDisagreeTitle),
                DorvoLia.translationsService.getLocalizedString(StringKey.reportDisagreeDesc)
        ));
        reportingReasons.add(new ReportingReason(
                "harassment",
                DorvoLia.translationsService.getLocalizedString(StringKey.reportHarassmentTitle),
                DorvoLia.translationsService.getLocalizedString(StringKey.reportHarassmentDesc)
        ));
        reportingReasons.add(new ReportingReason(
                "spam",
                DorvoLia.translationsService.getLocalizedString(StringKey.reportSpamTitle),
                DorvoLia.translationsService.getLocalizedString(StringKey.reportSpamDesc)
        ));
        reportingReasons.add(new ReportingReason(
                "inappropriate",
                DorvoLia.translationsService.getLocalizedString(StringKey.reportInappropiateTitle),
                DorvoLia.translationsService.getLocalizedString(StringKey.reportInappropiateDesc)
        ));

        reportingReasons.add(new ReportingReason(
                "threatening",
                DorvoLia.translationsService.getLocalizedString(StringKey.reportThreateningTitle),
                DorvoLia.translationsService.getLocalizedString(StringKey.reportThreateningDesc)
        ));
        reportingReasons.add(new ReportingReason(
                "impersonation",
                DorvoLia.translationsService.getLocalizedString(StringKey.reportImpersonationTitle),
                DorvoLia.translationsService.getLocalizedString(StringKey.reportImpersonationDesc)
        ));
        reportingReasons.add(new ReportingReason(
                "private",
                DorvoLia.translationsService.getLocalizedString(StringKey.reportPrivateTitle),
                DorvoLia.translationsService.getLocalizedString(StringKey.reportPrivateDesc)
        ));

        // This local shadows the settings field and holds bootstrap settings, not the colour
        // settings.
        BootstrapResponse.BootstrapResult.BootstrapSettings settings = null;
        if (bootstrapService.getBootstrapResponse() != null) {
            settings = bootstrapService.getBootstrapResponse().settings;
        }
        if (settings != null) {
            // Each custom reason is added only when its flag is exactly 1, with name and
            // description taken from bootstrap as given, untranslated; with both flags at 1 the
            // list ends with custom_1 and custom_2, nine entries in all.
            if (settings.enableReportingReasonsCustom1 == 1) {
                reportingReasons.add(new ReportingReason(
                        "custom_1",
                        settings.reportingReasonsCustom1Name,
                        settings.reportingReasonsCustom1Description
                ));
            }
            if (settings.enableReportingReasonsCustom2 == 1) {
                reportingReasons.add(new ReportingReason(
                        "custom_2",
                        settings.reportingReasonsCustom2Name,
                        settings.reportingReasonsCustom2Description
                ));
            }
        }
    }

    /**
     * Records the reason for submit and notifies the view at once.
     */
    public void select(ReportingReason reason) {
        selectedReason = reason;
        reportStateInterface.reportReasonSelected(reason);
    }

    public void submit() {
        // Nothing happens until a reason has been selected.
        if (selectedReason == null) {
            return;
        }

        // user disagrees with something
        BootstrapResponse.BootstrapResult.BootstrapSettings bootstrapSettings = bootstrapService.getBootstrapResponse() != null ? bootstrapService.getBootstrapResponse().settings : null;
        // Disagree takes the local path only when the bootstrap flag is 1; with the flag off or no
        // bootstrap settings it falls through and is flagged like any other reason, with id
        // disagree.
        if (selectedReason.title.equals(DorvoLia.translationsService.getLocalizedString(StringKey.reportDisagreeTitle)) && bootstrapSettings != null && bootstrapSettings.reportingReasonsEnableUserDisagree == 1) {
            // log it
            if (sessionManager.getUserUUID() != null) {
                // When a disagree is only logged locally, no flag request is sent. The reason is
                // matched by its localized title, not its id.
                persistenceService.logFlaggedComment(UUID.fromString(sessionManager.getUserUUID()), contentUUID);
            }
            // Returns even when there is no user UUID, in which case nothing is logged or sent.
            return;
        }

        // Only the reviews container type goes to the reviews service; every other value,
        // including null, uses the live comments service. Both requests carry the reason's id, not
        // its title.
        if (containerType == VFCommentsContainerType.reviews) {
            liveReviewsService.flagComment(sectionUUID, commentContainerUUID, contentUUID, selectedReason.id, syndicationKey, new LiveReviewsService.FlagCommentCallback() {
                @Override
                public void onSuccess(Void result) {

                }

                @Override
                public void onError(NetworkError error) {

                }
            });
            return;
        }
        // Both callbacks are empty, so the outcome of the request is not passed on.
        liveCommentsService.flagComment(sectionUUID, commentContainerUUID, contentUUID, selectedReason.id, syndicationKey, new VFLiveCommentsService.FlagCommentCallback() {
            @Override
            public void onSuccess(Void result) {

            }

            @Override
            public void onError(NetworkError error) {

            }
        });
    }
}
