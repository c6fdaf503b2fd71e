/*
 * Adapts a single file path, fixed at construction, to the provider interface. Each requested size
 * is passed to a decoder, which is black-filled center-crop scaling until setDecoder replaces it.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.decode;

import android.graphics.Bitmap;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;

public class FileBitmapSource implements BitmapProvider {
  private String path;
  private BitmapDecoder decoder = ScaleMode.CENTER_CROP;

  public FileBitmapSource(String path) {
    this.path = path;
  }

  public void setDecoder(BitmapDecoder decoder) {
    this.decoder = decoder;
  }

  @Override
  public Bitmap createBitmap(int width, int height) {
    return decodeFile(path, width, height);
  }

  protected Bitmap decodeFile(String path, int width, int height) {
    return decoder.decode(path, width, height);
  }
}
