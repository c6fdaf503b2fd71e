/*
 * Builds the bitmap provider for one image path as a file-backed source wrapped in a cache keyed
 * by size. The source gets the decoder from setDecoder if one has been set. Every source made by
 * one factory shares a single LruBitmapCache, whose byte limit comes from the constructor. A
 * decoder set later affects only sources created after that call.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.decode;

import android.content.Context;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.cache.LruBitmapCache;

public class BitmapSourceFactory {
  private final Context context;
  private LruBitmapCache cache;
  private BitmapDecoder decoder;

  public BitmapSourceFactory(Context context, int maxAllocationByte) {
    this.context = context;
    this.cache = new LruBitmapCache(maxAllocationByte);
  }

  public void setDecoder(BitmapDecoder decoder) {
    this.decoder = decoder;
  }

  public BitmapProvider createSource(String path) {
    FileBitmapSource source = createFileSource(path);
    // Without a decoder here, the source keeps its own default, which is black-filled center-crop
    // scaling.
    if (decoder != null) {
      source.setDecoder(decoder);
    }

    return wrapWithCache(source, path);
  }

  protected FileBitmapSource createFileSource(String path) {
    return new FileBitmapSource(path);
  }

  protected BitmapProvider wrapWithCache(BitmapProvider source, String path) {
    return new CachedBitmapSource(cache, path, source);
  }
}
