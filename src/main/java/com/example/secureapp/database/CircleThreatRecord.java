/*
 * Plain data holder for one place's threat tally. The constructor sets the count and the
 * coordinates, and callers fill threatCountPerEvent and circleAddress later through the public
 * fields.
 */
package com.example.secureapp.database;

/**
 * Mutable holder for one circle_table row: the threats counted around one place. Its fields
 * mirror the provider's columns except _id.
 */
public class CircleThreatRecord {
    /**
     * Starts at 0, but the only constructor always overwrites it.
     */
    public int totalThreatCount = 0;
    public String threatCountPerEvent = "";
    /**
     * Empty until an address is looked up; CircleAddressCache.updateAddress only fills an empty
     * one.
     */
    public String circleAddress = "";
    public double latitude;
    public double longitude;

    /**
     * Longitude comes before latitude, as CircleAddressCache passes them.
     */
    public CircleThreatRecord(int totalThreatCount, double longitude, double latitude) {
        this.totalThreatCount = totalThreatCount;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
