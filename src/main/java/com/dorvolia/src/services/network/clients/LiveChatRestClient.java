/*
 * Single shared client for the live chat base path whose services send requests through an
 * interceptor set to bearer auth.
 */
package com.dorvolia.src.services.network.clients;

import com.dorvolia.src.Constants;
import com.dorvolia.src.model.local.VFAuthType;

public class LiveChatRestClient extends BaseRestClient {

    private static LiveChatRestClient instance = null ;

    private LiveChatRestClient() { }

    @Override
    public String getApiBaseUrl() {
        return Constants.liveChatBasePath;
    }

    /**
     * Bearer is handed to SessionRequestInterceptor each time createService builds a service from
     * this client.
     */
    @Override
    public VFAuthType getAuthType() {
        return VFAuthType.bearer;
    }

    public static LiveChatRestClient getInstance() {
        if (instance == null) {
            instance = new LiveChatRestClient();
        }
        return instance;
    }
}
