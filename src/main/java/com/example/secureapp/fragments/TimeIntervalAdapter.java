/*
 * Binds the static, shared intervals list to a ListView, one row per interval, and persists that
 * list as JSON. getView inflates a row for each position, and registerListViewRowListeners wires
 * its from, to and remove buttons, each tagged with the row position that the click listeners read
 * back. saveIntervals serializes the list with Gson under the key anti_theft_intervals through
 * SecureApp's editor. formatTime turns a 24-hour time into the hour, minute and AM/PM strings the
 * rows and the picker store.
 */
package com.example.secureapp.fragments;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.example.secureapp.SecureApp;
import com.google.gson.Gson;
import com.example.secureapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class TimeIntervalAdapter extends ArrayAdapter {
    final static String TAG = AntiTheftFragment.class.getSimpleName() + ":" + TimeIntervalAdapter.class.getSimpleName();
    //==========================================================================================================
    public static List intervals = new ArrayList();

    final Context context;

    //==========================================================================================================
    public TimeIntervalAdapter(Context context) {
        // The base ArrayAdapter is given the same static list, so every adapter instance shares
        // it, and changes made to intervals elsewhere show after notifyDataSetChanged.
        super(context, R.layout.anti_theft_time_intervals, intervals);
        this.context = context;
    }

    //==========================================================================================================
    @Override public View getView(int position, View view, ViewGroup parent) {
        Log.d(TAG, "getView at " + position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is never reused: every call inflates a new row and sets new listeners, so
        // each button tag matches the position being bound.
        View rowView = inflater.inflate(R.layout.anti_theft_time_intervals, parent, false);
        // The raw list element is cast to Interval; an element of any other type throws
        // ClassCastException.
        this.registerListViewRowListeners(rowView, position, (Interval) intervals.get(position));
        return rowView;
    }

    //==========================================================================================================
    private void registerListViewRowListeners(View rowView, int position, Interval interval) {
        Log.d(TAG, "registerListViewRowListeners");
        //get a reference to the from Interval Button
        Button btn = (Button) rowView.findViewById(R.id.from_interval_time);
        //set the button TAG to the position in the list
        btn.setTag(position);
        String value = interval.getFromText();
        Log.d(TAG, value);
        btn.setText(value);
        //set a click listener
        btn.setOnClickListener(new FromIntervalClickListener(this, btn, this));

        //get a reference to the to Interval Button
        btn = (Button) rowView.findViewById(R.id.to_interval_time);
        //set the button TAG to the position in the list
        btn.setTag(position);
        value = interval.getToText();
        btn.setText(value);
        //set a click listener
        btn.setOnClickListener(new ToIntervalClickListener(this, btn, this));

        //get a reference to the Delete Interval Button
        Button removeButton = (Button) rowView.findViewById(R.id.remove_interval);
        //set the button TAG to the position in the list
        removeButton.setTag(position);
        //set a click listener
        removeButton.setOnClickListener(new RemoveIntervalClickListener(this, this));
    }

    //==========================================================================================================
    public void saveIntervals(List intervals) {
        Gson gson = new Gson();
        // Gson writes the list as a JSON array of each Interval's fields; AntiTheftTypeToken
        // describes List<Interval> for reading it back.
        String listString = gson.toJson(intervals);
        Log.d(TAG, listString);
        SecureApp app = (SecureApp)this.context.getApplicationContext();
        app.editor.putString("anti_theft_intervals", listString);
    }

    //==========================================================================================================
    public static HashMap formatTime(int hour, int minute) {
        // Examples: hour 0, minute 5 gives 12, 05, AM; hour 12, minute 30 gives 12, 30, PM; hour
        // 23, minute 7 gives 11, 07, PM.
        String amPm = (hour >= 12)? "PM" : "AM";
        hour = (amPm.equals("AM"))? hour : hour - 12;
        // Midnight (0) and noon (12 - 12) both reach 0 here, and both are shown as 12.
        hour = (hour == 0)? 12 : hour;
        String minuteString = String.valueOf(minute);
        // Pads single-digit minutes to two characters, e.g. 7 becomes 07; minutes of 10 or more
        // are used unchanged.
        minuteString = (minuteString.length() == 1)? "0" + minuteString : minuteString;

        HashMap hoursMap = new HashMap();
        hoursMap.put("hour", String.valueOf(hour));
        hoursMap.put("minute", minuteString);
        hoursMap.put("amPm", amPm);

        return hoursMap;
    }
}
