/*
 * Blocks the calling thread for the whole capture. updatePictureRecord starts CameraActivity with
 * the timestamp and a picture count, then waits on CameraActivity.LOCK until
 * SecureApp.cameraRunning is cleared or the timeout passes. After that it checks which images are
 * on disk and updates the action rows whose datetime matches the timestamp.
 */
package com.example.secureapp.camera;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.util.Log;

import com.example.secureapp.AppConstants;
import com.example.secureapp.PreferenceReader;
import com.example.secureapp.SecureApp;
import com.example.secureapp.database.SecurityActionStore;
import com.example.secureapp.fragments.AuthFileStore;

/**
 * Takes the pictures for a stored event and records them on its row. It runs off the main thread:
 * it opens the capture screen and waits until the pictures are stored or CAPTURE_TIMEOUT_MS has
 * passed, then adds "Picture" or "Video" to the row's actions when pictures are on disk and marks
 * the row presentable for the details tab.
 */
public class PictureDatabaseUpdater {

    private static final String TAG = PictureDatabaseUpdater.class.getSimpleName();

    static final long CAPTURE_TIMEOUT_MS = 30000L;

    final Context context;
    final String timestamp;

    public PictureDatabaseUpdater(Context context, String timestamp) {
        this.context = context;
        this.timestamp = timestamp;
    }

    public void updatePictureRecord() throws InterruptedException {
        // Video mode takes a burst of video_picture_count frames, picture mode one snapshot.
        boolean videoMode = SecureApp.isCameraModeOn();
        // Without a camera, no screen starts and no wait happens, but the row is still marked
        // presentable.
        if (Camera.getNumberOfCameras() > 0) {
            Intent intent = new Intent(context, CameraActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(CameraActivity.TIMESTAMP_EXTRA, timestamp);
            intent.putExtra(CameraActivity.COUNT_EXTRA,
                    videoMode ? new PreferenceReader(context).getPicturesInVideoCount() : 1);
            // The flag is set and the activity started while this thread holds the lock, which
            // wait then releases. done needs the same lock, so it cannot clear the flag before
            // this thread is waiting.
            synchronized (CameraActivity.LOCK) {
                SecureApp.cameraRunning = true;
                context.startActivity(intent);
                // Waiting against a fixed deadline covers spurious wakeups: each round waits only
                // for the time left. Example: woken after 12 s with the flag still set, it waits
                // 18 s more.
                long end = System.currentTimeMillis() + CAPTURE_TIMEOUT_MS;
                long left;
                while (SecureApp.cameraRunning && (left = end - System.currentTimeMillis()) > 0) {
                    CameraActivity.LOCK.wait(left);
                }
            }
        } else {
            Log.d(TAG, "No camera on this device");
        }

        SecurityActionStore store = new SecurityActionStore(context);
        // Checks the images on disk rather than the capture's outcome, so a timed-out or failed
        // capture adds no action.
        if (new AuthFileStore(context, null).countImages(timestamp) > 0) {
            store.addSecurityActions(timestamp, new String[] {
                    videoMode ? AppConstants.VIDEO_TYPE : AppConstants.PICTURE_TYPE });
        }
        // The row is marked presentable in every case, with or without pictures.
        ContentValues values = new ContentValues();
        values.put("extra_info", AppConstants.PRESENTABLE_EXTRA_INFO);
        store.updateActionRows(values, "datetime=?", new String[] { timestamp });
    }
}
