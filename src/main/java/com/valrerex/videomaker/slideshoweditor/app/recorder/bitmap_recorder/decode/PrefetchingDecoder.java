/*
 * Serves decoded bitmaps for an ordered list of image paths and decodes the entries just ahead of
 * each request on a background thread. The cache works by each path's list index. decode looks up
 * that index, returns a cached bitmap or decodes the image directly, then queues the next
 * windowSize indices. Background tasks and decode calls share the cache list's monitor. Each
 * insertion keeps the list sorted by index and trims it to windowSize entries, removing whichever
 * end lies farthest from the new one.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.decode;

import android.graphics.Bitmap;

import com.valrerex.videomaker.slideshoweditor.app.zenutilis.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Keeps up to windowSize decoded bitmaps around the current index and decodes the next ones in the background.
public class PrefetchingDecoder implements BitmapDecoder {
    /**
     * This field is static, so one thread runs the prefetch tasks of every instance, one at a time
     * in submission order.
     */
    private static ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private List<CacheEntry> cache;
    private List<String> paths = new LinkedList<>();
    private int windowSize = 4;
    /**
     * Every background decode uses this constructor size. The size passed to decode() is used only
     * on a miss, and cache entries do not record it.
     */
    private int width;
    private int height;
    private BitmapDecoder delegate = ScaleMode.CENTER_CROP_TRANSPARENT;

    public PrefetchingDecoder(List<String> imageResources, int width, int height) {
        this.paths.addAll(imageResources);
        this.cache = new ArrayList<>();
        this.width = width;
        this.height = height;

        // Queues indices 0 to 3 at once, so the first frames can be decoding before the first
        // decode call arrives.
        prefetch(0, windowSize);
    }

    @Override
    public Bitmap decode(String path, int width, int height) {
        // A path that is not in the list gives -1, so a miss is cached under index -1 and
        // prefetching restarts at 0. Duplicate paths resolve to their first index.
        int keyIndex = indexOfPath(path);

        // Returning to index 0 drops every entry 4 or more positions away, so entries kept from
        // later positions do not linger.
        if (keyIndex == 0) {
            evictDistant(keyIndex);
        }

        Bitmap result = null;
        boolean isInCache = false;

        synchronized (cache) {
            for (CacheEntry entry : cache) {
                // The loop does not stop at a match, so if several entries share the path, the
                // last one wins.
                if (entry.path.equals(path) && entry.bitmap != null) {
                    Logger.infoFormat("CachedDecodeDelegate decode hit, %d, %s",
                            keyIndex, path);
                    result = entry.bitmap;
                    isInCache = true;
                }
            }
        }

        if (!isInCache) {
            Logger.warnFormat("CachedDecodeDelegate decode missing, %d, %s",
                    keyIndex, path);
            result = decodeWithDelegate(path, width, height);
            addToCache(result, keyIndex, path);
        }

        // Runs after every call, hit or miss. Tasks for indices that are already cached return
        // without decoding.
        prefetch(keyIndex + 1, windowSize);

        return result;
    }

    public void setDelegate(BitmapDecoder delegate) {
        this.delegate = delegate;
    }

    protected Bitmap decodeWithDelegate(String path, int width, int height) {
        return delegate.decode(path, width, height);
    }

    private int indexOfPath(String path) {
        return paths.indexOf(path);
    }

    private void evictDistant(int keyIndex) {
        synchronized (cache) {
            for (int i = 0; i < cache.size(); i += 1) {
                int key = cache.get(i).index;
                if (Math.abs(key - keyIndex) >= windowSize) {
                    cache.remove(i--);
                }
            }
        }
    }

    private void prefetch(int startIndex, int count) {
        int i = startIndex;
        while (i < startIndex + count && i < paths.size()) {
            EXECUTOR.submit(new PrefetchTask(this, paths.get(i), i));
            i += 1;
        }
    }

    private void addToCache(Bitmap bitmap, int index, String path) {
        synchronized (cache) {
            for (CacheEntry entry : cache) {
                // An entry already at this index is kept, so a bitmap decoded here is discarded
                // when a prefetch got there first.
                if (entry.index == index) return;
            }

            cache.add(new CacheEntry(path, index, bitmap));

            Collections.sort(cache, new Comparator<CacheEntry>() {
                @Override
                public int compare(CacheEntry ce1, CacheEntry ce2) {
                    return compareIndexes(ce1, ce2);
                }

                public int compareIndexes(CacheEntry ce1, CacheEntry ce2) {
                    return ce1.index - ce2.index;
                }
            });

            // Drop whichever end of the sorted list lies farthest from the new index.
            while (cache.size() > windowSize && cache.size() > 1) {
                int first = cache.get(0).index;
                int last = cache.get(cache.size() - 1).index;
                // Ties drop the low end. With entries 0 to 3 and index 4 added, the first entry is
                // 4 away and the last is 0 away, so index 0 goes.
                if (Math.abs(first - index) >= Math.abs(last - index)) {
                    cache.remove(0);
                } else {
                    cache.remove(cache.size() - 1);
                }
            }
        }
    }

    class PrefetchTask implements Runnable {
        final PrefetchingDecoder owner;
        String path;
        int index;

        public PrefetchTask(PrefetchingDecoder owner, String path, int index) {
            this.owner = owner;
            this.path = path;
            this.index = index;
        }

        @Override
        public void run() {
            synchronized (owner.cache) {
                for (CacheEntry entry : owner.cache) {
                    if (entry.index == index) return;
                }

                // The decode runs inside the lock, so a decode() call waits until this task
                // finishes. Java monitors are re-entrant, which lets addToCache lock again on this
                // same thread.
                Bitmap bitmap = owner.decodeWithDelegate(path, owner.width, owner.height);
                owner.addToCache(bitmap, index, path);
            }
        }
    }

    static class CacheEntry {
        String path;
        Bitmap bitmap;
        int index;

        public CacheEntry(String path, int index, Bitmap bitmap) {
            this.path = path;
            this.index = index;
            this.bitmap = bitmap;
        }
    }

    class IndexComparator implements Comparator<CacheEntry> {
        final PrefetchingDecoder owner;

        IndexComparator(PrefetchingDecoder owner) {
            this.owner = owner;
        }

        @Override
        public int compare(CacheEntry ce1, CacheEntry ce2) {
            return compareEntries(ce1, ce2);
        }

        public int compareEntries(CacheEntry ce1, CacheEntry ce2) {
            return ce1.index - ce2.index;
        }
    }
}
