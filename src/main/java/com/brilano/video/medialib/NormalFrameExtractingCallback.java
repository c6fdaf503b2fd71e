/*
 * Saves each frame handed over by MediaApi's frame extraction as a JPEG named after its frame
 * index in dir. Each frame is first rotated by its degrees and scaled by createRotateBitmap onto a
 * white background. A repeated frame index overwrites the earlier file.
 */
package com.brilano.video.medialib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class NormalFrameExtractingCallback implements MediaApi.ExtractFrameCallback {
    private File dir;
    private int maxHeight;
    private int maxWidth;
    private Paint paint;

    /**
     * Parameters come height first, then width.
     */
    public NormalFrameExtractingCallback(File dir, int height, int width) {
        this.paint = new Paint();
        this.dir = dir;
        this.maxHeight = height;
        this.maxWidth = width;
    }

    /**
     * Unlike MediaUtils.measureSize, setting both bounds scales each axis on its own to exactly
     * maxWidth by maxHeight, which changes the aspect ratio, and it can enlarge as well as shrink;
     * a single bound keeps the aspect ratio. Example: 1920x1080 at 90 degrees with only maxWidth
     * 360 swaps to 1080x1920, scales by 1/3 and yields 360x640.
     */
    public static Bitmap createRotateBitmap(Bitmap bmp, int degrees, int maxWidth, int maxHeight, Paint paint) {
        int bw = bmp.getWidth();
        int bh = bmp.getHeight();
        int width, height;
        if (degrees % 180 != 0) {
            height = bmp.getWidth();
            width = bh;
        } else {
            width = bw;
            height = bh;
        }
        float sx, sy;
        if (maxWidth > 0 && maxHeight > 0) {
            sx = maxWidth / ((float) width);
            sy = maxHeight / ((float) height);
        } else if (maxWidth > 0) {
            sx = sy = maxWidth / ((float) width);
            maxHeight = (maxWidth * height) / width;
        } else if (maxHeight > 0) {
            sx = sy = maxHeight / ((float) height);
            maxWidth = (maxHeight * width) / height;
        } else {
            sx = sy = 1;
            maxHeight = height;
            maxWidth = width;
        }
        Bitmap res = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(res);
        // An opaque white fill makes uncovered or transparent pixels come out white in the JPEG.
        canvas.drawARGB(255, 255, 255, 255);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        if (degrees == 90) {
            matrix.postTranslate(bh, 0.0f);
        } else if (degrees == 180) {
            matrix.postTranslate(bw, bh);
        } else if (degrees == 270) {
            matrix.postTranslate(0.0f, bw);
        }
        matrix.postScale(sx, sy);
        canvas.drawBitmap(bmp, matrix, paint);
        return res;
    }

    @Override
    public void onExtractedFrame(Bitmap bitmap, int frameIndex, int frameTime, int degrees) {
        Log.i("NormalFrameExtractingCb", "onExtractedFrame " + frameIndex + " " + frameTime + " " + degrees);
        save(createRotateBitmap(bitmap, degrees, this.maxWidth, this.maxHeight, this.paint), frameIndex, frameTime);
    }

    private void save(Bitmap bitmap, int frameIndex, int frameTime) {
        BufferedOutputStream out = null;
        try {
            // Creates dir on every save. Any failure is only printed, and that frame is skipped.
            dir.mkdirs();
            out = new BufferedOutputStream(new FileOutputStream(new File(dir, String.valueOf(frameIndex) + ".jpeg")), 10240);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            MediaApi.closeSilently(out);
        }
    }
}
