/*
 * Turns locations into readable addresses through the platform Geocoder, builds static map image
 * URLs for a location, downloads such an image into a Bitmap and encodes a Bitmap as PNG bytes.
 * The map server base is read from the default shared preferences on each URL build, so a changed
 * setting applies to the next URL. The two methods that leave the device, loadBitmap and
 * getAddress, try at most twice and then return null or an empty string. The context given to the
 * constructor backs both the preference lookup and the Geocoder.
 */
package com.example.secureapp.location;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import com.example.secureapp.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Locale;

public class GeoCoder 
{
    /**
     * Set once by the constructor and used for both the preferences and the Geocoder.
     */
    Context context = null;

    public GeoCoder(Context in_Context)
    {
        context = in_Context;
    }

    private static final String TAG = GeoCoder.class.getSimpleName();

    /**
     * The static map server's address, setting "static_map_url", by default Google's.
     */
    private String getStaticMapServerUrl()
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("static_map_url",
                "http://maps.google.com/maps/api/staticmap");
    }

    public Bitmap loadBitmap(String url)
    {
        // Stays null when the URL is null or empty or both attempts fail; decodeStream also
        // returns null for data it cannot decode.
        Bitmap bitmap = null;
        Log.d(TAG, "loadBitmap");

        if (url == null || url == "")
            return bitmap;

        int count = 0;
        // count takes the values 0 and 1, so there are at most two attempts, and a successful
        // decode breaks out early.
        while (count <= 1)
        {
            if (count > 0)
            {
                Log.d(TAG, "Retrying Getting Map from Internet");
            }

            // try-with-resources closes the stream after each attempt, whether it succeeds or
            // fails.
            try (InputStream stream = new URL(url).openStream())
            {
                bitmap = BitmapFactory.decodeStream(stream);
                break;
            }
            catch (Exception ex)
            {
                Log.e("Error", ex.getMessage());
                ex.printStackTrace();
            }
            ++count;
        }

        return bitmap;
    }

    /**
     * Returns "" when either coordinate equals UNSET_COORDINATE, both geocoder tries fail or the
     * geocoder finds no address, so callers try again later.
     * Otherwise the text takes the form "\n" + "\n Area:X\n" + "Address:\nline0\nline1" + "\n\n".
     */
    public String getAddress(Location loc)
    {
        String addresses = "";

        // get latitude and longitude for location
        double latitude = loc.getLatitude();
        double longitude = loc.getLongitude();

        Log.d(TAG, "Latitude received = " + latitude + " longitude received = " + longitude);

        // check if the values are invalid
        if (latitude != AppConstants.UNSET_COORDINATE && longitude != AppConstants.UNSET_COORDINATE)
        {
            // Uses the device's default locale, so the text can differ between devices for the
            // same point.
            Geocoder coder = new Geocoder(context, Locale.getDefault());
            List<Address> listAddresses = null;

            int count = 0;
            // Only IOException is retried; any other exception from getFromLocation, such as
            // IllegalArgumentException for out-of-range coordinates, reaches the caller.
            while (count <= 1)
            {
                if (count > 0)
                {
                    Log.d(TAG, "Retrying Getting address from Geocoder");
                }

                try
                {
                    Log.d(TAG, "Getting address from Geocoder");
                    // Asks for at most one result, so the loop below normally runs once.
                    listAddresses = coder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                    break;
                }
                catch (IOException ex)
                {
                    Log.d(TAG, "Failed to get address from Geocoder");
                    ex.printStackTrace();
                }
                ++count;
            }

            if (listAddresses != null && !listAddresses.isEmpty())
            {
                addresses = "\n";

                for (Address address : listAddresses)
                {
                    // The Area line appears only when a feature name exists, but it prints the
                    // admin area, which may itself be null.
                    String area = address.getFeatureName();
                    if (area != null)
                    {
                        Log.d(TAG, "getAdminArea = " + address.getAdminArea());
                        addresses = addresses + "\n Area:" + address.getAdminArea() + "\n";
                    }

                    addresses = addresses + "Address:";

                    int line = 0;
                    // getAddressLine returns null past the last line, which ends the loop; an
                    // address with no lines leaves just "Address:".
                    while (address.getAddressLine(line) != null)
                    {
                        Log.d(TAG, "Address line " + line + " = " + address.getAddressLine(line));
                        addresses = addresses + "\n" + address.getAddressLine(line);
                        line++;
                    }
                }
                
                addresses = addresses + "\n\n";
            }

            Log.d(TAG, "addresses string = " + addresses);
        }
        else
        {
            Log.d(TAG, "Invalid Latitude or Longitude. Returning empty address.");
        }

        return addresses;
    }

    /**
     * Returns "" for a null location or a coordinate equal to UNSET_COORDINATE. The size field is
     * in_Width + "x" + in_Height, so height 200 and width 300 give size=300x200. %7C is the
     * URL-encoded "|" that separates marker options.
     */
    public String getStaticMapUrlCustomSize(Location in_Loc, int in_Height, int in_Width, int in_Zoom)
    {        
        Log.d(TAG, "getStaticMapUrlCustomSize");
        String url = "";

        if (in_Loc != null)
        {
            // get latitude and longitude for location
            double latitude = in_Loc.getLatitude();
            double longitude = in_Loc.getLongitude();

            Log.d(TAG, "Latitude received = " + latitude + " longitude received = " + longitude);

            // check if the values are invalid
            if (latitude != AppConstants.UNSET_COORDINATE && longitude != AppConstants.UNSET_COORDINATE)
            {
                String Latitude = String.valueOf(in_Loc.getLatitude());
                String Longitude = String.valueOf(in_Loc.getLongitude());

                // The red marker uses the same point as the map centre, so the location sits in
                // the middle of the image.
                url = getStaticMapServerUrl() + "?center=" + Latitude + "," + Longitude + "&zoom=" + String.valueOf(in_Zoom) + "&size=" + String.valueOf(in_Width) + "x" + String.valueOf(in_Height)
                        + "&markers=color:red%7Ccolor:red%7Clabel:A%7C" + Latitude + ","
                        + Longitude + "&sensor=false";
                Log.d(TAG, url);

                return url;
            }
            else
            {
                Log.d(TAG, "Invalid Latitude or Longitude. Returning empty address.");
            }
        }
        return url;
    }
   
    public byte[] getStaticMapByteArray(Bitmap imageBitmap)
    {
        byte[] imageByteArray = null;
        Log.d(TAG, "getStaticMapByteArray");
        if (imageBitmap != null)
        {
            try
            {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the output. Returns
                // null for a null bitmap or when encoding throws.
                imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                imageByteArray = stream.toByteArray();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return imageByteArray;
    }

    public String getStaticMapUrlEmailSize(Location in_Loc)
    {        
        Log.d(TAG, "getStaticMapUrlEmailSize");
        String url = "";

        if (in_Loc != null)
        {
            // get latitude and longitude for location
            double latitude = in_Loc.getLatitude();
            double longitude = in_Loc.getLongitude();

            Log.d(TAG, "Latitude received = " + latitude + " longitude received = " + longitude);

            // check if the values are invalid
            if (latitude != AppConstants.UNSET_COORDINATE && longitude != AppConstants.UNSET_COORDINATE)
            {
                // Fixed square size and zoom, so the URL carries zoom=15&size=480x480.
                final int MapWidth = 480;
                final int MapHeight = 480;
                final int MapZoomLevel = 15;
                
                String Latitude = String.valueOf(in_Loc.getLatitude());
                String Longitude = String.valueOf(in_Loc.getLongitude());

                url = getStaticMapServerUrl() + "?center=" + Latitude + "," + Longitude + "&zoom=" + String.valueOf(MapZoomLevel) + "&size=" + String.valueOf(MapWidth) + "x" + String.valueOf(MapHeight)
                        + "&markers=color:red%7Ccolor:red%7Clabel:A%7C" + Latitude + ","
                        + Longitude + "&sensor=false";
                Log.d(TAG, url);

                return url;
            }
            else
            {
                Log.d(TAG, "Invalid Latitude or Longitude. Returning empty address.");
            }
        }
        return url;
    }
    
    public String getStaticMapUrlTabSize(Location in_Loc)
    {        
        Log.d(TAG, "getStaticMapUrlTabSize");
        String url = "";

        if (in_Loc != null)
        {
            // get latitude and longitude for location
            double latitude = in_Loc.getLatitude();
            double longitude = in_Loc.getLongitude();

            Log.d(TAG, "Latitude received = " + latitude + " longitude received = " + longitude);

            // check if the values are invalid
            if (latitude != AppConstants.UNSET_COORDINATE && longitude != AppConstants.UNSET_COORDINATE)
            {
                // Smaller fixed size and closer zoom than the email map: zoom=16&size=360x360.
                final int MapWidth = 360;
                final int MapHeight = 360;
                final int MapZoomLevel = 16;
                
                String Latitude = String.valueOf(in_Loc.getLatitude());
                String Longitude = String.valueOf(in_Loc.getLongitude());

                url = getStaticMapServerUrl() + "?center=" + Latitude + "," + Longitude + "&zoom=" + String.valueOf(MapZoomLevel) + "&size=" + String.valueOf(MapWidth) + "x" + String.valueOf(MapHeight)
                        + "&markers=color:red%7Ccolor:red%7Clabel:A%7C" + Latitude + ","
                        + Longitude + "&sensor=false";
                Log.d(TAG, url);

                return url;
            }
            else
            {
                Log.d(TAG, "Invalid Latitude or Longitude. Returning empty address.");
            }
        }
        return url;
    }
}
