/*
 * Fetches the static map through GeoCoder off the UI thread. It then shows the image in
 * MapActivity, or a short toast when nothing came back.
 */
package com.example.secureapp.fragments;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.example.secureapp.location.GeoCoder;

/**
 * Downloads the static map for MapActivity in the background and shows it, unless the activity
 * is finishing by then.
 */
class MapImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
	private static final String TAG = MapImageLoadTask.class.getSimpleName();
	/**
	 * The task holds the activity until it ends, which is why onPostExecute checks isFinishing
	 * before touching views.
	 */
	final MapActivity activity;
	final Location location;
	final int width;
	final int height;
	final int zoom;

	MapImageLoadTask(MapActivity activity, Location location, int width, int height, int zoom) {
		this.activity = activity;
		this.location = location;
		this.width = width;
		this.height = height;
		this.zoom = zoom;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			GeoCoder geoCoder = new GeoCoder(activity.getApplicationContext());
			// GeoCoder takes the height before the width.
			String url = geoCoder.getStaticMapUrlCustomSize(location, height, width, zoom);
			// null when the download gives no image
			return geoCoder.loadBitmap(url);
		} catch (Exception e) {
			// Any failure, such as a network error, becomes a null bitmap and therefore the toast.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		try {
			// A screen that is closing gets neither the image nor the toast.
			if (activity.isFinishing())
				return;
			if (bitmap != null) {
				activity.mapImage.setImageBitmap(bitmap);
			} else {
				Log.d(TAG, "Static map not loaded");
				Toast.makeText(activity, "Map unavailable", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
