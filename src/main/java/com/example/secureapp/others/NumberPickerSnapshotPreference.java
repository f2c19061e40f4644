/*
 * Configures the shared number-picker preference for the failed-unlock count before a snapshot:
 * picker numberPicker_snapshot, range 1 to AppConstants.LIMIT_10, and "2" when nothing valid is
 * stored.
 */
package com.example.secureapp.others;

import android.content.Context;
import android.util.AttributeSet;

import com.example.secureapp.AppConstants;
import com.example.secureapp.R;

/**
 * Failed unlock attempts before a picture is taken (key number_picker_snapshot, 1 to 10).
 */
public class NumberPickerSnapshotPreference extends NumberPickerPreference {

	public NumberPickerSnapshotPreference(Context context, AttributeSet attrs) {
		super(context, attrs, R.id.numberPicker_snapshot, 1, AppConstants.LIMIT_10, "2");
	}
}
