/*
 * Runs security work on one background EventProcessorThread: each start command hands its intent
 * extras to the worker's queue, and a new worker is started whenever none is marked running. The
 * static running flag, read and written under lock, is what onCreate and onStartCommand decide by,
 * so it is shared across service instances and workers.
 */
package com.example.secureapp.securityactions;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class SecurityActionService extends Service {

    private final String serviceTag = SecurityActionService.class.getSimpleName();
	private final String threadName = "Security Worker Thread";
	private static SecurityActions actions = null;
	private static EventProcessorThread workerThread = null;
	public static Boolean running = false;
    static Object lock = new Object();

    public static Boolean isRunning(){
		synchronized(lock){
           	return running;
           }
	}

	public static void setRunning(Boolean b){
		synchronized(lock){
			running = b;
           }
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.d(serviceTag, "onCreate: Creating the service");
		// While a worker is still marked running, both super.onCreate and startWorker are skipped.
		if(isRunning()){
			Log.d(serviceTag, "workerThread is already running, canceling job");
		}
		else{
			super.onCreate();
			startWorker();
		}
		
	}

	/**
	 * Marked running before it starts, so a request that follows at once goes to this worker.
	 */
	private void startWorker() {
		actions = new SecurityActions(this);
		Log.d(serviceTag, "Creating worker thread");
		workerThread = new EventProcessorThread(this, actions, this);
		workerThread.setName(threadName);
		setRunning(true);
		workerThread.start();
		Log.d(serviceTag, "Started worker thread");
	}

	@Override
	public void onDestroy() {
		Log.d(serviceTag, "onDestroy: Destroying the running service");

		super.onDestroy();
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		 
		super.onStartCommand(intent, flags, startId);
		Bundle extras = intent.getExtras();
		Log.d(serviceTag, "onStartCommand: Adding work to the security thread = "+extras);
		// The worker exits once its queue is empty, checking under the same lock: a request that
		// comes after that gets a new worker.
		synchronized(lock){
			// isRunning locks the same object again; Java monitors are reentrant, so this does not
			// block.
			if(!isRunning()){
				startWorker();
			}
			workerThread.enqueue(extras);
		}
		// Not sticky: if the process is killed, the system does not recreate the service on its
		// own.
		return START_NOT_STICKY;
	}
	
}
