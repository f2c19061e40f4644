/*
 * Stand-in for Google Analytics for Android v3 (Tracker), which no registry serves.
 * The app only declares fields of this type; nothing is tracked.
 */
package com.google.analytics.tracking.android;

public class Tracker {
}
