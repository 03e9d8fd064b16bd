/*
 * Single shared client for the notifications base path whose services send requests through an
 * interceptor set to bearer auth.
 */
package com.dorvolia.src.services.network.clients;

import com.dorvolia.src.Constants;
import com.dorvolia.src.model.local.VFAuthType;

public class NotificationsRestClient extends BaseRestClient {

    private static NotificationsRestClient instance = null ;

    private NotificationsRestClient() { }

    @Override
    public String getApiBaseUrl() {
        return Constants.notificationsBasePath;
    }

    /**
     * Bearer is handed to SessionRequestInterceptor each time createService builds a service from
     * this client.
     */
    @Override
    public VFAuthType getAuthType() {
        return VFAuthType.bearer;
    }

    public static NotificationsRestClient getInstance() {
        if (instance == null) {
            instance = new NotificationsRestClient();
        }
        return instance;
    }

}
