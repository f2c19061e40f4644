/*
 * Loads an event's image bitmaps on a worker thread, reports progress to the image-box progress
 * bar, and hands the bitmaps to the fragment's image view on the UI thread. Both phases drop the
 * work when the context is null, when TabsActivity.selectedTimestamp no longer matches the task's
 * timestamp, or when seqNum is below MapFragment.imageLoadRequestSeqNum. The failed flag carries a
 * background failure over to onPostExecute. Progress flows from fragment.loadImageBitmaps through
 * ImageProgressReporter, reportProgress and publishProgress to updateProgress. After a successful
 * setup the optional OnDoneListener is called under MapFragment.stateLock.
 */
package com.example.secureapp.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.example.secureapp.R;

import java.util.ArrayList;

class ImageLoadTask extends AsyncTask {
    private final String logTag = ImageLoadTask.class.getSimpleName()+" "+
            MapFragment.class.getSimpleName();
    final MapFragment fragment;
    Context context = null;
    String timestamp="";
    /**
     * Sequence number of this request, compared with MapFragment.imageLoadRequestSeqNum in both
     * phases.
     */
    Integer seqNum;
    OnDoneListener callback;
    /**
     * Passed on to loadImageBitmaps; defaults to 1.
     */
    int imageCount=1;
    /**
     * Set in the background phase when the load is skipped or throws, and read in applyImage to
     * skip setting up the view.
     */
    boolean failed=false;

    public ImageLoadTask(MapFragment mapFragmentPassed, Context context, String timestampPassed,
                         Integer seqNumPassed, OnDoneListener onDoneListener, int imageCountPassed){
        fragment = mapFragmentPassed;
        this.context = context;
        timestamp=timestampPassed;
        seqNum=seqNumPassed;
        callback = onDoneListener;
        imageCount = imageCountPassed;
    }

    /**
     * Runs on the worker thread. Returns null when a check skips the load, an empty list when an
     * exception occurs, and otherwise the list from loadImageBitmaps.
     */
    protected ArrayList loadImageInBackground(Void... voids){
        boolean backoff = false;
        ArrayList result = null;
        ArrayList emptyList = new ArrayList();
        try{
            Log.d(logTag,"LoadImageInBackground doInBackground");
            // Example: with imageLoadRequestSeqNum at 5, a task numbered 4 backs off; a null
            // seqNum throws on unboxing and the catch marks the task failed.
            if(seqNum<MapFragment.imageLoadRequestSeqNum){
                backoff = true;
            }
            // Checks run in order: null context, stale timestamp, then backoff, and each one marks
            // the task failed.
            if(context==null){
                Log.d(logTag,"LoadImageInBackground async "+seqNum+": "+
                        "onPostExecute: context was null. Exiting");
                failed=true;
            }
            //async task was created from eventview of a different timestamp
            else if(!(timestamp.equals(TabsActivity.selectedTimestamp))){
                Log.d(logTag,"LoadImageInBackground async "+seqNum+": onPostExecute: TimeStamp"+
                        " mismatch. User navigated from the event I'm workin on. Exiting");
                failed=true;
            }
            else if(backoff){
                Log.d(logTag,"LoadImageInBackground async "+seqNum+": backoff "+
                        "= true. There's a newer async than me. Returning. ");
            failed=true;
            }
            else {
                // The context must be a TabsActivity; progress reported by the loader reaches the
                // UI through the ImageProgressReporter wrapping this task.
                result = fragment.loadImageBitmaps((TabsActivity) context,
                        (new ImageProgressReporter(this)),imageCount);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
            failed=true;
            // An exception yields an empty list rather than null.
            result=emptyList;
        }
        return result;
    }

    /**
     * UI-thread phase. The context, timestamp and sequence checks are repeated because a newer
     * request or another event may have been selected during the background work; the failed flag
     * is checked only after them.
     */
    protected void applyImage(ArrayList result){
        super.onPostExecute(result);
        boolean backoff=false;
        try{
            Log.d(logTag,"LoadImageInBackground async "+seqNum+" onPostExecute");

            if(seqNum<MapFragment.imageLoadRequestSeqNum){
                backoff = true;
            }
            if(context==null){
                Log.d(logTag,"LoadImageInBackground async "+seqNum+
                        " onPostExecute: context was null. Exiting");
            }
            //async task was created from eventview of a different timestamp
            else if(!(timestamp.equals(TabsActivity.selectedTimestamp))){
                Log.d(logTag,"LoadImageInBackground async "+seqNum+" onPostExecute: TimeStamp"+
                        " mismatch. User navigated from the event I'm workin on. Exiting");
            }
            else if(backoff){
                Log.d(logTag,"LoadImageInBackground async "+seqNum+" onPostExecute : backoff "+
                        "= true. There's a newer async than me. Returning. ");
            }
            else if(failed){
                Log.d(logTag,"LoadImageInBackground async "+seqNum+" onPostExecute: " +
                        "doInBackgroundError = true. Returning.");
                failed=false;
            }
            else{
                // setupImageView and the callback run together while holding stateLock.
                synchronized(MapFragment.stateLock) {
                    Log.d(logTag,"LoadImageInBackground async " + seqNum +
                            " onPostExecute: setting up ImageView");
                    fragment.setupImageView((TabsActivity) context, result);
                    // With a null callback the image view is still set up, just without the
                    // completion notice.
                    if (callback != null) {
                        callback.onDone();
                    }
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * UI-thread phase for progress. Each value is an increment: a bar at 40 that receives 10 moves
     * to 50. Only the first value is used, and a missing progress bar is ignored.
     */
    protected void updateProgress(Integer...args){
        try{
            TabsActivity activity = (TabsActivity)context;
            ProgressBar imageboxPorgressbar = (ProgressBar)
                    activity.findViewById(R.id.imageboxPorgressbar);
            if(imageboxPorgressbar!=null){
                imageboxPorgressbar.setProgress(imageboxPorgressbar.getProgress()+args[0]);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    //lets the progress reporter reach the protected publishProgress
    void reportProgress(Integer[] values) {
        // publishProgress queues the values for onProgressUpdate on the UI thread.
        publishProgress(values);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The task takes no input here; all its data comes from the constructor.
        return loadImageInBackground((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyImage((ArrayList)result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // values must be an Integer[], as built by ImageProgressReporter.
        updateProgress((Integer[])values);
    }
}
