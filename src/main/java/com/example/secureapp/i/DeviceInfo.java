/*
 * Builds a display name for the device from the Build manufacturer and model strings.
 */
package com.example.secureapp.i;

import android.content.Context;
import android.os.Build;

/**
 * Describes the device the app runs on.
 */
public class DeviceInfo {

    final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * @return the model name, prefixed with the manufacturer unless the model already starts
     * with it, e.g. "Google Pixel 8"
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Comparing in lower case catches models that repeat the maker in other casing. For
        // example, "samsung" with "Samsung SM-X" gives "Samsung SM-X", not "samsung Samsung SM-X".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }
}
