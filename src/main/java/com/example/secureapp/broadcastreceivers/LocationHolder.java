/*
 * Wraps one Location so it can travel as a Parcelable: writeToParcel writes it as a nested
 * parcelable, and CREATOR reads it back with Location's class loader into a new holder.
 */
package com.example.secureapp.broadcastreceivers;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a location fix as an intent extra.
 */
public class LocationHolder implements Parcelable {

    public final Location location;

    public LocationHolder(Location location) {
        this.location = location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(location, flags);
    }

    public static final Parcelable.Creator<LocationHolder> CREATOR = new Parcelable.Creator<LocationHolder>() {
        @Override
        public LocationHolder createFromParcel(Parcel source) {
            // The read must mirror the single write; a null location comes back as null.
            return new LocationHolder((Location) source.readParcelable(Location.class.getClassLoader()));
        }

        @Override
        public LocationHolder[] newArray(int size) {
            return new LocationHolder[size];
        }
    };
}
