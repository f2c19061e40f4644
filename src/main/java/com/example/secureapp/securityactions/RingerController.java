/*
 * Starts and stops the single ringtone playback run by RingtoneThread. The static ringing and
 * stopRequested flags, guarded by waitLock, are shared with that thread: startRinging claims
 * ringing before spawning it, stopRinging sets stopRequested and wakes its waits, and the thread
 * clears both when done.
 */
package com.example.secureapp.securityactions;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.util.Log;

public class RingerController {

    private static final String logTag = RingerController.class.getSimpleName();
    public static boolean ringing = false;
    /**
     * Static, so each new controller replaces the Context used by the next ring.
     */
    private static Context context;
    static AudioManager audioManager;
    static RingtoneManager ringtoneManager;
    static Object waitLock = new Object();
    static boolean stopRequested = false;
    private int ringerMode = 1;
    private int volume = 7;
    private int duration = 30;
    
    
	public RingerController(Context cxt, int mode, int volumePercent, int time) {
		try{
            Log.d(logTag, "Received ringerMode = "+mode);
            ringerMode = mode;
            context = cxt;
            volume = volumePercent;
            duration = time;
     }catch(Exception e){
            e.printStackTrace();
        }
	}
	
	/**
	 * Does nothing while no ring is active, so a stop cannot be stored ahead of the next ring.
	 */
	public static void stopRinging() {
        try {

            Log.d(logTag, "Dismissing the ringin thread ");
            synchronized (waitLock) {
                if (ringing) {
                    Log.d(logTag, "notifying to wake up all sleeping threads");
                    stopRequested = true;
                    waitLock.notifyAll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public void startRinging() {
		try {

		// only one ringing at a time
		synchronized (waitLock) {
			// Check and set happen in one locked block, so two callers cannot both start a thread.
			if (ringing) {
                Log.d(logTag, "Phone is already ringing. Canceling Job.");
				return; 
			}
			ringing = true;
		}

		new Thread(new RingtoneThread(ringerMode, context, volume, duration)).start();
		}catch(Exception e){
            e.printStackTrace();
        }
	}
		
}
