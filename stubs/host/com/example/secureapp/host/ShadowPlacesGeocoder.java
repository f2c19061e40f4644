package com.example.secureapp.host;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the device's geocoder service behind android.location.Geocoder (a Robolectric
 * shadow, given with @Config(shadows = ...)): reverse geocoding over the places a run adds with
 * addPlace. getFromLocation gives the places within 1 km of the point, nearest first. Robolectric's
 * own ShadowGeocoder keeps its results per Geocoder, and the app makes a new one for each lookup.
 */
@Implements(Geocoder.class)
public class ShadowPlacesGeocoder {

    private static final float NEAR_METERS = 1000;
    private static final List<Address> places = new ArrayList<>();

    public static synchronized void addPlace(Address place) {
        places.add(place);
    }

    @Resetter
    public static synchronized void reset() {
        places.clear();
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        synchronized (ShadowPlacesGeocoder.class) {
            for (Address place : places) {
                if (distance(place, latitude, longitude) < NEAR_METERS) {
                    found.add(place);
                }
            }
        }
        found.sort(Comparator.comparingDouble(place -> distance(place, latitude, longitude)));
        return found.subList(0, Math.min(maxResults, found.size()));
    }

    private static float distance(Address place, double latitude, double longitude) {
        float[] meters = new float[1];
        Location.distanceBetween(place.getLatitude(), place.getLongitude(), latitude, longitude, meters);
        return meters[0];
    }
}
