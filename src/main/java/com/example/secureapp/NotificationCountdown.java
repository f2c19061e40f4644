package com.example.secureapp;

import static com.example.secureapp.AppConstants.FALSE_FLAG;
import static com.example.secureapp.AppConstants.TRUE_FLAG;

import android.util.Log;

/**
 * Worker loop that posts a CountdownTick to service.handler once a second, counting down from
 * runUntil. For example, runUntil 3 posts ticks 3, 2, 1, 0 and -1 over about five seconds.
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
					service.unregistering = TRUE_FLAG;
				}
				
				count--;
				
				
				Log.d(service.tag, "isNotificationUpdateDone = " + service.unregistering);
			}
			catch (Exception e)
			{
				Log.e(service.tag, "Exception: " + e.getMessage());
			}
		}
		
		// After a normal run, count ends at -2, so the notification is removed here only when
		// unregistering was set elsewhere while count was still positive.
		if (service.unregistering && count > 0)
		{
			service.removeNotification2();
		}
	}
		    
}
