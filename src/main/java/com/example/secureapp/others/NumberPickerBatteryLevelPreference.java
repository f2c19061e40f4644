/*
 * Binds the shared number-picker dialog to the battery level setting. It passes its picker id, a
 * range from 1 up to AppConstants.MAX_BATTERY_LEVEL, and "4" as the value used when nothing valid
 * is stored.
 */
package com.example.secureapp.others;

import android.content.Context;
import android.util.AttributeSet;

import com.example.secureapp.AppConstants;
import com.example.secureapp.R;

/**
 * Battery percentage for the low battery alert (key battery_level_picker, 1 to 100). Its
 * layout names the picker numberPicker_video.
 */
public class NumberPickerBatteryLevelPreference extends NumberPickerPreference {

	public NumberPickerBatteryLevelPreference(Context context, AttributeSet attrs) {
		super(context, attrs, R.id.numberPicker_video, 1, AppConstants.MAX_BATTERY_LEVEL, "4");
	}
}
