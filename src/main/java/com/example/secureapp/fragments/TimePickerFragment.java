/*
 * Edits the from or to time of one interval through a TimePickerDialog. The row click listeners
 * build it with the tapped button, the adapter and the row position. onCreateDialog seeds the
 * picker from that interval's stored 12-hour strings. onTimeSet formats the picked 24-hour time,
 * shows it on the button and replaces the interval at that position with a new one that keeps the
 * other end unchanged. The button's id decides which end is edited.
 */
package com.example.secureapp.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Button;
import android.widget.TimePicker;

import com.example.secureapp.R;

import java.util.HashMap;

public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {

    /**
     * The framework re-creates fragments through this constructor; it leaves button, adapter and
     * position unset.
     */
    public TimePickerFragment() {}

    //==========================================================================================================
    Button button;
    TimeIntervalAdapter adapter;
    int position;

    //==========================================================================================================
    public TimePickerFragment(Button button, TimeIntervalAdapter adapter, int position) {
        this.button = button;
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Re-created through the no-argument constructor, the picker no longer knows its button, adapter
     * and row, so it closes without showing a dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.adapter == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the time shown on the button as the default values for the picker
        Interval interval = (Interval)this.adapter.intervals.get(this.position);
        String hourText;
        String minuteString;
        // Only the from button's id selects the start time; any other button, including the to
        // button, edits the end time.
        if (this.button.getId() == R.id.from_interval_time) {
            // For PM, the stored hour is parsed and 12 is added, e.g. 3 PM becomes 15; a
            // non-numeric hour string throws NumberFormatException.
            hourText = interval.fromAmPm.equals("AM")? interval.fromHour : String.valueOf(Integer.parseInt(interval.fromHour) + 12);
            minuteString = interval.fromMinute;
        }
        else {
            hourText = interval.toAmPm.equals("AM")? interval.toHour : String.valueOf(Integer.parseInt(interval.toHour) + 12);
            minuteString = interval.toMinute;
        }

        int hour = Integer.parseInt(hourText);
        // 12 AM maps to hour 0 and 12 PM (12 + 12) maps to hour 12
        hour = (hour == 12 || hour == 24) ? hour - 12 : hour;

        Log.d(TimeIntervalAdapter.TAG, "hour on the button  = " + hour + "minute on Button = " + minuteString);
        // The stored minute is zero-padded text, e.g. 07 parses to 7.
        int minute = Integer.parseInt(minuteString);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        Log.d(TimeIntervalAdapter.TAG, "onTimeSet");
        // formatTime is static, so calling it through the adapter field uses no instance state.
        HashMap timeMap = this.adapter.formatTime(hour, minute);
        String hourString = (String) timeMap.get("hour");
        String minuteString = (String) timeMap.get("minute");
        String amPm = (String) timeMap.get("amPm");

        // Builds text such as 3:07 PM for hour 15 and minute 7, from the same pieces stored in the
        // new interval below.
        String timeText = hourString + ":" + timeMap.get("minute") +" "+ timeMap.get("amPm");

        button.setText(timeText);

        // A new Interval is built instead of changing the old one; the end that was not edited is
        // copied from the old interval.
        Interval interval = new Interval();
        Interval oldInterval = (Interval)this.adapter.intervals.get(this.position);
        if (this.button.getId() == R.id.from_interval_time) {
            interval.setFromTime(hourString, minuteString, amPm);
            interval.setToTime(oldInterval.toHour, oldInterval.toMinute, oldInterval.toAmPm);
        } else {
            interval.setToTime(hourString, minuteString, amPm);
            interval.setFromTime(oldInterval.fromHour, oldInterval.fromMinute, oldInterval.fromAmPm);
        }

        // remove(int) followed by add at the same index replaces the element in place; the
        // position is the row tapped when the picker opened and must still be a valid index.
        this.adapter.intervals.remove(this.position);
        this.adapter.intervals.add(this.position, interval);

        // The button text set above is what shows the new time on screen; this call persists the
        // updated list.
        this.adapter.saveIntervals(this.adapter.intervals);
        }

    }
