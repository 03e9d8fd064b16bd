/*
 * A singleton that asks the GPS provider for a single location fix and keeps the latest fix it
 * receives. initialize gets the LocationManager from DorvoLia.context. requestLocation registers
 * this same object as the listener for one GPS update. onLocationChanged stores the result, and
 * getLastObtainedLocation returns it until the next fix arrives.
 */
package com.dorvolia.src.services.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.dorvolia.src.DorvoLia;

public class LocationServiceImplementation implements LocationService, LocationListener {

    private LocationManager locationManager;
    private Location currentLocation;
    private static LocationServiceImplementation instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static LocationServiceImplementation getInstance() {
        if (instance == null) {
            instance = new LocationServiceImplementation();
        }
        return instance;
    }

    @Override
    public void initialize() {
        // Must run after DorvoLia.context is set and before requestLocation, which dereferences
        // locationManager.
        locationManager = (LocationManager) DorvoLia.context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public Location getLastObtainedLocation() {
        // This is null until the first fix reaches onLocationChanged.
        return currentLocation;
    }

    @Override
    public void requestLocation() {
        try {
            // When GPS is off, nothing is requested and the stored location stays as it was.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // A null Looper delivers the callback on the calling thread's looper. If location
                // permission is missing, the SecurityException is caught and nothing is requested.
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this,
                        null);
            }
        } catch (SecurityException e) {
        }
    }

    @Override
    public void onLocationChanged(Location currentLocation) {
        // Replaces any earlier fix. Only the most recent location is kept.
        this.currentLocation = currentLocation;
    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }
}
