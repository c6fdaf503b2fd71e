/*
 * Declares the decoding contract: a file path and a target size give a bitmap.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.decode;

import android.graphics.Bitmap;

public interface BitmapDecoder {
  Bitmap decode(String path, int width, int height);
}
