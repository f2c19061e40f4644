/*
 * Reports whether the active network is available and connected, asking ConnectivityManager afresh
 * on every call. The Context is static, so each new instance replaces it for all instances.
 */
package com.example.secureapp.securityactions;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

@SuppressWarnings("unused")
public class InternetConnectionChecker {
	static Context context;
	ConnectivityManager connectivityManager;
	NetworkInfo networkInfo;
	NetworkInfo otherNetworkInfo;
	boolean connected = false;

	public InternetConnectionChecker(Context con) {
		context = con;
		}

	public boolean isNetworkConnected() {
		try {
			connectivityManager = (ConnectivityManager)context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();

			connected = info != null && info.isAvailable() && info
					.isConnected();

		} catch (Exception e) {
            e.printStackTrace();
		}
		// After an exception this returns the last stored result, or false if there is none.
		return connected;

	}
}
