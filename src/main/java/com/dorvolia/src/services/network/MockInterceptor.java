/*
 * An OkHttp interceptor that still sends each request to the real server. It then overwrites the
 * real response's status code, status message and body with a canned JSON reply chosen by URL
 * path. getMockResponse maps the part of the path from /api/v1 onward to a MockResponse. Only
 * /api/v1/auth is mapped, to 200 with an empty body; any other path is logged and answered with
 * 400.
 */
package com.dorvolia.src.services.network;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MockInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        MockResponse mockResponse = getMockResponse(chain.request());

        // The real call still happens. Its headers are kept, and only code, message and body are
        // replaced below.
        Response response = chain.proceed(chain.request());

        // addHeader appends, so a content-type header already on the real response stays alongside
        // this one. The status message is set to the same string as the body.
        response = response.newBuilder()
                .code(mockResponse.statusCode)
                .message(mockResponse.responseString)
                .body(ResponseBody.create(mockResponse.responseString.getBytes(StandardCharsets.UTF_8),
                        MediaType.parse("application/json")))
                .addHeader("content-type", "application/json")
                .build();

        return response;
    }

    private MockResponse getMockResponse(Request request) {

        String path = request.url().uri().getPath();
        // Cuts everything before /api/v1. For example, /x/api/v1/auth becomes /api/v1/auth. If the
        // path has no /api/v1, indexOf gives -1 and substring throws.
        String v1Path = path.substring(path.indexOf("/api/v1"));

        String responseString = "";
        int statusCode = 200;

        switch (v1Path) {
            case "/api/v1/auth":
                responseString = "";
                statusCode = 200;
                break;
            default:
                // Unmapped paths still return a response, with an empty body and status 400.
                Log.e("MockInterceptor", "No mocked endpoint for path: " + path);
                statusCode = 400;
                break;
        }

        return new MockResponse(responseString, statusCode);
    }
}
