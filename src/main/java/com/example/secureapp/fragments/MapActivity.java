/*
 * Shows coordinates passed as text extras, then a static map of that spot. onCreate parses the
 * extras with toLocation and shows either the coordinates or an unavailable message. It then
 * scales the screen size to fit the map service's limit and starts MapImageLoadTask, which later
 * puts the image into mapImage.
 */
package com.example.secureapp.fragments;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.secureapp.AppConstants;
import com.example.secureapp.R;

/**
 * Full-screen static map for the String extras "latitude" and "longitude" (TabsActivity.onMapClick).
 * The coordinates are shown at once; the map image is loaded by MapImageLoadTask.
 */
public class MapActivity extends Activity {

	static final String TAG = MapActivity.class.getSimpleName();
	static final String LOCATION_UNAVAILABLE_TEXT = "Location unavailable";
	private static final int MAP_ZOOM_LEVEL = 15;
	/**
	 * The static map service serves at most 640x640 pixels. A larger screen gets a map of the same
	 * proportions that the ImageView scales up.
	 */
	private static final int MAX_MAP_SIZE = 640;

	/**
	 * MapImageLoadTask writes into this view after the download, so it must be found before the
	 * task starts.
	 */
	ImageView mapImage;
	TextView mapCoordinates;

	/*
	 * Location for the coordinate strings, or null when they are missing, not numbers or unset (-500)
	 */
	private static Location toLocation(String latitude, String longitude) {
		try {
			double lat = Double.parseDouble(latitude);
			double lng = Double.parseDouble(longitude);
			if (lat == AppConstants.UNSET_COORDINATE || lng == AppConstants.UNSET_COORDINATE)
				return null;
			Location location = new Location("custom_made");
			location.setLatitude(lat);
			location.setLongitude(lng);
			return location;
		} catch (Exception e) {
			Log.d(TAG, "Invalid latitude or longitude: " + latitude + ", " + longitude);
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		try {
			setContentView(R.layout.activity_map);
			mapImage = (ImageView) findViewById(R.id.map_image);
			mapCoordinates = (TextView) findViewById(R.id.map_coordinates);

			String latitude = getIntent().getStringExtra("latitude");
			String longitude = getIntent().getStringExtra("longitude");
			Location location = toLocation(latitude, longitude);
			if (location == null) {
				mapCoordinates.setText(LOCATION_UNAVAILABLE_TEXT);
				// Returning here means no map download starts.
				return;
			}
			// The raw extra strings are shown, not the parsed values, so the caller's formatting
			// is kept.
			mapCoordinates.setText("Latitude: " + latitude + "\nLongitude: " + longitude);

			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			int largest = Math.max(width, height);
			// Example: a 1080x1920 screen has largest 1920, giving width 1080*640/1920 = 360 and
			// height 640, the same 9:16 shape. Multiplying before dividing keeps the integer
			// result accurate.
			if (largest > MAX_MAP_SIZE) {
				width = width * MAX_MAP_SIZE / largest;
				height = height * MAX_MAP_SIZE / largest;
			}
			new MapImageLoadTask(this, location, width, height, MAP_ZOOM_LEVEL).execute();
		} catch (Exception e) {
			// An error here leaves whatever text was already set and starts no download.
			e.printStackTrace();
		}
	}
}
