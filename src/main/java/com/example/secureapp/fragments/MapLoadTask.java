/*
 * Fetches a static map image for the event's coordinates on a worker thread and shows it in the
 * map fragment on the UI thread, but only for the newest map request of the event still selected.
 * doInBackground puts its sequence number in a Bundle. onPostExecute reads it back and compares
 * it, under MapFragment.dataLock, with mapLoadRequestSeqNum, backing off when it is lower. Both
 * phases also stop when TabsActivity.selectedTimestamp no longer matches the task's timestamp. A
 * fetched bitmap is cached in fragment.mapBitmap, and its bytes are saved in the event row whose
 * datetime equals that timestamp.
 */
package com.example.secureapp.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.example.secureapp.SecureApp;
import com.example.secureapp.location.GeoCoder;

class MapLoadTask extends AsyncTask {
    private final String logTag = MapLoadTask.class.getSimpleName() + " " +
            MapFragment.class.getSimpleName();
    final MapFragment fragment;
    /**
     * Datetime of the event this task serves, used for the navigation checks and as the key of the
     * row to update.
     */
    String timestamp = "";
    Context context = null;

    public MapLoadTask(MapFragment mapFragmentPassed, Context context, String timestampPassed) {
        fragment = mapFragmentPassed;
        timestamp = timestampPassed;
        this.context = context;
    }

