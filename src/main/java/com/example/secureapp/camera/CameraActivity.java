/*
 * The capture runs as a chain: onCreate opens a camera and adds a SurfaceView, surfaceCreated
 * starts the preview and the first takePicture, and each onPictureTaken saves a picture and either
 * shoots again or calls done. done is the single exit: it releases the camera, clears
 * SecureApp.cameraRunning and notifies under LOCK, then finishes. Every failure path and onPause
 * lead there, so a waiting thread is released whether or not pictures were taken.
 */
package com.example.secureapp.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.example.secureapp.R;
import com.example.secureapp.SecureApp;
import com.example.secureapp.fragments.AuthFileStore;

/**
 * The capture screen, shown over the lock screen: it previews the front camera (the first camera
 * when there is none), takes COUNT_EXTRA pictures one after another, stores them under the event's
 * TIMESTAMP_EXTRA and closes. PictureDatabaseUpdater waits on LOCK until SecureApp.cameraRunning
 * goes false.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback,
        Camera.PictureCallback {

    private static final String TAG = CameraActivity.class.getSimpleName();

    static final String TIMESTAMP_EXTRA = "timestamp";
    static final String COUNT_EXTRA = "picture_count";
    /**
     * Shared monitor with PictureDatabaseUpdater; both sides change SecureApp.cameraRunning only
     * inside synchronized blocks on it.
     */
    static final Object LOCK = new Object();

    Camera camera;
    AuthFileStore fileStore;
    String timestamp;
    int pictureCount;
    /**
     * Incremented before each save, so pictures are numbered from 1.
     */
    int picturesTaken = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_camera);
        timestamp = getIntent().getStringExtra(TIMESTAMP_EXTRA);
        // Defaults to one picture when the extra is missing.
        pictureCount = getIntent().getIntExtra(COUNT_EXTRA, 1);
        fileStore = new AuthFileStore(this, "v1");
        try {
            camera = openCamera();
            // The pictures are taken once the preview surface exists.
            SurfaceView preview = new SurfaceView(this);
            preview.getHolder().addCallback(this);
            ((FrameLayout) findViewById(R.id.preview)).addView(preview);
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
            // If no camera can be opened, the waiting thread is released at once instead of
            // waiting out its timeout.
            done();
        }
    }

    /**
     * Returns the first front-facing camera, or else camera 0; Camera.open throws when a camera
     * cannot be opened, which ends in done through onCreate's catch.
     */
    private Camera openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return Camera.open(i);
            }
        }
        return Camera.open(0);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // takePicture needs a running preview, so it is called only after startPreview.
            camera.takePicture(null, null, this);
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
            done();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Stores the picture as number picturesTaken of the event, then takes the next one until the
     * count is reached. The preview stops after each picture, so it is restarted first.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        try {
            // Example with a count of 3: pictures 1 and 2 each trigger another shot, and picture 3
            // falls through to done.
            fileStore.saveImage(timestamp, ++picturesTaken, data);
            Log.d(TAG, "Stored picture " + picturesTaken + " of " + pictureCount);
            if (picturesTaken < pictureCount) {
                camera.startPreview();
                camera.takePicture(null, null, this);
                return;
            }
        } catch (Exception e) {
            // A failed save or restart skips the remaining pictures and still reaches done.
            Log.e(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
        done();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is not kept by a screen the user left.
        if (camera != null) {
            done();
        }
    }

    /**
     * Releases the camera, wakes the waiting PictureDatabaseUpdater and closes the screen.
     */
    private void done() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        synchronized (LOCK) {
            SecureApp.cameraRunning = false;
            LOCK.notifyAll();
        }
        finish();
    }
}
