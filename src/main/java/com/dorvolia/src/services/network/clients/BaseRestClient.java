/*
 * Builds Retrofit service proxies from the base URL and auth type that a subclass supplies by
 * overriding the two hook methods. Each createService call makes a new OkHttp client with a
 * SessionAuthenticator, which OkHttp consults on auth challenges, and a SessionRequestInterceptor
 * given getAuthType(). It then builds a Retrofit instance on getApiBaseUrl() with a Gson converter
 * for request and response bodies.
 */
package com.dorvolia.src.services.network.clients;

import com.dorvolia.src.model.local.VFAuthType;
import com.dorvolia.src.services.network.MockInterceptor;
import com.dorvolia.src.services.network.SessionAuthenticator;
import com.dorvolia.src.services.network.SessionRequestInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseRestClient {

    /**
     * Overwritten by each createService call, so it holds only the most recent instance, and it is
     * null before the first call.
     */
    private Retrofit retrofit;

    public <S> S createService(Class<S> clazz) {
        OkHttpClient client = new OkHttpClient.Builder()
                .authenticator(new SessionAuthenticator())
                .addInterceptor(new SessionRequestInterceptor(getAuthType()))
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(getApiBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        return retrofit.create(clazz) ;
    }

    @SuppressWarnings("unused")
    private <S> S createMockService(Class<S> clazz) {
        OkHttpClient client = new OkHttpClient.Builder()
                .authenticator(new SessionAuthenticator())
                .addInterceptor(new MockInterceptor())
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(getApiBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        return retrofit.create(clazz) ;
    }

    @SuppressWarnings("unused")
    private <S> S createServiceWithFullLog(Class<S> clazz) {
        return createService(clazz);
    }

    public Retrofit retrofit() {
        return retrofit ;
    }

    /**
     * Null here; each subclass overrides it, since Retrofit needs a base URL to build.
     */
    public String getApiBaseUrl() {
        return null ;
    }

    /**
     * Null unless overridden; the value is passed to the request interceptor of every service
     * built.
     */
    public VFAuthType getAuthType() {
        return null ;
    }
}
