/*
 * Single shared client for the main base path whose services send requests through an interceptor
 * set to bearer auth.
 */
package com.dorvolia.src.services.network.clients;

import com.dorvolia.src.Constants;
import com.dorvolia.src.model.local.VFAuthType;

public class MainRestClient extends BaseRestClient {

    private static MainRestClient instance = null ;

    private MainRestClient() { }

    @Override
    public String getApiBaseUrl() {
        return Constants.mainBasePath;
    }

    /**
     * Bearer is handed to SessionRequestInterceptor by every service built from this client.
     */
    @Override
    public VFAuthType getAuthType() {
        return VFAuthType.bearer;
    }

    public static MainRestClient getInstance() {
        if (instance == null) {
            instance = new MainRestClient();
        }
        return instance;
    }
}
