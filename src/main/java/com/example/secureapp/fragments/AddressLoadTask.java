/*
 * Looks up a street address for the event's coordinates on a worker thread and, if the request is
 * still current, shows the address view on the UI thread. doInBackground returns a Bundle carrying
 * the request's sequence number. onPostExecute reads that number back and compares it, under
 * MapFragment.dataLock, with MapFragment.addressLoadRequestSeqNum, so an older task quits without
 * touching the view. Both phases also quit when TabsActivity.selectedTimestamp no longer equals
 * the timestamp the task was built with. A found address goes into fragment.address and into the
 * stored row whose datetime equals that timestamp.
 */
package com.example.secureapp.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.example.secureapp.SecureApp;
import com.example.secureapp.location.GeoCoder;

/**
 * Uses the raw AsyncTask type; doInBackground and onPostExecute at the end cast to Integer[] and
 * Bundle and delegate to the typed methods.
 */
class AddressLoadTask extends AsyncTask {
    private final String logTag = AddressLoadTask.class.getSimpleName() + " " +
            MapFragment.class.getSimpleName();
    final MapFragment fragment;
    /**
     * Datetime of the event this task serves; it is used both to detect that the user navigated
     * away and as the key of the row to update.
     */
    String timestamp = "";
    Context context = null;

    public AddressLoadTask(MapFragment mapFragmentPassed, Context context, String timestampPassed) {
        fragment = mapFragmentPassed;
        timestamp = timestampPassed;
        this.context = context;
    }

    /**
     * Runs on the worker thread and sets either fragment.locationNotSet or fragment.address; any
     * exception is caught and logged here, so the caller never sees it.
     */
    private void fetchAddress() {
        Log.d(logTag, "setGeoCoderValuesFromInternet");
        try {
            // The context must be a TabsActivity, otherwise the cast throws and no lookup happens.
            TabsActivity activity = (TabsActivity) context;
            //-500 marks a coordinate that was never set
            if (fragment.latitude.matches("-500.*$") || fragment.longitude.matches("-500.*$")) {
                fragment.locationNotSet = true;
                Log.d(logTag, "Latitude or logitude is not set. Returning");
            } else {
                //remove extraneous characters from the latitude and longitude
                fragment.latitude = fragment.latitude.replaceAll("e.*$", "");
                fragment.longitude = fragment.longitude.replaceAll("e.*$", "");
                // Text that is still not numeric makes parseDouble throw, which lands in the catch
                // below.
                double lat = Double.parseDouble(fragment.latitude);
                double lng = Double.parseDouble(fragment.longitude);
                Location location = new Location("custom_made");
                location.setLatitude(lat);
                location.setLongitude(lng);
                fragment.address = (new GeoCoder(activity)).getAddress(location);
                // An empty result is not stored, and applyResult then treats the address as
                // missing.
                if (!fragment.address.equals("")) {
                    Log.d(logTag, "Got address from internet. Updating into DB");
                    String where = "datetime=?";
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("address", fragment.address);
                    // Updates the rows whose datetime equals this task's timestamp; a count of
                    // zero is only logged and fragment.address keeps the new value.
                    int dbCount = SecureApp.eventStore.updateActionRows(contentValues, where, new String[]{timestamp});
                    if (dbCount == 0) {
                        Log.d(logTag, "DB update of Address failed");
                    } else {
                        Log.d(logTag, "DB update of Address successful");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Background phase. The first parameter is this request's sequence number, and it goes into
     * the returned bundle so applyResult can check it again. Example: requests 3 and 4 were
     * started and addressLoadRequestSeqNum is 4, so task 3 backs off while task 4 fetches. An
     * address already on the fragment is not fetched again.
     */
    protected Bundle loadAddressInBackground(Integer... seqNum){
        boolean backoff = false;
        Bundle result = new Bundle();
        try {
            Log.d(logTag, "Address Async thread " + seqNum[0] + ": doInBackground");
            result.putInt("myAddressLoadRequestSeqNum", seqNum[0]);
            //async task was created from eventview of a different timestamp
            if (!timestamp.equals(TabsActivity.selectedTimestamp)) {
                Log.d(logTag, "Address Async thread " + seqNum[0] + ": onPostExecute: TimeStamp" +
                        " mismatch. User navigated from the event I'm workin on. Exiting");
            } else {
                // The counter is read under dataLock, the same lock applyResult takes.
                synchronized (MapFragment.dataLock) {
                    Log.d(logTag, "Address Async thread " + seqNum[0] +
                            ": Checking with current mapLoadRequestSeqNum = " +
                            MapFragment.mapLoadRequestSeqNum);
                    if (seqNum[0] < MapFragment.addressLoadRequestSeqNum) {
                        backoff = true;
                    }
                }
                Log.d(logTag, "Address Async thread " + seqNum[0] + ": backoff = " + backoff);
                if (backoff) {
                    Log.d(logTag, "Address Async thread " + seqNum[0] +
                            ": is not working on latest request. Quitting doInBackground.");
                } else {//working on latest request
                    if (fragment.address.equals("")) {
                        fetchAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
        // The bundle is returned even after an exception; if the key was never put, applyResult
        // reads a sequence number of 0.
        return result;
    }

    /**
     * UI-thread phase. backoff starts true and is cleared only when the stored number is at least
     * the current counter, so the latest request (equal numbers) proceeds, and an exception before
     * the check leaves it backing off.
     */
    protected void applyResult(Bundle result){
        boolean backoff = true;
        try {
            TabsActivity activity = (TabsActivity) context;
            int seqnum;
            synchronized (MapFragment.dataLock) {
                // addressContentLoading stays true for the rest of this method and is reset on the
                // early return and on the final line, including after a caught exception.
                MapFragment.addressContentLoading = true;
                seqnum = result.getInt("myAddressLoadRequestSeqNum");
                Log.d(logTag, "Address Async thread " + seqnum + ": onPostExecute");
                Log.d(logTag, "Address Async thread " + seqnum +
                        ": Checking with current addressLoadRequestSeqNum = " +
                        MapFragment.addressLoadRequestSeqNum);
                if (seqnum >= MapFragment.addressLoadRequestSeqNum) {
                    backoff = false;
                }
            }
            //async task was created from eventview of a different timestamp
            if (!timestamp.equals(TabsActivity.selectedTimestamp)) {
                Log.d(logTag, "Address Async thread " + seqnum + ": onPostExecute: TimeStamp " +
                        "mismatch. User navigated from the event I'm workin on. Exiting");
                MapFragment.addressContentLoading = false;
                return;
            }
            Log.d(logTag, "Address Async thread " + seqnum + ": backoff = " + backoff);
            if (backoff) {
                Log.d(logTag, "Address Async thread " + seqnum +
                        ": is not working on latest request. Quitting postExecute.");

            } else if (fragment.address.equals("") && !fragment.addressViewLoaded) {
                Log.d(logTag, "received result null");
                if (fragment.locationNotSet) {
                    Toast.makeText(activity, "Location unavailable",
                            Toast.LENGTH_SHORT).show();
                } else {
                    //result being null can also mean network is not reachable
                    Log.d(logTag, "Network is unreachable. Address not found. ");
                }
            }
            // The address view is shown only while addressViewLoaded is false and only for the
            // latest request, even when the address is empty.
            if (!fragment.addressViewLoaded && !backoff) {
                fragment.showAddressView(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MapFragment.addressContentLoading = false;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The parameter array must be an Integer[] whose first element is the sequence number.
        return loadAddressInBackground((Integer[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // AsyncTask calls this on the UI thread, so applyResult may touch views and show toasts.
        applyResult((Bundle)result);
    }
}
