/*
 * Rotates, flips and scales Android bitmaps, rounds them to even sizes and saves them as image
 * files. It also re-encodes a stretch of video into a new file. measureSize computes the output
 * size and scale factors. adjustImage turns those into a rotate, translate, flip and scale matrix
 * and draws into a reused or new ARGB_8888 bitmap. createThumbnail and splitVideo both drive a
 * FrameExtractor whose callback passes each frame through adjustImage: the thumbnail saves only
 * the first frame with saveBitmap, while splitVideo feeds frames to an encoder it creates on the
 * first frame and then renames or merges the resulting temp file.
 */
package com.brilano.video.medialib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Build;

import com.valrerex.videomaker.slideshoweditor.app.encode.BitmapFrameTarget;
import com.valrerex.videomaker.slideshoweditor.app.encode.FrameTarget;
import com.valrerex.videomaker.slideshoweditor.app.encode.SurfaceFrameTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class MediaUtils {
    public static final int AVErrorOperationNotPermitted = -1;
    
    private MediaUtils() {
    }
    
    
    /**
     * Result of measureSize: the final pixel size after rotation and scaling, and the factors that
     * map the rotated source onto it; in every branch scaleX equals scaleY.
     */
    public static class AdjustImageResult {
        int height;
        int width;
        float scaleX;
        float scaleY;
    }
    
    /**
     * Passes enlargeShort = true, so with two bounds the image is fitted inside both.
     */
    public static AdjustImageResult measureSize(int w, int h, int degrees, int maxWidth, int maxHeight) {
        return measureSize(w, h, degrees, maxWidth, maxHeight, true);
    }
    
    /**
     * A 90 or 270 degree rotation swaps width and height before any comparison. With both bounds
     * set, enlargeShort true takes the smaller ratio so the image fits inside, and false takes the
     * larger so it covers both bounds and one side exceeds its bound. Example: 1920x1080 at 0
     * degrees with bounds 1280x1280 gives sx 0.667 and sy 1.185; enlargeShort picks sx, giving
     * 1280x720.
     */
    public static AdjustImageResult measureSize(int w, int h, int degrees, int maxWidth, int maxHeight, boolean enlargeShort) {
        AdjustImageResult res = new AdjustImageResult();
        int height, width;
        if (degrees % 180 != 0) {
            width = h;
            height = w;
        } else {
            width = w;
            height = h;
        }

        float sx, sy;
        // When the rotated size already fits, the scale stays at 1 and the image is never
        // enlarged. A bound that is not positive sets no limit.
        if ((maxWidth <= 0 || width <= maxWidth) && (maxHeight <= 0 || height <= maxHeight)) {
            sx = sy = 1f;
            
        } else {
            if (maxWidth > 0 && maxHeight > 0) {
                sx = maxWidth / (float) width;
                sy = maxHeight / (float) height;

                // The side whose ratio is chosen lands exactly on its bound; the other side is
                // derived by truncating to int.
                if (sx >= sy && enlargeShort || sx < sy && !enlargeShort) {
                    sx = sy;
                    width = maxWidth = (int) (width * sx);
                    height = maxHeight;
                } else {
                    sy = sx;
                    height = (int) (height * sy);
                    width = maxWidth;
                }
                 
            } else if (maxWidth > 0) {
                sx = sy = maxWidth / (float) width;
                // Integer arithmetic truncates: 1920x1080 with maxWidth 1280 gives height 1080 *
                // 1280 / 1920 = 720.
                height = height * maxWidth / width;
                width = maxWidth;
            } else if (maxHeight > 0) {
                sx = sy = maxHeight / (float) height;
                width = width * maxHeight / height;
                height = maxHeight;
            } else {
                sx = sy = 1f;
            }
        }

        res.height = height;
        res.width = width;
        res.scaleX = sx;
        res.scaleY = sy;
        return res;
    }

    
    public static Bitmap adjustImage(Bitmap bitmap, int angle, int maxWidth, int maxHeight) {
        return adjustImage(bitmap, angle, maxWidth, maxHeight, false);
    }

    public static Bitmap adjustImage(Bitmap bitmap, int angle, int maxWidth, int maxHeight, boolean adjustToEven) {
        return adjustImage(bitmap, angle, maxWidth, maxHeight, adjustToEven, 
                    null, null, null, null);
    }
    
    /**
     * Paint, canvas, matrix and target are reused when not null, which lets a per-frame caller
     * avoid allocations. createIfNoChange is true, so the result is never the input bitmap.
     */
    public static Bitmap adjustImage(Bitmap bitmap, int angle, int maxWidth, int maxHeight, boolean adjustToEven,
            Paint paint, Canvas canvas, Matrix matrix, Bitmap target) {
        return adjustImage(bitmap, angle, 
                    false, false, 
                    maxWidth, maxHeight, adjustToEven, 
                    paint, canvas, matrix, target, true, true);
    }
    
    /**
     * Create a bitmap with the adjusted image.<br>
     * The origin bitmap is not reclaimed.
     * @param bitmap the origin bitmap
     * @param angle rotate angle, must be 0, 90, 180 or 270
     * @param maxWidth scale image to the max width, may be -1
     * @param maxHeight scale image to the max height, may be -1
     * @return the adjusted bitmap, or the origin bitmap if nothing had to change
     */
    public static Bitmap adjustImage(Bitmap bitmap, int angle, 
            boolean hFlip, boolean vFlip, 
            int maxWidth, int maxHeight, boolean adjustToEven,
            Paint paint, Canvas canvas, Matrix matrix, Bitmap target, 
            boolean createIfNoChange, boolean enlargeShort) {
        Bitmap res = bitmap;
        int iw = bitmap.getWidth();
        int ih = bitmap.getHeight();
        
        // The matrix path is skipped only for angle 0 when both bounds are exactly -1 or the
        // unrotated size is within both bounds. Any other non-positive bound still goes through
        // measureSize, where it sets no limit, so the image may be redrawn at scale 1.
        if (!((maxWidth == -1 && maxHeight == -1 || iw <= maxWidth && ih <= maxHeight) && angle == 0) ) {
            AdjustImageResult ajr = measureSize(iw, ih, angle, maxWidth, maxHeight, enlargeShort);

            // Odd sizes lose one pixel while the scale stays the same, so 1281x721 becomes
            // 1280x720 and the last scaled column and row fall outside the bitmap; splitVideo asks
            // for this.
            if (adjustToEven) {
                if (ajr.height % 2 != 0)
                    --ajr.height;
                if (ajr.width % 2 != 0)
                    --ajr.width;
            }
            
            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
            }
            
            // A caller's target is used only if it matches the computed size exactly; otherwise a
            // new bitmap is made and the caller's target is left untouched.
            if (target == null || target.getWidth() != ajr.width || target.getHeight() != ajr.height) {
                target = null;
            }
            
            if (target == null) {
                target = Bitmap.createBitmap(ajr.width, ajr.height, Bitmap.Config.ARGB_8888);
            }
            res = target;
    
            if (canvas == null) {
                canvas = new Canvas(res);
            } else {
                canvas.setBitmap(res);
            }
            
            if (matrix == null) {
                matrix = new Matrix();
            } else {
                matrix.reset();
            }
            
            // Rotation is about the origin, so each angle needs a shift back into positive
            // coordinates. At 90 degrees (x, y) maps to (-y, x), putting x in [-ih, 0], hence the
            // shift by ih; 180 shifts by both sides and 270 shifts y by iw.
            matrix.postRotate(angle);
            if (angle == 90) {
                matrix.postTranslate(ih, 0);
            } else if (angle == 180) {
                matrix.postTranslate(iw, ih);
            } else if (angle == 270) {
                matrix.postTranslate(0, iw);
            }
    
            // Mirroring negates x across the rotated image, then shifts by its rotated width (iw,
            // or ih after a quarter turn) to bring it back into view; vFlip does the same in y
            // with the rotated height.
            if (hFlip) {
                matrix.postScale(-1.0f, 1.0f);
                if (angle % 180 == 0) {
                    matrix.postTranslate(iw, 0);
                } else {
                    matrix.postTranslate(ih, 0);
                }
            }
            
            if (vFlip) {
                matrix.postScale(1.0f, -1.0f);
                if (angle % 180 == 0) {
                    matrix.postTranslate(0, ih);
                } else {
                    matrix.postTranslate(0, iw);
                }
            }
            
            // Scale is applied last so it acts on the rotated image, which matches measureSize,
            // whose factors are relative to the rotated size.
            matrix.postScale(ajr.scaleX, ajr.scaleY);
                  
            // A reused target still holds its last image, which transparent pixels would show.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(bitmap, matrix, paint);
            // Detaching means a caller-supplied canvas no longer refers to the result bitmap.
            canvas.setBitmap(null);
            
        } else if (createIfNoChange || adjustToEven) {
            iw = bitmap.getWidth();
            ih = bitmap.getHeight();

            if (adjustToEven && (iw % 2 != 0 || ih % 2 != 0)) {
                // Both sides round down to even, for example 641x481 becomes 640x480. The image is
                // drawn unscaled at the origin, so the extra column or row is cropped.
                ih = ih / 2 * 2;
                iw = iw / 2 * 2;

                if (target == null || iw != target.getWidth() || ih != target.getHeight()) {
                    target = Bitmap.createBitmap(iw, ih, Bitmap.Config.ARGB_8888);
                }
                res = target;
                
                if (canvas == null) {
                    canvas = new Canvas(res);
                } else {
                    canvas.setBitmap(res);
                }
                
                if (paint == null) {
                    paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                }
                
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.drawBitmap(bitmap, 0, 0, paint);
                canvas.setBitmap(null);
            } else if (target == null || iw != target.getWidth() || ih != target.getHeight()) {
                // With no matching target, a mutable ARGB_8888 copy keeps the result separate from
                // the input.
                res = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                res = target;
    
                if (canvas == null) {
                    canvas = new Canvas(res);
                } else {
                    canvas.setBitmap(res);
                }
                
                if (paint == null) {
                    paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                }

                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.drawBitmap(bitmap, 0, 0, paint);
                canvas.setBitmap(null);
            }
        }
        
        return res;
    }
    
    /**
     * Writes a JPEG at quality 80 of the first frame the extractor delivers, rotated by that
     * frame's degrees and fitted inside size by maxHeight. The one-element array is a flag the
     * anonymous callback can change, so later frames are ignored. Extraction errors are dropped,
     * and if no frame arrives, no file is written.
     */
    public static void createThumbnail(String path, final String outputPath, final int size, final int maxHeight) {
        final boolean[] saved = new boolean[1];
        FrameExtractor extractor = new FrameExtractor(path);
        extractor.setCallback(new FrameExtractor.OnFrameExtractingCallback() {
            @Override
            public void onFrameExtractingError(Exception e) {
            }
            
            @Override
            public void onFrameExtractingCompleted() {
            }
            
            @Override
            public void onFrameExtracting(long frameIdx, Bitmap bitmap,
                    long timeUs, long durationUs, int degrees,
                    long rawTimeUs) {
                if (!saved[0]) {
                    bitmap = adjustImage(bitmap, degrees, size, maxHeight);
                    saveBitmap(bitmap, outputPath, Bitmap.CompressFormat.JPEG, 80);
                    saved[0] = true;
                }
            }
        });
        
        extractor.extract(-1, 0.01);
    }

    /**
     * FileOutputStream replaces any existing file. If the file cannot be opened, the exception is
     * swallowed and nothing is reported; the result of compress is not checked either. The stream
     * is closed in finally whether or not compress succeeds.
     */
    public static void saveBitmap(Bitmap bitmap, String output, Bitmap.CompressFormat fmt, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(output);
            bitmap.compress(fmt, quality, out);
        } catch (FileNotFoundException e1) {

        } finally {
            try {
                if (out != null) {
                    out.close();
                    out = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Within one pixel of width by height in both directions, bmp is drawn unscaled at the origin.
     * Otherwise it is scaled to fit with its aspect ratio kept and centred in dstF, which the
     * caller supplies and which is overwritten; areas outside dstF are not drawn. Example:
     * 1280x720 into 720x720 gives sx 0.5625 and sy 1, a margin of (720 - 405) / 2 = 157.5, so dstF
     * is (0, 157.5, 720, 562.5).
     */
    public static void drawBitmapCenter(Canvas canvas, Paint paint, Bitmap bmp, int width, int height, RectF dstF) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        
        if (Math.abs(w - width) <= 1 && Math.abs(h - height) <= 1) {
            canvas.drawBitmap(bmp, 0, 0, paint);
        } else {
            float sx = width / (float) w;
            float sy = height / (float) h;

            if (sx > sy) {
                float dst = (width - w * sy) / 2; 
                dstF.set(dst, 0, width - dst, height);
            } else {
                float dst = (height - h * sx) / 2; 
                dstF.set(0, dst, width, height - dst);
            }
            canvas.drawBitmap(bmp, null, dstF, paint);
        }
    }
    
    /**
     * Mutable state shared by splitVideo's extraction callback and the code that runs after
     * extract returns: the encoder created on the first frame, a stored failure, and the last
     * reported progress.
     */
    private static class SplitContext {
        FrameTarget encoder;
        Exception error;
        double lastProgress;

        /**
         * True on SDK 18 or later unless the release string contains 4.4.2; it selects
         * SurfaceFrameTarget over BitmapFrameTarget.
         */
        boolean supportFastMode() {
            return Build.VERSION.SDK_INT >= 18 && !Build.VERSION.RELEASE.contains("4.4.2");
        }
    }

    @Deprecated
    public static void splitVideo(String file, final String output, double position, double duration, final int maxSize) {
        splitVideo(file, output, position, duration, maxSize, false, null);
    }

    /**
     * Re-encodes the frames that extract yields for position and duration into a temporary file
     * beside output. Each frame goes through adjustImage with maxSize as both bounds and even
     * sizes. Afterwards the temp file is renamed to output when videoOnly is set or the source has
     * no audio, and is otherwise combined with the source file by mergeVideoEx. Failures inside
     * the callbacks are stored and rethrown as RuntimeException after extract returns.
     */
    @Deprecated
    public static void splitVideo(final String file, final String output, double position, double duration, final int maxSize, final boolean videoOnly,
                                  final MediaApi.SplitProgressCallback progressCallback) {
        final String videoOnlyPath = output + ".tmp.mp4";
        final Paint paint = new Paint();
        final MediaUtils.SplitContext splitContext = new MediaUtils.SplitContext();
        FrameExtractor extractor = new FrameExtractor(file);
        extractor.setCallback(new FrameExtractor.OnFrameExtractingCallback() {
            @Override
            public void onFrameExtractingError(Exception e) {
                // encoder is still null if the error comes before the first frame.
                if (splitContext.encoder != null) {
                    splitContext.encoder.release();
                }
                splitContext.error = e;
            }

            @Override
            public void onFrameExtractingCompleted() {
                // No encoder means no frame came; the no-frame error is thrown after extract.
                if (splitContext.encoder != null) {
                    splitContext.encoder.finish();
                    splitContext.encoder.release();
                }
            }

            @Override
            public void onFrameExtracting(long frameIdx, Bitmap bitmap, long timeUs, long durationUs, int degrees, long rawTimeUs) {
                // Once an error is stored, every later frame returns here, so nothing more reaches
                // the encoder.
                if (splitContext.error != null) {
                    return;
                }
                if (progressCallback != null) {
                    double progress = (double) timeUs / rawTimeUs;
                    // Reports only when progress has grown by more than 0.01 since the last
                    // report, or is nearly 1. Without videoOnly the reported value is scaled to at
                    // most 0.95.
                    if (progress > 0.99999 || progress - splitContext.lastProgress > 0.01) {
                        splitContext.lastProgress = progress;
                        progressCallback.onSplit(videoOnly ? progress : progress * 0.95);
                    }
                }
                try {
                    bitmap = adjustImage(bitmap, degrees, maxSize, maxSize, true);
                    // The encoder takes the first adjusted frame's size, and later frames are
                    // drawn at the origin of a canvas of that size. Fast mode allocates width *
                    // height * 4 bytes, four per ARGB_8888 pixel.
                    if (null == splitContext.encoder) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        if (splitContext.supportFastMode()) {
                            int bufferSize = width * height * 4;
                            splitContext.encoder = new SurfaceFrameTarget(videoOnlyPath, width, height, bufferSize, 12);
                        } else {
                            splitContext.encoder = new BitmapFrameTarget(videoOnlyPath, width, height, 0, 30);
                        }
                    }
                    Canvas canvas = splitContext.encoder.getCanvas();
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                    splitContext.encoder.postCanvas(canvas);
                    // Passes on the frame's time and duration from the extractor; durationUs is
                    // narrowed to int.
                    splitContext.encoder.submitFrame(timeUs, (int) durationUs);
                } catch (Exception e) {
                    // Stored rather than thrown, so the extractor keeps running while every later
                    // frame is skipped.
                    splitContext.error = e;
                }
            }
        });

        extractor.extract(position, duration);
        // No encoder means no frame reached encoding. This is checked before the stored error, so
        // it also covers errors raised before the first frame.
        if (null == splitContext.encoder) {
            throw new RuntimeException("No frame be extracted.");
        }
        if (splitContext.error != null) {
            throw new RuntimeException(splitContext.error);
        }
        MediaInfo info = new MediaApi().getMediaInfo(file);
        if (videoOnly || !info.hasAudio()) {
            // rename temp file to output path
            boolean succ = new File(videoOnlyPath).renameTo(new File(output));
            if (!succ) {
                throw new RuntimeException("splitVideo renameTo error");
            }
        } else {
            int ret = new MediaApi().mergeVideoEx(videoOnlyPath, file, output, 0, position);
            // A negative return code is treated as failure and included in the message.
            if (ret < 0) {
                throw new RuntimeException("mergeVideoEx error " + ret);
            }
        }
    }
}
