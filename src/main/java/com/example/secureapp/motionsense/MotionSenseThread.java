/*
 * Worker thread that watches accelerometer samples for motion and, on the first detection, starts
 * alarm and logging actions. Producers hand sample bundles to enqueue, which blocks once the
 * bounded queue is full; run waits for a permit per bundle, dequeues it and passes it to
 * processBundle while no motion has been seen. Samples are filtered and compared axis by axis with
 * a reference captured on the fifth sample, and any difference above the sensitivity calls
 * handleMotionDetected. exitThread sets a flag and releases one extra permit so run can wake and
 * return.
 */
package com.example.secureapp.motionsense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.example.secureapp.AppConstants;
import com.example.secureapp.SecureApp;
import com.example.secureapp.UpdateService;
import com.example.secureapp.camera.PictureDatabaseUpdater;
import com.example.secureapp.database.SecurityActionRecord;
import com.example.secureapp.securityactions.PhoneRingerDismissActivity;
import com.example.secureapp.securityactions.SecurityActionService;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Semaphore;

public class MotionSenseThread extends Thread {
	private final String TAG = MotionSenseThread.class.getSimpleName();
	private Queue bundleQueue = new LinkedList();
	/**
	 * freeSlots caps the queue at MOTION_QUEUE_CAPACITY bundles, and enqueue blocks when it is full.
	 * availableBundles counts the bundles ready for run(), plus one extra permit from exitThread.
	 */
	private Semaphore freeSlots = new Semaphore(AppConstants.MOTION_QUEUE_CAPACITY);
	private Semaphore availableBundles = new Semaphore(0);
	private Object lock	= new Object();
	private boolean exitRequested = false;
	/**
	 * Once true, run keeps draining the queue but ignores every bundle.
	 */
	private boolean motionDetected = false;
	private float[] linearAccel;
	/**
	 * Null until the fifth sample, so no difference, and no detection, is computed before then.
	 */
	private float[] referenceAccel;
	private final int STATE_IDLE = 0;
	private final int STATE_WARMUP = 1;
	private final int STATE_SETTLING = 2;
	private final int SAMPLES_BEFORE_REFERENCE = 5;
	/**
	 * Wrap point for sampleCount; resetting it above SAMPLES_BEFORE_REFERENCE keeps the reference
	 * from being captured again.
	 */
	private final int SAMPLE_COUNT_LIMIT = Integer.MAX_VALUE/10;
	private int sampleCount = 0;
	/**
	 * Selects what a detection does: 1002 and 1006 are handled in handleMotionDetected, and 1006
	 * also delays run by one second.
	 */
	private int startSource = 0;
	String eventDateTime = "";

	Context context;

	/**
	 * Reapplies the stored sensitivity through SecureApp before sampling begins.
	 */
	public MotionSenseThread(Context context, int startSource)
	{
		this.context = context;
		this.motionDetected = false;
		this.startSource = startSource;
		SecureApp.updateSensitivity(SecureApp.getStoredSensitivity());
	}
	
	/**
	 * Reports to UpdateService with a fixed action code and the given sub-type as extras.
	 */
	private void sendSensorAction(int sensorActionType)
	{
		Intent	intent	= new Intent(context, UpdateService.class);
		intent.putExtra("sensor_action", 1001);
		intent.putExtra("sensor_action_from_key", sensorActionType);
		context.startService(intent);
	}
	
