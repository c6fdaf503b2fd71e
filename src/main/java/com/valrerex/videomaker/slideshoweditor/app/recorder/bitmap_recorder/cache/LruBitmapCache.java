/*
 * Keeps bitmaps by string key and drops the least recently used ones once their summed byte size
 * passes a fixed limit. put adds the new bitmap's size, subtracts the size of any bitmap it
 * replaces, then trims. get only reads, though in an access-ordered map the read also moves the
 * entry to the most recent end. Each change to the map and the running size is made while holding
 * the cache's own lock.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.cache;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruBitmapCache {
    private final LinkedHashMap<String, Bitmap> map;
    private final int maxSize;
    /**
     * Running total of sizeOf over the held entries, in bytes; put and trimToSize keep it in step
     * with the map.
     */
    private int size;

    public LruBitmapCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        // The third argument true orders iteration by access, oldest first, so the first entry is
        // always the eviction candidate.
        this.map = new LinkedHashMap(10, 0.75f, true);
    }

    public final Bitmap get(String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        synchronized (this) {
            return this.map.get(key);
        }
    }

    public final boolean put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            throw new NullPointerException("key == null || value == null");
        }
        synchronized (this) {
            // When a key is replaced, the new size is added and the old one subtracted, so the
            // total counts each key once.
            this.size += sizeOf(key, bitmap);
            Bitmap previous = this.map.put(key, bitmap);
            if (previous != null) {
                this.size -= sizeOf(key, previous);
            }
        }
        // Trimming runs after the lock is released and takes the lock again for each eviction.
        trimToSize(this.maxSize);
        return true;
    }

    public int getMaxSize() {
        return this.maxSize;
    }

    // Evicts least recently used entries until the total size is within the limit.
    private void trimToSize(int maxSize) {
        while (true) {
            synchronized (this) {
                // Stops without evicting when size is negative, or when the map is empty but size
                // is not zero.
                if (this.size >= 0 && (!this.map.isEmpty() || this.size == 0)) {
                    if (this.size > maxSize && !this.map.isEmpty()) {
                        Map.Entry<String, Bitmap> entry = this.map.entrySet().iterator().next();
                        if (entry != null) {
                            String key = entry.getKey();
                            Bitmap value = entry.getValue();
                            this.map.remove(key);
                            this.size -= sizeOf(key, value);
                            continue;
                        }
                    }
                    return;
                }
                return;
            }
        }
    }

    public void evictAll() {
        // -1 is below any size of zero or more, so entries are removed until the map is empty.
        trimToSize(-1);
    }

    private int sizeOf(String key, Bitmap bitmap) {
        // Counts the bitmap's pixel memory. Example: 100 rows of 400 bytes count as 40000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public final synchronized String toString() {
        return String.format("LruCache[maxSize=%d]", new Object[]{Integer.valueOf(this.maxSize)});
    }
}
