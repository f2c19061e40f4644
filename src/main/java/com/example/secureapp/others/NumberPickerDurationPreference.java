/*
 * Configures the shared number-picker preference for the alarm duration: picker
 * numberPicker_duration, top value AppConstants.MAX_ALARM_DURATION, and "45" when nothing valid is
 * stored.
 */
package com.example.secureapp.others;

import android.content.Context;
import android.util.AttributeSet;

import com.example.secureapp.AppConstants;
import com.example.secureapp.R;

/**
 * Alarm duration in seconds (key number_picker_duration, 5 to 120).
 */
public class NumberPickerDurationPreference extends NumberPickerPreference {

	public NumberPickerDurationPreference(Context context, AttributeSet attrs) {
		super(context, attrs, R.id.numberPicker_duration, 5, AppConstants.MAX_ALARM_DURATION, "45");
	}
}
