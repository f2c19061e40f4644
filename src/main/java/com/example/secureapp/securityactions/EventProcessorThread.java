/*
 * Runs a single worker thread that takes security-event Bundles from a bounded queue and passes
 * each to the matching SecurityActions listener method. Callers on other threads use enqueue,
 * which waits for a free slot in freeSlots, adds the bundle under lock and releases pendingItems.
 * run waits on pendingItems, takes one bundle and hands it to handleBundle. handleBundle drops
 * repeats of the last event seen in a short window, using the last event id and timestamp kept in
 * SecureApp. Once the queue is empty, run stops the service and calls exitThread, which sets
 * killed so the loop ends.
 */
package com.example.secureapp.securityactions;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.example.secureapp.AppConstants;
import com.example.secureapp.SecureApp;
import com.example.secureapp.database.SecurityActionStore;
import com.example.secureapp.events.SecurityEventProcessor;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Semaphore;

/*
 *
 * EventProcessorThread processes inputs to SecurityActionService
 *
 */

class EventProcessorThread extends Thread {

    private final String tag = EventProcessorThread.class.getSimpleName();
    final SecurityActionService service;
    /**
     * Holds Bundles. Every access goes through lock, because enqueue runs on caller threads while
     * takeBundle runs on this one.
     */
    private Queue queue;
    private Semaphore freeSlots;
    /**
     * Counts bundles added but not yet taken. exitThread adds one extra permit so that a blocked
     * acquire in run can return.
     */
    private Semaphore pendingItems;
    private Object lock = new Object();
    private Boolean killed;
    private SecurityActions listener = null;
    private Context context;

    public EventProcessorThread(SecurityActionService service, SecurityActions aListener, Context context) {
        this.queue = new LinkedList();
        // Caps the queue at SECURITY_QUEUE_CAPACITY bundles; enqueue blocks while it is full.
        this.freeSlots = new Semaphore(AppConstants.SECURITY_QUEUE_CAPACITY);
        this.pendingItems = new Semaphore(0);
        this.killed = false;
        this.service = service;
        this.listener = aListener;
        this.context = context;
    }

    /**
     * Returns true only when eventId equals the last processed id, timestamp is non-null, and it
     * lies within the window of the stored timestamp. The window is 2000 ms, or 130000 ms for
     * event 5. Every other case records this event as the latest, using the current time when
     * timestamp is null.
     */
    private boolean isEventProcessed(String timestamp,int eventId)
    {
        boolean retval = false;

        Log.d(tag, "Checking is event already processed, EventId = " + eventId + " timestamp = " + timestamp);
        int lastEventProcessed = SecureApp.getLastProcessedEvent();
        Log.d(tag,"last processed event = " + lastEventProcessed);
        long validTimePeriod = 2000L;
        if(eventId == 5) {
            validTimePeriod = 130000L;
        }
        if (eventId == lastEventProcessed && timestamp != null) {
            String lastTimeStamp = SecureApp.getLastProcessedTimestamp();
            Log.d(tag, "timestamp last = " + lastTimeStamp );
            Log.d(tag, "timestamp current = " + timestamp);
            // A duplicate leaves the stored timestamp alone, so the window counts from the last
            // accepted occurrence. For example, with event 1 accepted at T, T+1500 is a duplicate,
            // while T+2500 is accepted and becomes the new base.
            if (lastTimeStamp != null && SecureApp.elapsedMillisBetween(lastTimeStamp, timestamp) <= validTimePeriod) {
                retval = true;
            } else {
                SecureApp.setLastProcessedTimestamp(timestamp);
            }
        } else {
            SecureApp.setLastProcessedEvent(eventId);
            if(timestamp != null)
                SecureApp.setLastProcessedTimestamp(timestamp);
            else
                SecureApp.setLastProcessedTimestamp(SecureApp.currentTimestamp());
        }
        return retval;
    }

