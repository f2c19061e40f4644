/*
 * Progress callback with one int; ImageProgressReporter forwards each value to ImageLoadTask.
 */
package com.example.secureapp.fragments;

public interface ProgressListener {
	void onProgress(int progress);
}
