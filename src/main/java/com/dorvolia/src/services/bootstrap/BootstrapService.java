/*
 * Contract for loading remote site configuration, checking whether loading is still under way, and
 * reading the result.
 */
package com.dorvolia.src.services.bootstrap;

import com.dorvolia.src.model.network.bootstrap.BootstrapResponse;

public interface BootstrapService {
  boolean isLoadingConfig();
  void initializeConfig();
  BootstrapResponse.BootstrapResult getBootstrapResponse();
}
