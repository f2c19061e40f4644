/*
 * Runs motion sensing as a started service. onStartCommand reads the two extras: a start either
 * hands this service to a NotificationCountdown thread or goes straight to registerAccelerometer,
 * which starts a MotionSenseThread and then subscribes to the accelerometer so that
 * onSensorChanged can pass each sample into that thread's queue. fromKey and runUntil are set on a
 * start and read later by registerAccelerometer and updateNotification. A stop unsubscribes, ends
 * the thread, runs UpdateServiceBackgroundTask and broadcasts a result code.
 */
package com.example.secureapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.example.secureapp.motionsense.MotionSenseThread;

/**
 * The motion sense service: counts down, then senses the accelerometer.
 * sensor_action 1000 starts and 1001 stops; sensor_action_from_key 1002 arms after the start
 * delay, 1006 starts the sensitivity test at once. A stop from 1004 (alarm) or 1005 (shake in the
 * test) is passed on to the screen as the NotificationMessage broadcast, any other stop as 1003.
 */
public class UpdateService extends Service implements SensorEventListener {

    /**
     * Every post uses the same ID, so updateNotification replaces the earlier notification and
     * removeNotification cancels it.
     */
    private static final int NOTIFICATION_ID = 1002;
    final String tag = UpdateService.class.getSimpleName();
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maximum of the notification's progress bar; it is set only on a start with key 1002, so
     * other starts keep the previous value.
     */
    int runUntil;
    volatile boolean unregistering;
    /**
     * Key of the last start, read by registerAccelerometer both to decide on the notification and
     * to configure the MotionSenseThread it creates.
     */
    private int fromKey;
    private MotionSenseThread motionSenseThread;

    /**
     * An intent without extras (SecureApp.onCreate) only keeps the service started.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            int action = intent.getIntExtra("sensor_action", 0);
            int key = intent.getIntExtra("sensor_action_from_key", 0);
            Log.d(tag, "onStartCommand: sensor_action = " + action + " from = " + key);
            if (action == 1000) {
                fromKey = key;
                if (key == 1002) {
                    runUntil = SecureApp.getAntiTheftStartTime();
                    // The countdown runs on its own thread so that onStartCommand returns at once;
                    // no accelerometer is registered on this path.
                    new Thread(new NotificationCountdown(this)).start();
                } else {
                    // Any other key, such as 1006 for the sensitivity test, senses at once and
                    // posts no notification.
                    registerAccelerometer();
                }
            } else if (action == 1001) {
                unregistering = true;
                // The listener goes first: once the thread has exited, enqueue would block.
                ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
                if (motionSenseThread != null) {
                    motionSenseThread.exitThread();
                }
                // Runs as an AsyncTask, so the stop path does not wait for it before broadcasting.
                new UpdateServiceBackgroundTask(this).execute();
                // Example: a stop with key 1004 broadcasts 1004, while a stop with key 0 or 1002
                // broadcasts 1003.
                int code = (key == 1004 || key == 1005) ? key : 1003;
                sendBroadcast(new Intent("NotificationMessage").putExtra("motion_sense_broadcast", code));
            }
        } catch (Exception e) {
            // Any failure is only logged; nothing here calls stopSelf, so the service stays
            // started.
            Log.e(tag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed until a new start intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Shows the ongoing motion sense notification, its bar at progress out of runUntil.
     */
    void updateNotification(String text, int progress) {
        // Rebuilt on each call under one ID, so repeated calls update a single ongoing
        // notification; the bar is determinate and full when progress equals runUntil.
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Motion Sense")
                .setContentText(text)
                .setOngoing(true)
                .setProgress(runUntil, progress, false)
                .build();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }

    /**
     * Starts a MotionSenseThread for fromKey and feeds it every accelerometer sample.
     */
    void registerAccelerometer() {
        try {
            if (fromKey == 1002) {
                // Passing runUntil as the progress shows the countdown bar full once sensing
                // begins.
                updateNotification("Motion Sense is sensing motion", runUntil);
            }
            // The thread is created and started before the listener is registered, so
            // onSensorChanged never finds motionSenseThread null after this call.
            motionSenseThread = new MotionSenseThread(this, fromKey);
            motionSenseThread.start();
            SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // No Handler is passed, so samples are delivered on the main thread at the
            // SENSOR_DELAY_NORMAL rate.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            Log.e(tag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    void removeNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /**
     * Each sample also tells StartupCheckTask that the sensor is in use.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        SecureApp.setAntiTheftActive(true);
        // The three axis values are copied into a fresh Bundle for each sample, so the queued item
        // does not depend on the SensorEvent after this callback returns.
        Bundle bundle = new Bundle();
        bundle.putFloat("accelerometer_x", event.values[0]);
        bundle.putFloat("accelerometer_y", event.values[1]);
        bundle.putFloat("accelerometer_z", event.values[2]);
        // This runs on the main thread, so a blocking enqueue would stall it; that is why a stop
        // removes the listener before it ends the thread.
        motionSenseThread.enqueue(bundle);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
