/*
 * Two static helpers for failed Retrofit responses. errorResponseBody returns the raw error body
 * text, or null when there is none or reading fails. parseError converts the error body into an
 * ApiError through the shared MainRestClient's Retrofit converter, and falls back to an empty
 * ApiError on any handled failure.
 */
package com.dorvolia.src.services.network;

import com.google.gson.JsonSyntaxException;
import com.dorvolia.src.model.network.ApiError;
import com.dorvolia.src.services.network.clients.MainRestClient;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

public class NetworkErrorUtils {

    public static String errorResponseBody(Response<?> response) {
        String errorBody = null;

        try {
            if (response.errorBody() != null) {
                // string() reads the body once and closes it, so a later parseError on the same
                // response finds nothing left to read.
                errorBody = response.errorBody().string();
            }

        } catch (IOException e) {
        }

        return errorBody;
    }


    public static ApiError parseError(Response<?> response) {
        // Uses the converter that the shared Retrofit instance has registered for ApiError, so
        // error JSON is parsed with the same setup as normal responses.
        Converter<ResponseBody, ApiError> converter = MainRestClient.getInstance()
                .retrofit().<ApiError>responseBodyConverter(ApiError.class,
                        new Annotation[0]);

        ApiError error;

        try {
            // A null errorBody on a success response gives an empty ApiError.
            if (response.errorBody() == null) {
                return new ApiError();
            }
            error = converter.convert(response.errorBody());
        } catch (IOException | JsonSyntaxException | IllegalArgumentException e) {
            // Unreadable or malformed bodies produce an empty ApiError instead of an exception
            // reaching the caller.
            return new ApiError();
        } catch (IllegalStateException e) {
            return new ApiError();
        }

        return error;
    }

}