    /**
     * Returns the downloaded bitmap, or null when the location is unset, the download gives null
     * or any exception occurs; the caller stores the result in fragment.mapBitmap.
     */
    private Bitmap loadMapFromInternet(TabsActivity activity) {
        Log.d(logTag, "loadMapFromInternet");
        Bitmap result = null;

        try {
            activity = (TabsActivity) fragment.getActivity();
            //-500 marks a coordinate that was never set
            if (fragment.latitude.matches("-500.*$") || fragment.longitude.matches("-500.*$")) {
                fragment.locationNotSet = true;
                Log.d(logTag, "Latitude or logitude is not set. Returning");
            } else {
                //remove extraneous characters from the latitude and longitude
                fragment.latitude = fragment.latitude.replaceAll("e.*$", "");
                fragment.longitude = fragment.longitude.replaceAll("e.*$", "");
                // Non-numeric text throws here and the catch returns null.
                double lat = Double.parseDouble(fragment.latitude);
                double lng = Double.parseDouble(fragment.longitude);
                Location location = new Location("custom_made");
                location.setLatitude(lat);
                location.setLongitude(lng);
                GeoCoder imageGeoCoder = new GeoCoder(activity);
                // The map URL is built from the location, and the same GeoCoder then downloads it.
                String url = imageGeoCoder.getStaticMapUrlTabSize(location);
                result = imageGeoCoder.loadBitmap(url);
                if (result != null) {
                    Log.d(logTag, "Got Static Map from internet. Updating into DB");
                    // Only a non-null bitmap is converted to bytes and stored in the static_map
                    // column of the matching rows.
                    byte[] imageArr = imageGeoCoder.getStaticMapByteArray(result);
                    String where = "datetime=?";
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("static_map", imageArr);
                    // A count of zero is only logged; the bitmap is still returned.
                    int dbCount = SecureApp.eventStore.updateActionRows(contentValues, where, new String[]{timestamp});
                    if (dbCount == 0) {
                        Log.d(logTag, "DB update with Map failed");
                    } else {
                        Log.d(logTag, "DB update with Map successful");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "Exception: " + e.getMessage());
            e.printStackTrace();
            // Any failure, including one after the download such as in the database update, yields
            // null, so nothing is cached and a later task tries again.
            result = null;
        }
        return result;
    }

    /**
     * Background phase. The first parameter is this request's sequence number, and it travels in
     * the bundle to applyMap. Example: with mapLoadRequestSeqNum at 7, task 6 backs off while task
     * 7 loads the map.
     */
    protected Bundle loadMapInBackground(Integer... seqNum) {
        boolean backoff = false;
        Bundle result = new Bundle();
        try {

            // The context must be a TabsActivity, or the cast throws before the sequence number is
            // stored.
            TabsActivity activity = (TabsActivity) context;
            Log.d(logTag, "Map Async thread " + seqNum[0] + ": doInBackground");
            result.putInt("myMapLoadRequestSeqNum", seqNum[0]);
            //async task was created from eventview of a different timestamp
            if (!timestamp.equals(TabsActivity.selectedTimestamp)) {
                Log.d(logTag, "Map Async thread " + seqNum[0] + ": TimeStamp " +
                        "mismatch. User navigated from the event I'm workin on. Exiting");
            } else {
                // dataLock is shared with applyMap and with the address task.
                synchronized (MapFragment.dataLock) {
                    Log.d(logTag, "Map Async thread " + seqNum[0] +
                            ": Checking with current mapLoadRequestSeqNum = " +
                            MapFragment.mapLoadRequestSeqNum);
                    if (seqNum[0] < MapFragment.mapLoadRequestSeqNum) {
                        backoff = true;
                    }
                }
                Log.d(logTag, "Map Async thread " + seqNum[0] + ": backoff = " + backoff);
                if (backoff) {
                    Log.d(logTag, "Map Async thread " + seqNum[0] + ": is not working on latest " +
                            "request. Quitting doInBackground.");
                } else {//working on latest result
                    //if the map view has not yet been loaded. try to load it up
                    if (fragment.mapBitmap == null) {
                        // A bitmap already cached on the fragment is reused; a null result leaves
                        // the cache empty for the next request.
                        fragment.mapBitmap = loadMapFromInternet(activity);
                    }
                }

            }
        } catch (Exception e) {
            Log.e(logTag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * UI-thread phase. backoff is cleared only when the stored number is at least
     * mapLoadRequestSeqNum, so the newest request (an equal number) proceeds; a bundle without the
     * key reads as 0.
     */
    protected void applyMap(Bundle result){
        boolean backoff = true;
        try {
            TabsActivity activity = (TabsActivity) context;
            int seqnum;
            synchronized (MapFragment.dataLock) {
                // mapContentLoading stays true until the early return or the final line resets it,
                // also after a caught exception.
                MapFragment.mapContentLoading = true;
                seqnum = result.getInt("myMapLoadRequestSeqNum");
                Log.d(logTag, "Map Async thread " + seqnum + ": onPostExecute");
                Log.d(logTag, "Map Async thread " + seqnum +
                        ": Checking with current mapLoadRequestSeqNum = " +
                        MapFragment.mapLoadRequestSeqNum);
                if (seqnum >= MapFragment.mapLoadRequestSeqNum) {
                    backoff = false;
                }
            }
            //async task was created from eventview of a different timestamp
            if (!(timestamp.equals(TabsActivity.selectedTimestamp))) {
                Log.d(logTag, "Map Async thread " + seqnum + ": onPostExecute: TimeStamp " +
                        "mismatch. User navigated from the event I'm workin on. Exiting");
                MapFragment.mapContentLoading = false;
                return;
            }
            Log.d(logTag, "Map Async thread " + seqnum + ": backoff = " + backoff);
            if (backoff) {
                Log.d(logTag, "Map Async thread " + seqnum + ": is not working on latest " +
                        "request. Quitting postExecute.");

            } else if (fragment.mapBitmap == null && !fragment.mapViewLoaded) {
                Log.d(logTag, "Map Async thread " + seqnum + " received result null");
                if (fragment.locationNotSet) {
                    Toast.makeText(activity, "Location unavailable",
                            Toast.LENGTH_SHORT).show();
                } else {
                    //result being null can also mean network is not reachable
                    Toast.makeText(activity, "Network is unreachable",
                            Toast.LENGTH_SHORT).show();
                }
            }
            // showMapBitmap is called for the newest request while mapViewLoaded is false, even
            // when the bitmap is null after one of the toasts.
            if (!fragment.mapViewLoaded && !backoff) {
                fragment.showMapBitmap(fragment.mapBitmap, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MapFragment.mapContentLoading = false;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params must be an Integer[] with the sequence number first.
        return loadMapInBackground((Integer[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the UI thread, where applyMap may show toasts and views.
        applyMap((Bundle)result);
    }

}
