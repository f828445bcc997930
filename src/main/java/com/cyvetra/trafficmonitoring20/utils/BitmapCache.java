/*
 * Keeps decoded bitmaps in memory for Volley's ImageLoader, keyed by the string Volley passes, in
 * an LRU cache whose 10 MB limit counts pixel bytes.
 */
package com.cyvetra.trafficmonitoring20.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley图片内存缓存
 */
public class BitmapCache implements ImageLoader.ImageCache {

    private LruCache<String, Bitmap> cache;

    public BitmapCache() {
        int maxSize = 10 * 1024 * 1024;
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Size is bytes per row times rows. For example, a 100×100 ARGB_8888 bitmap counts
                // 400 × 100 = 40,000 bytes toward the limit, so the limit bounds memory, not the
                // number of entries.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
