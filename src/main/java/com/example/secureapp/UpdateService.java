package com.example.secureapp;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * The motion sense service: counts down, then senses the accelerometer.
 */
public class UpdateService extends Service {

    final String tag = UpdateService.class.getSimpleName();
    final Handler handler = new Handler(Looper.getMainLooper());
    int runUntil;
    volatile boolean unregistering;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void updateNotification(String text, int progress) {
    }

    void registerAccelerometer() {
    }

    void removeNotification2() {
    }
}
