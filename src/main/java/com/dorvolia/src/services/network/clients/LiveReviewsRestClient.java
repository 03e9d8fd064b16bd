/*
 * Single shared client for the live reviews base path whose services send requests through an
 * interceptor set to bearer auth.
 */
package com.dorvolia.src.services.network.clients;

import com.dorvolia.src.Constants;
import com.dorvolia.src.model.local.VFAuthType;

public class LiveReviewsRestClient extends BaseRestClient {

    private static LiveReviewsRestClient instance = null ;

    private LiveReviewsRestClient() { }

    @Override
    public String getApiBaseUrl() {
        return Constants.liveReviewsBasePath;
    }

    /**
     * Bearer is handed to SessionRequestInterceptor each time createService builds a service from
     * this client.
     */
    @Override
    public VFAuthType getAuthType() {
        return VFAuthType.bearer;
    }

    public static LiveReviewsRestClient getInstance() {
        if (instance == null) {
            instance = new LiveReviewsRestClient();
        }
        return instance;
    }
}
