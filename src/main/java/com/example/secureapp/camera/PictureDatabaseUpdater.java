package com.example.secureapp.camera;

import android.content.Context;

/**
 * Takes the pictures for a stored event and records them on its row.
 */
public class PictureDatabaseUpdater {

    final Context context;
    final String timestamp;

    public PictureDatabaseUpdater(Context context, String timestamp) {
        this.context = context;
        this.timestamp = timestamp;
    }

    public void updatePictureRecord() {
    }
}
