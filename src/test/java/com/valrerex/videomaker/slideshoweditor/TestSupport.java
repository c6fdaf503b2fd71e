package com.valrerex.videomaker.slideshoweditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Media files and waiting for the tests.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** A file on the emulated external storage, with its folders made. */
    public static File external(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        return file;
    }

    /** A JPEG of one colour with a white square in its top-left quarter. */
    public static File jpeg(File file, int color, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width / 4f, height / 4f, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A sine tone of the given length, encoded by ffmpeg in the format the file name gives. */
    public static File tone(File file, double seconds) throws Exception {
        Process process = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "sine=frequency=660:duration=" + seconds, file.getAbsolutePath()).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("ffmpeg failed for " + file);
        }
        return file;
    }

    /**
     * Idles the main looper (so its clock moves) and lets background threads run, until the
     * condition holds or the real time runs out; returns the condition.
     */
    public static boolean idleUntil(BooleanSupplier condition, long maxRealMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxRealMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(5);
        }
        return true;
    }

    /** The intent as the system hands it on to the started activity: through a Parcel. */
    public static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }
}
