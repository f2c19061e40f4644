/*
 * Keeps every home-screen instance of this widget showing the stored notification count and
 * opening TabsActivity when tapped. Every broadcast it receives, of any action, refreshes all
 * instances through onUpdate.
 */
package com.example.secureapp.securityactions;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.example.secureapp.SecureApp;
import com.example.secureapp.fragments.TabsActivity;
import com.example.secureapp.R;

public class SecureAppWidgetProvider extends AppWidgetProvider{
	
	private static final String widgetTag = SecureAppWidgetProvider.class.getSimpleName();


	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);

		Log.d(widgetTag, "onDeleted");
	}


	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);

		Log.d(widgetTag, "onDisabled");
	}


	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.d(widgetTag, "onEnabled");
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		// super dispatches the standard widget broadcasts, and an update broadcast already reaches
		// onUpdate there, so such a broadcast refreshes the widgets twice.
		super.onReceive(context, intent);
		Log.d(widgetTag, "onReceive");
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		
		ComponentName thisWidget = new ComponentName(context, SecureAppWidgetProvider.class);
		// All instances of this provider, not only those named in the intent.
		int[] appWidgetIds = appWidgetManager
		        .getAppWidgetIds(thisWidget);
		onUpdate(context, appWidgetManager, appWidgetIds);
	}
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Log.d(widgetTag, "onUpdate");
		for(int appWidgetId : appWidgetIds){
			Log.d(widgetTag, "appWidgetid = "+appWidgetId);
			Intent i = new Intent(context, TabsActivity.class);
			i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			i.putExtra("intent_source", "intent_source_widget");
			// Using the widget id as request code keeps one PendingIntent per widget; with flag 0
			// an existing matching PendingIntent is reused with its first extras.
			PendingIntent pi = PendingIntent.getActivity(context, appWidgetId, i, 0);
			Log.d(widgetTag, "packageName = "+context.getPackageName());
			RemoteViews rviews = new RemoteViews(context.getPackageName(), R.layout.security_appwidget);
			// Read from the app-wide preferences; 0 hides the bubble with INVISIBLE, which keeps
			// its layout space, and any other count shows it.
			int numNotifications = SecureApp.prefs.getInt("widget_notifications", 0);
			Log.d(widgetTag, "int Notifications = "+numNotifications+" string Notifications = "+Integer.toString(numNotifications));
			rviews.setTextViewText(R.id.widget_bubble, String.valueOf(numNotifications));
			if(numNotifications == 0){
				rviews.setViewVisibility(R.id.widget_bubble, View.INVISIBLE);
			}
			else
				rviews.setViewVisibility(R.id.widget_bubble, View.VISIBLE);
			
			// All three views launch the same intent.
			rviews.setOnClickPendingIntent(R.id.widget_bubble, pi);
			rviews.setOnClickPendingIntent(R.id.widget_button, pi);
			rviews.setOnClickPendingIntent(R.id.widget_layout, pi);
			
			
			appWidgetManager.updateAppWidget(appWidgetId, rviews);
		}
		
	}

	

}
