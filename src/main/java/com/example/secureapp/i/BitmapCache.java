/*
 * Wraps an LruCache of bitmaps that is bounded by entry count, not by bytes. Callers look a
 * picture up by key and load it some other way when getBitmap returns null.
 */
package com.example.secureapp.i;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps the most recently used bitmaps, keyed by event datetime. LruCache is thread-safe, so
 * worker threads may put while the UI thread gets.
 */
public class BitmapCache {

    private final LruCache<String, Bitmap> cache;

    /**
     * @param maxEntries the number of bitmaps kept before the least recently used is dropped
     */
    public BitmapCache(int maxEntries) {
        // With the default sizeOf, each bitmap counts as one, so a cache of 20 holds 20 bitmaps
        // whatever their pixel size.
        cache = new LruCache<String, Bitmap>(maxEntries);
    }

    /**
     * @return the cached bitmap, or null on a miss
     */
    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