    /**
     * Any exception is caught and printed, so one bad bundle cannot end the worker loop.
     */
    private void handleBundle(Bundle bundle) {
        try {
            int securityIssue = 0;

            if (bundle != null) {
                String partialsKey = bundle.getString("partials_key");
                // This bundle runs the database scanner and returns without any dispatch or
                // duplicate check.
                if(partialsKey != null && partialsKey.equals("partials_run_db_scanner")) {
                    SecurityEventProcessor sp = new SecurityEventProcessor(context,
                                                new SecurityActionStore(context),
                                                listener);
                    sp.processEvents();
                    return;
                }

                // getInt gives 0 when the key is missing, and 0 reaches the default case.
                securityIssue = bundle.getInt("security_action");
                String timestamp = bundle.getString("security_action_datetime");
                /* event 6 is never treated as a duplicate */
                if( securityIssue != 6 &&
                        isEventProcessed(timestamp, securityIssue)) {
                    Log.d(tag, "Current event has been recently processed so returning");
                    Log.d(tag, "EventId = " + securityIssue + " Timestamp = " + timestamp);
                    return;
                }
            }
            Log.d(tag,"securityIssue Received = " + securityIssue);

            // Cases 1 to 6 return. Case 7 and unknown ids fall through to the second log line.
            switch (securityIssue){
                case 1:
                    listener.firstTierActions(bundle);
                    return;
                case 2:
                    listener.secondTierActions(bundle);
                    return;
                case 3:
                    listener.smsReceivedActions(bundle);
                    return;
                case 4:
                    listener.simChangedActions(bundle);
                    return;
                case 5:
                    // batteryLowCount is never reset here, so battery actions run once per process
                    // until reset elsewhere.
                    SecureApp.batteryLowCount++;
                    /* Only the first occurrence triggers the actions */
                    if(SecureApp.batteryLowCount == 1)
                        listener.batteryLowActions(bundle);
                    return;
                case 6:
                    listener.failedLoginActions(bundle);
                    return;
                case 7:
                    listener.motionSenseActions(bundle);
                    break;
                default:
                    break;
            }
            Log.d(tag,"securityIssue Received = " + securityIssue);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private int getQueueCount() {
        synchronized (this.lock) {
            return this.queue.size();
        }
    }

    /**
     * Callers must make sure the queue is not empty, since remove() throws on an empty LinkedList.
     * run checks the count first, and only this method removes items. Releasing freeSlots lets a
     * blocked enqueue continue.
     */
    public Bundle takeBundle() {
        Bundle bundle;
        synchronized (this.lock) {
            bundle = (Bundle) this.queue.remove();
        }
        this.freeSlots.release();
        return bundle;
    }

    /**
     * A slot is taken before the add and pendingItems is released after it, so the worker never
     * wakes before the bundle is in the queue. If the wait for a slot is interrupted, the
     * exception is logged and the bundle is not queued.
     */
    public void enqueue(Bundle bundle) {
        try {
            this.freeSlots.acquire();
            synchronized(this.lock) {
                this.queue.add(bundle);
            }

            this.pendingItems.release();
        } catch (Exception e) {
            Log.e(this.tag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void exitThread() {

        Log.d(this.tag, "exitThread: Killing the Worker thread");
        this.killed = true;
        // The extra permit wakes a run loop blocked in acquire so it can see killed.
        this.pendingItems.release();

        /* Indicate worker thread is done */
        SecurityActionService.setRunning(false);
    }

    public void run() {

        // startWorker marks the service running before it starts this thread: its lock is taken
        // here only when it did not, as a request waiting for a free slot may hold it.
        if (!SecurityActionService.running)
            SecurityActionService.setRunning(true);
        while(true) {
            try {
                // Blocks until a bundle is queued or exitThread adds its wake-up permit.
                this.pendingItems.acquire();
                Log.d(this.tag, "getQueueCount() = " + this.getQueueCount());
                // The wake-up permit from exitThread arrives with no bundle, hence this check.
                if (this.getQueueCount() > 0) {
                    Bundle bundle = this.takeBundle();
                    Log.d(this.tag,"processing budle = " + bundle);
                    this.handleBundle(bundle);
                }

                // The thread serves only what is queued: once the queue drains it stops the
                // service and ends itself after the first bundle batch. The service's lock keeps
                // a request from being queued between the check and the exit; it is taken only
                // once the queue is empty, as a request waiting for a free slot holds it.
                if (this.getQueueCount() == 0) {
                    synchronized (SecurityActionService.lock) {
                        // The count is checked again because enqueue may have added a bundle
                        // between the outer check and taking the lock. The killed test stops
                        // stopService from being called twice.
                        if(this.getQueueCount() == 0 && this.killed == false) {
                            listener.stopService();
                            this.exitThread();
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The loop ends only once exitThread has run. Without it, the thread would block again
            // on pendingItems.
            if(this.killed == true)
                break;
        }

    }
}
