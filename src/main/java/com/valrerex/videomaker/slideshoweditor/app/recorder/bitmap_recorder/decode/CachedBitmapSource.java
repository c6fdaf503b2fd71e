/*
 * Memoizes another provider's bitmaps in a shared LRU cache, keyed by the path plus the requested
 * size, so each size of an image is decoded only once while it stays cached.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.decode;

import android.graphics.Bitmap;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.cache.LruBitmapCache;

public class CachedBitmapSource implements BitmapProvider {
    LruBitmapCache cache;
    BitmapProvider source;
    private String key;

    public CachedBitmapSource(LruBitmapCache cache, String key, BitmapProvider source) {
        this.cache = cache;
        this.key = key;
        this.source = source;
    }

    @Override
    public Bitmap createBitmap(int width, int height) {
        // For key "a.jpg" and 1280x720 the cache key is "a.jpg_1280_720", so the same path at
        // another size is a separate entry.
        String cacheKey = buildCacheKey(width, height);
        Bitmap bitmap = cache.get(cacheKey);

        // A miss delegates to the wrapped source and stores whatever it returns under this key
        // before returning it.
        if (bitmap == null) {
            bitmap = source.createBitmap(width, height);
            cache.put(cacheKey, bitmap);
        }

        return bitmap;
    }

    private String buildCacheKey(int width, int height) {
        return key + "_" + width + "_" + height;
    }
}
