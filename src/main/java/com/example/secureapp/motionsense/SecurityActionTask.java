/*
 * AsyncTask that runs its owner's startSecurityActions in the background, passing the application
 * context and the owner's recorded event time.
 */
package com.example.secureapp.motionsense;

import android.os.AsyncTask;

class SecurityActionTask extends AsyncTask<Void, Void, Void> {

	private final MotionSenseThread mOwner;

	SecurityActionTask(MotionSenseThread owner) {
		mOwner = owner;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		mOwner.startSecurityActions(mOwner.context.getApplicationContext(),mOwner.eventDateTime);
		return null;
	}
}
