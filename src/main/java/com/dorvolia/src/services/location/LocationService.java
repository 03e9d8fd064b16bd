/*
 * Contract for a location source: call initialize, then request a fix, then read the last stored
 * location.
 */
package com.dorvolia.src.services.location;

import android.location.Location;

public interface LocationService {

    void initialize();
    Location getLastObtainedLocation();
    void requestLocation();


}
