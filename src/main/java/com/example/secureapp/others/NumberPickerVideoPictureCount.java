/*
 * Configures the shared number-picker preference for the picture count in video mode: picker
 * numberPicker_picture_count_video, range 2 to AppConstants.LIMIT_10, and "4" when nothing valid
 * is stored.
 */
package com.example.secureapp.others;

import android.content.Context;
import android.util.AttributeSet;

import com.example.secureapp.AppConstants;
import com.example.secureapp.R;

/**
 * Pictures taken in video mode (key video_picture_count, 2 to 10).
 */
public class NumberPickerVideoPictureCount extends NumberPickerPreference {

	public NumberPickerVideoPictureCount(Context context, AttributeSet attrs) {
		super(context, attrs, R.id.numberPicker_picture_count_video, 2, AppConstants.LIMIT_10, "4");
	}
}
