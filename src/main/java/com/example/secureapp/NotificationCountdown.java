package com.example.secureapp;

import static com.example.secureapp.AppConstants.FALSE_FLAG;

import android.util.Log;

/**
 * Worker loop that posts a CountdownTick to service.handler once a second, counting down from
 * runUntil. For example, runUntil 3 posts ticks 3, 2, 1, 0 and -1 over about five seconds.
 * The stop (sensor_action 1001) sets service.unregistering, which ends the countdown.
 */
class NotificationCountdown implements Runnable
{
	final UpdateService service;
	
	NotificationCountdown(UpdateService service){
		this.service = service;
	}
	
	@Override
	public void run()
	{
		int count;
		
		service.unregistering = FALSE_FLAG;
		count = service.runUntil;
		
		while(!service.unregistering)
		{
			try
			{
				Thread.sleep(1000); //one sec 
				service.handler.post(new CountdownTick(service, count));
				
				if (count < 0) 
				{
					break;
				}
				
				count--;
				
				
				Log.d(service.tag, "isNotificationUpdateDone = " + service.unregistering);
			}
			catch (Exception e)
			{
				Log.e(service.tag, "Exception: " + e.getMessage());
			}
		}
		
		// A normal run leaves the loop at the last tick, so the notification is removed here only
		// when the stop ended the countdown.
		if (service.unregistering)
		{
			service.removeNotification();
		}
	}
		    
}
