/*
 * Loads one row's thumbnail off the UI thread. doInBackground delegates to decodeThumbnail, which
 * asks the fragment's shared loader for the bitmap by datetime and stores any non-null result in
 * the shared cache. onPostExecute then delegates to applyThumbnail, which sets the image on the
 * target view on the UI thread.
 */
package com.example.secureapp.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Load and decode thumbnails in background subthreads
 */
class ThumbnailLoadTask extends AsyncTask<Void, Void, Bitmap>{

    ImageView imageView;
    String filePath;
    String datetime;
    final EventRowViewBinder binder;

    public ThumbnailLoadTask(EventRowViewBinder eventRowViewBinder, ImageView imageView, String filePath, String dateTime) {
        binder = eventRowViewBinder;
        this.imageView = imageView;
        this.filePath = filePath;
        this.datetime = dateTime;
    }

    protected Bitmap decodeThumbnail(Void... voids) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.outHeight = 72;
            opts.outWidth = 72;
            bitmap = SecurityEventListFragment.thumbnailLoader.loadBitmap(datetime, opts);
            if(bitmap!=null)
            if(bitmap!=null) {
                // Caching under the same datetime key the binder checks lets later binds of this
                // row show the image without starting another task.
                SecurityEventListFragment.bitmapCache.putBitmap(datetime, bitmap);
            }
        }
        catch(Exception ex){
           ex.printStackTrace();
        }
        return bitmap;
    }

    protected void applyThumbnail(Bitmap bitmap){
        super.onPostExecute(bitmap);
        try{
            // A null bitmap from a failed load leaves the severity icon the binder already set.
            if (bitmap != null && imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
        catch (Exception ex){
           ex.printStackTrace();
        }
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return this.decodeThumbnail(voids);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap){
        applyThumbnail(bitmap);
    }

}
