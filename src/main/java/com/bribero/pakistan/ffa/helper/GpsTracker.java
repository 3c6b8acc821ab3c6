/*
 * Tracks the device location for one context. The constructor looks up the location service and
 * calls getLocation, which subscribes this object to every enabled provider and seeds location
 * from their last known fixes; onLocationChanged then overwrites that field with each new update.
 * The getters read the shared field and return 0 before any fix, and showSettingsAlert offers the
 * location settings when the context is an activity.
 */
package com.bribero.pakistan.ffa.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

/**
 * Reads the device position from the GPS and network providers: the last known fix at creation,
 * then every update the providers report while this tracker lives.
 */
public class GpsTracker implements LocationListener {
    private final Context context;
    private final LocationManager locationManager;
    /**
     * Set true once either provider is enabled, even when permission is missing or no fix ever
     * arrives.
     */
    private boolean canGetLocation = false;
    private Location location;

    public GpsTracker(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    private void getLocation() {
        if (locationManager == null)
            return;
        // The order matters: network is read first and GPS second, so when both have a last fix
        // the later GPS one is what stays.
        String[] providers = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        for (String provider : providers) {
            if (!locationManager.isProviderEnabled(provider))
                continue;
            canGetLocation = true;
            try {
                // Asks for updates at most every 1000 ms with no minimum distance, so any new fix
                // is delivered to onLocationChanged.
                locationManager.requestLocationUpdates(provider, 1000, 0f, this);
                Location last = locationManager.getLastKnownLocation(provider);
                // A GPS fix replaces a network one.
                if (last != null)
                    location = last;
            } catch (SecurityException e) {
                // Location permission not granted yet: no fix until it is.
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // Returns 0 while no fix is known, e.g. right after creation with permission missing.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    public float getAccuracy() {
        return location != null ? location.getAccuracy() : 0;
    }

    /**
     * Tells the user location is off and offers the location settings.
     */
    public void showSettingsAlert() {
        // A dialog needs an activity, so with any other context the alert is skipped silently.
        if (!(context instanceof Activity))
            return;
        final VertexDilog vd = new VertexDilog((Activity) context);
        vd.set("GPS Settings", "GPS is not enabled. Do you want to go to settings menu?");
        vd.set(true, "Settings", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vd.cancel();
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        vd.setNegativeCaption("Cancel");
        vd.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Whichever provider reports last wins, so a later network update can replace a GPS fix.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
