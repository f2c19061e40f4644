package com.example.secureapp;

import static com.example.secureapp.AppConstants.ANTI_THEFT_SENSING;

import android.util.Log;

class CountdownTick implements Runnable {
    final UpdateService service;
	private int secondsLeft;
	
	public CountdownTick(UpdateService service, int secondsLeft) {
		this.service = service;
		this.secondsLeft = secondsLeft;
	}

	@Override
	public void run() {
		Log.d(service.tag, "count = " + secondsLeft);
		// A tick that runs after the stop neither redraws the notification nor arms.
		if (service.unregistering) {
			return;
		}
		
		// The second argument is elapsed seconds, for example runUntil 45 with 40 seconds left
		// gives 5.
		service.updateNotification("Motion Sense starting in " + secondsLeft + " secs", service.runUntil - secondsLeft);
		
		//
		// is it done?
		// if yes enable sensor here
		//
		if (secondsLeft < 0) 
		{

			service.registerAccelerometer();
			
			SecureApp.setAntiTheftState(ANTI_THEFT_SENSING);
		}
	}	
}
