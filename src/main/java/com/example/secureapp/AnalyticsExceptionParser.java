/*
 * Formats the description of an uncaught exception that the Google Analytics ExceptionParser
 * reports: the thread name, then the full stack trace text from SecureApp.stackTraceToString.
 */
package com.example.secureapp;

import com.google.analytics.tracking.android.ExceptionParser;

public class AnalyticsExceptionParser implements ExceptionParser
{
    final SecureApp app;
    
    public AnalyticsExceptionParser(SecureApp app) {
        this.app = app;
    }
    
    @Override
    public String getDescription(String threadName, Throwable throwable) {
        return "Thread: " + threadName + ", Exception: " + app.stackTraceToString(throwable);
    }
}
