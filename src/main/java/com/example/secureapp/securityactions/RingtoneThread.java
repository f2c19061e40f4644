/*
 * Plays the chosen ringtone on the ring stream for a set time in one of three volume modes: 1
 * ramps up in three-second steps, 3 holds a given volume, and any other mode holds the maximum.
 * Every wait happens on RingerController.waitLock while holding it, so stopRinging can set
 * stopRequested and wake it early. However it ends, it restores the ring volume it found and
 * clears the shared flags so the next startRinging may proceed.
 */
package com.example.secureapp.securityactions;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.example.secureapp.SecureApp;

class RingtoneThread implements Runnable {

	private final String logTag = getClass().getSimpleName();
	int ringerMode = 1;
	Context context;
	int volume;
	int duration;
	
	public RingtoneThread(int ringerMode, Context context, int volumeLevel, int ringDuration) {
		this.ringerMode = ringerMode;
		this.context = context;
		this.volume = volumeLevel;
		this.duration = ringDuration;
	}

	@Override
	public void run() {

        // -1 means the volume was never read, so the finally block leaves the stream alone.
        int originalVolume = -1;
        try{
            RingerController.ringing = true;
            Uri defaultRingtoneUri = Settings.System.DEFAULT_RINGTONE_URI;
            Log.d(logTag, "Default Ringtone Uri: " + defaultRingtoneUri.toString());
            // Falls back to the system default ringtone when no ringtone preference is stored.
            Uri uri = Uri.parse(SecureApp.prefs.getString("ringtone", defaultRingtoneUri.toString()));
            RingerController.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            originalVolume = RingerController.audioManager.getStreamVolume(AudioManager.STREAM_RING);
            int maxVolume = RingerController.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            RingerController.audioManager.setStreamVolume(AudioManager.STREAM_RING, 0,0);
            RingerController.ringtoneManager = new RingtoneManager(context);
            RingerController.ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
            final Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
            // wait() needs this monitor held and gives it up while waiting, which is how
            // stopRinging can enter, set stopRequested and call notifyAll.
            synchronized (RingerController.waitLock) {

                Log.d(logTag, "Playing ringtone uri: " + uri.toString() + " for duration = " + duration + " seconds");
                Log.d(logTag, "Original Volume = " + originalVolume);

                // mode 1: slow start
                if (ringerMode == 1) {

                    Log.d(logTag, "ringer mode = RINGER_MODE_SLOW_START");

                    //Volume increment of about 10% of the maximum
                    int toIncrement = 1;
                    int maxPossibleChange = 10;
                    // Examples: max 7 gives step 1 and volumes 0 to 7; max 15 gives step 1 and
                    // stops at 10; max 25 gives step 2 and stops at 20, so the top of the range is
                    // not always reached.
                    if (maxVolume > 10) {

                        //if max volume is greater than 10 decrease increment factor
                        toIncrement = maxVolume / 10;
                    } else {

                        //max volume is 10 or less: step by 1 up to the max volume
                        maxPossibleChange = maxVolume;
                    }

                    Log.d(logTag, "Volume Incremental value = " + toIncrement);

                    //int to track increment
                    int currentVolume = 0;
                    // Each step sets the volume, calls play() again and waits 3 s. Elapsed time is
                    // counted as (i+1)*3, not measured, so an early wake-up still counts a full
                    // step. Example: duration 45 with max 7 runs 8 steps, 24 s.
                    for (int i = 0; i <= maxPossibleChange; i++) {
                        RingerController.audioManager.setStreamVolume(
                                AudioManager.STREAM_RING,
                                currentVolume, 0);
                        ringtone.play();
                        Log.d(logTag, "Volume = " + currentVolume);
                        currentVolume += toIncrement;

                        // 3 seconds per volume step
                        RingerController.waitLock.wait(3 * 1000);
                        Log.d(logTag, "((i+1) * Constants.RINGER_VOL_INCREMENT_PERIOD) = "+((i+1) * 3));
                        if (RingerController.stopRequested) Log.d(logTag, ". Received stop signal. StopRinging = true");
                        if(((i+1) * 3 >= duration)) Log.d(logTag,"Ran out of time");
                        if ((RingerController.stopRequested) || ((i+1) * 3 >= duration)) {
                            Log.d(logTag, "Stopping ringer. Either Ran out of time or received stop signal");
                            break;
                        }
                    }
                        // Holds the top volume for what remains, 45 - 24 = 21 s in the example
                        // above; skipped after a stop or when the steps used up the duration.
                        if ((!RingerController.stopRequested) && ((maxPossibleChange + 1) * 3) < duration ) {
                            Log.d(logTag, "Left over time after reaching max vol = " + ((duration * 1000) - ((maxPossibleChange + 1) * 3 * 1000)));
                            //sleep the leftover time
                            RingerController.waitLock.wait((duration*1000) - ((maxPossibleChange + 1) * 3 * 1000));
                        }
                    }
                // mode 3: custom volume
                else if(ringerMode == 3){

                    Log.d(logTag, "ringer mode = RINGER_MODE_CUSTOM_VOLUME");

                    RingerController.audioManager.setStreamVolume(
                            AudioManager.STREAM_RING,
                            volume, 0);

                    RingerController.waitLock.wait(2000);
                    ringtone.play();
                        // Once stop is requested, continue skips the wait, so the remaining passes
                        // end at once; otherwise each pass reapplies the volume and waits about 1
                        // s, giving roughly duration seconds of play after the 2 s lead-in.
                        for (int i = 0; i < duration; i++) {
                            if (RingerController.stopRequested) {
                                continue;
                            } else {
                                RingerController.audioManager.setStreamVolume(
                                        AudioManager.STREAM_RING,
                                        volume, 0);
                                RingerController.waitLock.wait(1000);

                            }
                        }

                } else{

                        Log.d(logTag, "ringer mode = RINGER_MODE_LOUD_START");

                        RingerController.audioManager.setStreamVolume(
                                AudioManager.STREAM_RING,
                                maxVolume, 0);
                        RingerController.waitLock.wait(4000);
                        ringtone.play();
                        // Same loop as mode 3, but at maxVolume after a 4 s lead-in.
                        for (int i = 0; i < duration; i++) {
                            if (RingerController.stopRequested) {
                                continue;
                            } else {
                                RingerController.audioManager.setStreamVolume(
                                AudioManager.STREAM_RING,
                                maxVolume, 0);
                                RingerController.waitLock.wait(1000);

                            }
                        }
                }

            }
            // Reached only without an exception; the cast requires context to be an Activity,
            // otherwise it throws and the catch logs it.
            ringtone.stop();
            ((Activity) context).finish();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // Also after a ringtone that could not be opened (null), so later rings are not refused.
            if (originalVolume >= 0) {
                Log.d(logTag, "Restoring orignal volume = " + originalVolume);
                RingerController.audioManager.setStreamVolume(AudioManager.STREAM_RING,
                        originalVolume, 0);
            }
            // Cleared together under the lock so a waiting startRinging sees both reset; a
            // stopRequested left set would end the next ring at its first check.
            synchronized (RingerController.waitLock) {
                RingerController.ringing = false;
                RingerController.stopRequested = false;
            }
        }


        }
}
