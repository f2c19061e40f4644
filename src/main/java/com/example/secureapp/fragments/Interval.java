/*
 * Holds one start time and one end time as separate text parts and joins them for display. The
 * defaults give 9:00 PM to 6:00 AM, an interval that crosses midnight.
 */
package com.example.secureapp.fragments;

/**
 * One time interval of the motion sense schedule, stored as 12-hour text ("h", "mm", "AM"/"PM")
 * so that Gson can save and restore the list.
 */
class Interval {
	String fromHour = "9";
	String fromMinute = "00";
	String fromAmPm = "PM";
	String toHour = "6";
	String toMinute = "00";
	String toAmPm = "AM";

	public Interval() {
	}

	/**
	 * Values are stored as given; nothing here checks their range or format.
	 */
	void setFromTime(String hour, String minute, String amPm) {
		fromHour = hour;
		fromMinute = minute;
		fromAmPm = amPm;
	}

	void setToTime(String hour, String minute, String amPm) {
		toHour = hour;
		toMinute = minute;
		toAmPm = amPm;
	}

	/**
	 * Start of the interval as "h:mm AM".
	 */
	String getFromText() {
		return fromHour + ":" + fromMinute + " " + fromAmPm;
	}

	/**
	 * End of the interval as "h:mm AM".
	 */
	String getToText() {
		return toHour + ":" + toMinute + " " + toAmPm;
	}
}
