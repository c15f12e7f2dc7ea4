// Stand-in for the location wrapper com.baidu.location.service.LocationService (an Rx wrapper, not
// a Baidu SDK class). It reads the newest last known location of any provider from Android's
// LocationManager and emits Pair(longitude, latitude) as strings; with no location (or no
// permission) it emits Pair(null, null), which the app sends as absent lng/lat.
package com.baidu.location.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Pair;

import java.util.concurrent.Callable;

import rx.Observable;

public class LocationService {

    private final LocationManager locationManager;

    private LocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * It keeps no state of its own, so each call may hand out a new one for the current context.
     */
    public static LocationService getInstance(Context context) {
        return new LocationService(context.getApplicationContext());
    }

    public Observable<Pair<String, String>> getLocation() {
        return getLastKnownLocation();
    }

    public Observable<Pair<String, String>> getLastKnownLocation() {
        return Observable.fromCallable(new Callable<Pair<String, String>>() {
            @Override
            public Pair<String, String> call() {
                Location newest = null;
                for (String provider : locationManager.getAllProviders()) {
                    try {
                        Location location = locationManager.getLastKnownLocation(provider);
                        if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                            newest = location;
                        }
                    } catch (SecurityException e) {
                        // no permission for this provider: no location from it
                    }
                }
                if (newest == null) {
                    return new Pair<>(null, null);
                }
                return new Pair<>(String.valueOf(newest.getLongitude()), String.valueOf(newest.getLatitude()));
            }
        });
    }
}
