/*
 * Fetches site configuration asynchronously through Retrofit into one shared singleton, then
 * exposes the result and a loading flag. initializeConfig starts the request and does not wait for
 * it. Meanwhile it refreshes the stored user when the session holds a user UUID, and creates a
 * visitor id if none exists. A successful response stores the result, logs settings warnings,
 * clears the flag and sends a local USER_AUTH_CHANGE broadcast. A failed request only logs and
 * clears the flag.
 */
package com.dorvolia.src.services.bootstrap;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.bootstrap.BootstrapResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.auth.SessionManager;
import com.dorvolia.src.services.network.clients.MainRestClient;
import com.dorvolia.src.services.network.services.MainApiService;
import com.dorvolia.src.services.users.VFUsersService;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BootstrapServiceImplementation implements BootstrapService {

  private static BootstrapServiceImplementation instance;
  private MainApiService apiService;
  private BootstrapResponse.BootstrapResult bootstrapResponse;

  /**
   * Starts true and becomes false after a response with a non-null body arrives or the request
   * fails. An empty body leaves it true for good.
   */
  private boolean isLoadingConfig = true;
  /**
   * Created lazily on the first call, so every caller shares the same stored result and loading
   * flag.
   */
  public static BootstrapServiceImplementation getInstance() {
    if (instance == null) {
      instance = new BootstrapServiceImplementation();
    }
    return instance;
  }

  @Override
  public boolean isLoadingConfig() {
    return isLoadingConfig;
  }

  @Override
  public void initializeConfig() {
    this.apiService = MainRestClient.getInstance().createService(MainApiService.class);
    Call<BootstrapResponse> call = this.apiService.bootstrap(DorvoLia.siteDomain, false);
    // enqueue returns at once, so the user and visitor steps below run before any response
    // arrives.
    call.enqueue(new Callback<BootstrapResponse>() {
      @Override
      public void onResponse(Call<BootstrapResponse> call, Response<BootstrapResponse> response) {
        // Retrofit leaves body null for non-2xx HTTP statuses, so those responses store nothing
        // and send no broadcast.
        if (response.body() != null) {
          bootstrapResponse = response.body().result;
          // The result is stored before the broadcast, so receivers that call getBootstrapResponse
          // see the new value.
          performVersionCheck(bootstrapResponse.settings);
          isLoadingConfig = false;
          Intent intent = new Intent("USER_AUTH_CHANGE");
          LocalBroadcastManager.getInstance(DorvoLia.context).sendBroadcast(intent);
        }
      }

      @Override
      public void onFailure(Call<BootstrapResponse> call, Throwable t) {
        DorvoLia.loggingService.log("Bootstrap request failed: " + t.getMessage());
        isLoadingConfig = false;
      }
    });

    SessionManager sessionManager = SessionManager.getInstance();

    String userUUID = sessionManager.getUserUUID();
    if (userUUID != null && !userUUID.isEmpty()) {
      // UUID.fromString throws IllegalArgumentException if the stored string is not in UUID form.
      DorvoLia.usersService.getUserInfo(UUID.fromString(userUUID), new VFUsersService.UserInfoCallback() {
        @Override
        public void onSuccess(@Nullable UserResponse response) {
          if (response != null) {
            sessionManager.setCurrentUser(response);
          }
        }

        @Override
        public void onError(NetworkError error) {
          // statusCode is boxed, so it is checked for null before the comparison; any other error
          // keeps the session as it is.
          if (error.statusCode != null && error.statusCode == 404) {
            // User not found, so log out the current session
            sessionManager.logout();
          }
        }
      });
    }

    // A visitor id is generated only when none is stored, so later calls keep the same one; the
    // value is a lowercase random UUID string.
    if (sessionManager.getVisitorId() == null) {
      UUID uuid = UUID.randomUUID();
      sessionManager.setVisitorId(uuid.toString().toLowerCase());
    }
  }

  /**
   * Only writes log lines; neither check stops loading or changes stored state.
   */
  private void performVersionCheck(BootstrapResponse.BootstrapResult.BootstrapSettings settings) {
    if (settings.sdkEnabled == 0) {
      DorvoLia.loggingService.log("SDK is not enabled. Reach out to your Galveren Customer Support representative to enable it.");
    }

    if (!settings.isSDKVersionSupported()) {
      DorvoLia.loggingService.log("This SDK version has been deprecated. Please update the SDK to version: " + settings.minimumiOSSdkVersion);
    }
  }

  /**
   * Returns null until a response with a body arrives, and the latest such result after that.
   */
  @Override
  public BootstrapResponse.BootstrapResult getBootstrapResponse() {
    return bootstrapResponse;
  }
}
