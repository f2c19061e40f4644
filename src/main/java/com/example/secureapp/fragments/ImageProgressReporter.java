/*
 * Wraps each progress value from the bitmap loader in a one-element array and passes it to the
 * task's reportProgress.
 */
package com.example.secureapp.fragments;

class ImageProgressReporter implements ProgressListener {

    final ImageLoadTask asyncTask;

    ImageProgressReporter(ImageLoadTask imageLoadTaskPassed) {
        asyncTask = imageLoadTaskPassed;
    }

    @Override
    public void onProgress(int progress) {
        asyncTask.reportProgress(new Integer[]{progress});
    }
}
