/*
 * Subclasses supply only a picker id, a range and a fallback. This class puts the stored string
 * into the picker when the dialog binds, clamped to the range. On OK it offers the picked number
 * to the change listener before persisting it. onSetInitialValue writes the XML default, or the
 * fallback, when no persisted value is restored.
 */
package com.example.secureapp.others;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;

/**
 * A DialogPreference showing one NumberPicker from the android:dialogLayout given in
 * settings_prefs.xml. The value is stored as a String, because every reader uses getString and
 * the SettingsFragment listeners parse newValue.toString(). Cancel stores nothing.
 */
abstract class NumberPickerPreference extends DialogPreference {

	private static final String TAG = NumberPickerPreference.class.getSimpleName();

	private final int pickerId;
	private final int minValue;
	private final int maxValue;
	/**
	 * Used when nothing, or no number, is stored yet.
	 */
	private final String fallbackValue;
	private NumberPicker picker = null;

	NumberPickerPreference(Context context, AttributeSet attrs, int pickerId, int minValue, int maxValue, String fallbackValue) {
		super(context, attrs);
		this.pickerId = pickerId;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.fallbackValue = fallbackValue;
	}

	/*
	 * Stored value as a number inside the picker range
	 */
	private int getCurrentValue() {
		int value;
		try {
			value = Integer.parseInt(getPersistedString(fallbackValue));
		} catch (Exception e) {
			e.printStackTrace();
			value = Integer.parseInt(fallbackValue);
		}
		// Clamping keeps a stored value outside the range away from setValue. For example, a
		// stored "200" with range 5 to 120 opens the picker at 120.
		return Math.max(minValue, Math.min(maxValue, value));
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		try {
			picker = (NumberPicker) view.findViewById(pickerId);
			picker.setMinValue(minValue);
			picker.setMaxValue(maxValue);
			// Without wrapping, scrolling stops at the ends instead of jumping from the maximum
			// back to the minimum.
			picker.setWrapSelectorWheel(false);
			picker.setValue(getCurrentValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult && picker != null) {
			// clearFocus takes a value typed into the picker's text field.
			picker.clearFocus();
			String value = String.valueOf(picker.getValue());
			Log.d(TAG, getKey() + " = " + value);
			// If the listener returns false, the persisted string stays as it was.
			if (callChangeListener(value)) {
				persistString(value);
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The XML default is read as a string to match the string that is persisted.
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (!restorePersistedValue) {
			// A missing android:defaultValue falls back to the subclass value, so the key always
			// gets a number string on first use.
			persistString(defaultValue == null ? fallbackValue : defaultValue.toString());
		}
	}
}
