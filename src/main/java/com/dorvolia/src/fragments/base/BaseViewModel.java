/*
 * Gives each screen view model its own random identifier, fields pointing at the SDK-wide services
 * and the SessionManager singleton, and a Gson of its own. The services are read from DorvoLia's
 * static fields once, in the constructor, so a service assigned on DorvoLia later is not seen by a
 * view model that already exists. isSDKEnabled uses the bootstrap settings to decide whether this
 * SDK version is supported.
 */
package com.dorvolia.src.fragments.base;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.SavedStateHandle;

import com.google.gson.Gson;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.services.analytics.ABTestingService;
import com.dorvolia.src.services.analytics.AnalyticsService;
import com.dorvolia.src.services.auth.SessionManager;
import com.dorvolia.src.services.bootstrap.BootstrapService;
import com.dorvolia.src.services.liveChat.LiveChatService;
import com.dorvolia.src.services.liveComments.VFLiveCommentsService;
import com.dorvolia.src.services.logging.LoggingService;
import com.dorvolia.src.services.notifications.NotificationsService;
import com.dorvolia.src.services.persistence.PersistenceService;
import com.dorvolia.src.services.polls.PollsService;
import com.dorvolia.src.services.reviews.LiveReviewsService;
import com.dorvolia.src.services.users.VFUsersService;

import java.util.UUID;

/**
 * Base for SDK screen view models; it copies the shared services from DorvoLia's static fields
 * when it is built.
 */
public class BaseViewModel extends AndroidViewModel {

    /**
     * Not assigned in this class, so it stays null until other code sets it.
     */
    public SavedStateHandle savedState;


    /**
     * Generated with UUID.randomUUID for each instance, so every view model carries its own value.
     */
    public UUID uniqueUUID;
    //Services
    public BootstrapService bootstrapService;
    public AnalyticsService analyticsService;
    public PollsService pollsService;
    public LoggingService loggingService;
    public LiveChatService liveChatService;
    public NotificationsService notificationsService;
    public VFLiveCommentsService liveCommentsService;
    public ABTestingService abTestingService;
    public LiveReviewsService liveReviewsService;
    public PersistenceService persistenceService;
    public VFUsersService usersService;
    public SessionManager sessionManager;
    public Gson gson;


    public BaseViewModel(Application application) {
        super(application);
        this.uniqueUUID = UUID.randomUUID();

        //Services Initializations
        this.bootstrapService = DorvoLia.bootstrapService;
        this.analyticsService = DorvoLia.analyticsService;
        this.pollsService = DorvoLia.pollsService;
        this.loggingService = DorvoLia.loggingService;
        this.liveChatService = DorvoLia.liveChatService;
        this.notificationsService = DorvoLia.notificationsService;
        this.liveCommentsService = DorvoLia.liveCommentsService;
        this.abTestingService = DorvoLia.abTestingService;
        this.liveReviewsService = DorvoLia.liveReviewsService;
        this.persistenceService = DorvoLia.persistenceService;
        this.usersService = DorvoLia.usersService;
        // The session comes from its own singleton rather than from a DorvoLia field.
        this.sessionManager = SessionManager.getInstance();

        // A new Gson is created per view model instead of being shared.
        this.gson = new Gson();
    }


    public boolean isSDKEnabled() {
        // Until a bootstrap response exists, the SDK counts as enabled; once one is stored, its
        // settings decide.
        if (bootstrapService.getBootstrapResponse() == null) {
            return true;
        }

        return bootstrapService.getBootstrapResponse().settings.isSDKVersionSupported();
    }


}
