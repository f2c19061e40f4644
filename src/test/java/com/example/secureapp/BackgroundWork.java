/*
 * Lets tests wait until the app's background work is done. It waits on the AsyncTask serial
 * executor, or polls for a dialog, and idles Robolectric's main looper so the results posted back
 * to it run.
 */
package com.example.secureapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Waits for work the app does off the main thread, then runs what it posted back to it. */
public final class BackgroundWork {

    /** The AsyncTasks started so far run one after another: this waits for all of them. */
    public static void finishAsyncTasks() throws Exception {
        FutureTask<Void> last = new FutureTask<>(() -> null);
        // The empty task is queued behind every task already on SERIAL_EXECUTOR, so it finishes
        // only after them. The 30 s limit makes the test fail rather than hang.
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get(30, TimeUnit.SECONDS);
        // Running the main looper afterwards delivers the tasks' onPostExecute steps.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog the app shows within ten seconds (timer threads sleep in real time), or null. */
    public static Dialog awaitDialog() throws Exception {
        // Polls up to 100 times, 100 ms apart, which is about 10 s.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowDialog.getLatestDialog();
    }
}
