/*
 * Waits on a worker thread for a location that is still being loaded, using
 * SecureApp.waitForLocation with the fragment's loadTimeoutMs. Afterwards it asks the TabsActivity
 * to refresh its map fragment from stored data. The refresh is skipped when the context is null,
 * when the selected event timestamp has changed since the task was created, or when seqNum is
 * below MapFragment.parentAsyncSeqNum. That way only the latest task for the current event
 * triggers it. The background phase always returns null.
 */
package com.example.secureapp.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.example.secureapp.SecureApp;

class ParentRefreshTask extends AsyncTask {
    private final String logTag = ParentRefreshTask.class.getSimpleName() + " " +
            MapFragment.class.getSimpleName();
    final MapFragment fragment;
    Context context = null;
    String timestamp = "";
    /**
     * Sequence number of this task, compared with MapFragment.parentAsyncSeqNum before refreshing.
     */
    Integer seqNum;

    public ParentRefreshTask(MapFragment mapFragmentPassed, Context context, String timestampPassed,
                             Integer seqNumPassed) {
        fragment = mapFragmentPassed;
        this.context = context;
        timestamp = timestampPassed;
        seqNum = seqNumPassed;
    }

    /**
     * Worker thread. It blocks at most loadTimeoutMs, and only when locationLoading is set; otherwise
     * it returns at once.
     */
    protected Void waitForLocation(Void... args){
        try{
            //just in case location was gotten earlier
            Log.d(logTag,"ParentAsync "+seqNum+": It takes some time to setup this async. So checking "+
                    "again to see location if was gotten in this period");
            // Read when the task actually runs, which can be later than its creation; if loading
            // has already ended, no wait happens.
            if(SecureApp.locationLoading){
                Log.d(logTag,"ParentAsync "+seqNum+": doInBackground: currentlyLoadingLocation "+
                        "== true. Going to wait on isLocationInsertedToDatabase");
                SecureApp.waitForLocation(fragment.loadTimeoutMs);
            }
            else{
                Log.d(logTag,"ParentAsync "+seqNum+": doInBackground: currentlyLoadingLocation "+
                        "== false. Continuing to post execute.");
            }
        }
        catch(Exception e){
            // An exception during the wait is only printed; null is still returned and the post
            // phase still runs.
            e.printStackTrace();
        }

    return null;
    }

    /**
     * UI-thread phase. Example: tasks 5 and 6 were created and parentAsyncSeqNum is 6, so task 5
     * only logs and task 6 refreshes; an equal number passes.
     */
    protected void refreshAfterLoad(Void result){
        boolean backoff=false;
        super.onPostExecute(result);
        try {
            Log.d(logTag, "onPostExecute");
            if (seqNum < MapFragment.parentAsyncSeqNum) {
                backoff = true;
            }
            // Checks run in order: null context, changed timestamp, then backoff, and the first
            // one that applies just logs.
            if (context == null) {
                Log.d(logTag, "ParentAsync " + seqNum + ": onPostExecute: context was null. Exiting");
            }
            //async task was created from eventview of a different timestamp
            else if (!(timestamp.equals(TabsActivity.selectedTimestamp))) {
                Log.d(logTag, "ParentAsync " + seqNum + ": onPostExecute: TimeStamp" +
                        " mismatch. User navigated from the event I'm workin on. Exiting");
            }
            //working on latest result
            else if (backoff) {
                Log.d(logTag, "ParentAsync " + seqNum + ": backoff = true. There's a" +
                        " newer aycn than me. Returning. ");
            } else {
                Log.d(logTag, "ParentAsync " + seqNum + ": Updating values from db. " +
                        "Refreshing the fragments.");
                //refresh all fragments
                ((TabsActivity)context).refreshMapFragment(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The parameters are not used; waitForLocation takes its inputs from the fields.
        return waitForLocation((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Called on the UI thread, so refreshMapFragment runs there.
        refreshAfterLoad((Void)result);
    }
}
