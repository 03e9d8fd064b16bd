/*
 * Single shared client for the live comments base path whose services send requests through an
 * interceptor set to bearer auth.
 */
package com.dorvolia.src.services.network.clients;

import com.dorvolia.src.Constants;
import com.dorvolia.src.model.local.VFAuthType;

public class LiveCommentsRestClient extends BaseRestClient {

    private static LiveCommentsRestClient instance = null ;

    private LiveCommentsRestClient() { }

    @Override
    public String getApiBaseUrl() {
        return Constants.liveCommentsBasePath;
    }

    /**
     * Bearer is handed to SessionRequestInterceptor each time createService builds a service from
     * this client.
     */
    @Override
    public VFAuthType getAuthType() {
        return VFAuthType.bearer;
    }

    public static LiveCommentsRestClient getInstance() {
        if (instance == null) {
            instance = new LiveCommentsRestClient();
        }
        return instance;
    }

}