	/**
	 * Runs on an AsyncTask worker via SecurityActionTask, not on this thread. Updates the picture
	 * record for the event time, shows PhoneRingerDismissActivity unless silent mode is on, then
	 * starts SecurityActionService; FLAG_ACTIVITY_NEW_TASK is needed because the caller passes the
	 * application context rather than an activity.
	 */
	void startSecurityActions(Context context, String dateTimeStr)
	{
		try
		{
			Log.d(TAG, "Starting Security Action service with security parameter " +
		             "security_action= motionSense");
			PictureDatabaseUpdater pdu = new PictureDatabaseUpdater(context, dateTimeStr);
			pdu.updatePictureRecord();

			if (!SecureApp.isSilentMode())
			{
				Intent myIntent = new Intent(context, PhoneRingerDismissActivity.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// The stored alarm volume, defaulting to the maximum alarm volume.
				myIntent.putExtra("volume", SecureApp.prefs.getInt("anti_theft_alarm_volume", SecureApp.getMaxAlarmVolume(context)));
				context.startActivity(myIntent);
			}

			Intent myIntent = new Intent(context, SecurityActionService.class);
			myIntent.putExtra("security_action", 7);
			myIntent.putExtra("security_action_datetime", dateTimeStr);
			context.startService(myIntent);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * gravity is a fresh zero array on every call, so each output axis is 0.8 times its input,
	 * e.g. 9.81 becomes 7.848; null input returns null.
	 */
	private float[] highPassFilter(float []values)
	{
		float []filteredOutput = null;
		if(values != null)
		{

			float []gravity = new float[3];
			float []linearAccel = new float[3];
			float alpha = (float)0.80;
			gravity[0] = alpha * gravity[0] + (1 - alpha) * values[0];
			gravity[1] = alpha * gravity[1] + (1 - alpha) * values[1];
			gravity[2] = alpha * gravity[2] + (1 - alpha) * values[2];

			linearAccel[0] = values[0] - gravity[0];
			linearAccel[1] = values[1] - gravity[1];
			linearAccel[2] = values[2] - gravity[2];

			filteredOutput = linearAccel;
		}
			return filteredOutput;
	}

	/**
	 * Per-axis absolute difference of the first three values; null if either array is null, as
	 * referenceAccel is before the fifth sample.
	 */
	private float[] absDifference(float[] values1, float[] values2)
	{
		float[] difference = null;
		if(values1 != null && values2 != null)
		{
			difference = new float[3];
			difference[0] = Math.abs(values1[0] - values2[0]);
			difference[1] = Math.abs(values1[1] - values2[1]);
			difference[2] = Math.abs(values1[2] - values2[2]);
		}
		return difference;
	}

	private void processBundle(Bundle bundle)
	{
		try
		{
			if (bundle == null)
			{
				Log.d(TAG, "Bundle was null");
			}
			else
			{
				if(linearAccel == null)
				{
					linearAccel = new float[3];
				}
				// Missing keys read as 0.
				linearAccel[0] = bundle.getFloat("accelerometer_x");
				linearAccel[1] = bundle.getFloat("accelerometer_y");
				linearAccel[2] = bundle.getFloat("accelerometer_z");

				linearAccel = highPassFilter(linearAccel);

				if(linearAccel != null)
				{
					// Captures the reference once, when the count reaches five; run's wrap sets
					// the count to six so this does not fire again.
					if(sampleCount == SAMPLES_BEFORE_REFERENCE)
					{
						referenceAccel = new float[3];
						referenceAccel[0] = linearAccel[0];
						referenceAccel[1] = linearAccel[1];
						referenceAccel[2] = linearAccel[2];

						Log.d(TAG, "x axis = "+ linearAccel[0]);
						Log.d(TAG, "y axis = "+ linearAccel[1]);
						Log.d(TAG, "z axis = "+ linearAccel[2]);
					}

					float[] difference = absDifference(linearAccel, referenceAccel);

					if(difference != null) {

						float currentSensitivityValue = SecureApp.getSensitivity();

						// Strictly greater on any single axis; e.g. with sensitivity 0.5, an x of
						// 1.0 against a reference of 0.4 differs by 0.6 and triggers.
						if (difference[0] > currentSensitivityValue || difference[1] > currentSensitivityValue || difference[2] > currentSensitivityValue) {
							Log.d(TAG, "Motion detected!!");
							Log.d(TAG, "Current sensitivity value = " + currentSensitivityValue);
							Log.d(TAG, "x axis = " + difference[0]);
							Log.d(TAG, "y axis = " + difference[1]);
							Log.d(TAG, "z axis = " + difference[2]);
							handleMotionDetected();
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Reads under the lock because enqueue adds from other threads.
	 */
	private int queueSize()
	{
		synchronized (lock) {
		    return bundleQueue.size();
		}
	}

	/**
	 * motionDetected is set for every start source, so detection happens at most once per thread
	 * even when the source matches neither case.
	 */
	private void handleMotionDetected()
	{
		try
		{
			Log.d(TAG, "handleMotionSenseDetected");
			motionDetected = true;
			Log.d(TAG, "started from = " + startSource);

			switch (startSource)
			{
				case 1002:
					// The timestamp is kept in a field so SecurityActionTask can pass it to
					// startSecurityActions; the event row is inserted before the task starts.
					eventDateTime = SecureApp.currentTimestamp();
					SecureApp.lastThreatTime = eventDateTime;
					SecurityActionRecord record = new SecurityActionRecord(eventDateTime, "Motion Sense", "High");
					Log.d(TAG, "performing insert into the database");
					SecureApp.insertEvent(record);
					SecurityActionTask task = new SecurityActionTask(this);
					task.execute();
					sendSensorAction(1004);
					break;

				case 1006:
					sendSensorAction(1005);
					break;
			}

		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
	

	/**
	 * False as soon as exitThread is called, even while run is still finishing.
	 */
	public Boolean isRunning()
	{
		if (exitRequested)
			return false;
		else
			return true;
	}
	
	/**
	 * Blocks while the queue holds MOTION_QUEUE_CAPACITY bundles; if interrupted while waiting,
	 * the bundle is dropped and only logged.
	 */
	public void enqueue( Bundle bundle )
	{
		try
		{
			freeSlots.acquire();
			synchronized (lock) {
				bundleQueue.add(bundle);
			}
			availableBundles.release();
		}
		catch  (InterruptedException e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Call only when the queue is non-empty, since LinkedList.remove throws on an empty list; run
	 * checks queueSize first. Releasing freeSlots lets one blocked enqueue proceed.
	 */
	public Bundle dequeue( )
	{
		Bundle returnValue = null;
		synchronized (lock) {
		    returnValue = (Bundle) bundleQueue.remove();
		}
		freeSlots.release();
		return returnValue;
	}

	public void exitThread()
	{
		try
		{
			Log.d(TAG, "exitThread: Killing the Accelerometer thread");
			exitRequested = true;
			// This permit has no bundle behind it, which is why run checks queueSize before
			// dequeuing.
			availableBundles.release();	// Wake up the thread to let it exit
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void run()
	{
		try
		{
			// One-second delay before sampling for this start source; bundles enqueued meanwhile
			// wait in the queue.
			if(startSource == 1006)
			{
				Thread.sleep(1000);
			}
			while (true)
			{
				availableBundles.acquire();

				// Counts wake-ups, including the exit permit, so it can run ahead of the bundles
				// actually processed.
				sampleCount++;

			    if (queueSize() > 0)
			    {
			    	Bundle bundle;
			    	bundle = dequeue();
			    	// After a detection, bundles are still dequeued so producers do not stay
			    	// blocked, but they are not analysed.
			    	if(!motionDetected)
			    		processBundle(bundle);
				}

				if(sampleCount >= SAMPLE_COUNT_LIMIT) {
					sampleCount = SAMPLES_BEFORE_REFERENCE + 1;
				}
			    
			    // Checked after processing, so a bundle taken in the same wake-up is still handled
			    // before exit; bundles left in the queue are not.
			    if (exitRequested)
			    	break;
			}
		}
		catch (InterruptedException e)
		{
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
}
