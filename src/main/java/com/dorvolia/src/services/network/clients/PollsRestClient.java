/*
 * Single shared client for the polls base path whose services send requests through an interceptor
 * set to bearer auth.
 */
package com.dorvolia.src.services.network.clients;

import com.dorvolia.src.Constants;
import com.dorvolia.src.model.local.VFAuthType;

public class PollsRestClient extends BaseRestClient {

    private static PollsRestClient instance = null ;

    private PollsRestClient() { }

    @Override
    public String getApiBaseUrl() {
        return Constants.pollsBasePath;
    }

    /**
     * Bearer is handed to SessionRequestInterceptor by every service built from this client.
     */
    @Override
    public VFAuthType getAuthType() {
        return VFAuthType.bearer;
    }

    public static PollsRestClient getInstance() {
        if (instance == null) {
            instance = new PollsRestClient();
        }
        return instance;
    }

}
