/*
 * Stand-in for Google Analytics for Android v3 (Logger), which no registry serves.
 * Only the log level type that the app names is given.
 */
package com.google.analytics.tracking.android;

public interface Logger {
    enum LogLevel { VERBOSE, INFO, WARNING, ERROR }
}
