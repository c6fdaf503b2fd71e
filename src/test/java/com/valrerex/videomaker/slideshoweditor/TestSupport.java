package com.valrerex.videomaker.slideshoweditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.valrerex.videomaker.slideshoweditor.app.slide.background.FitTypes;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.activity.MainActivity;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Media files, waiting, and opening and driving the app's screens for the tests.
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

    /** JPEGs DCIM/Camera/p0.jpg, p1.jpg, ... of these colours, as the picker hands them on. */
    public static ArrayList<Photo> photos(int width, int height, int... colors) throws IOException {
        ArrayList<Photo> photos = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            photos.add(new Photo().setPath(jpeg(external("DCIM/Camera/p" + i + ".jpg"), colors[i], width, height).getPath()));
        }
        return photos;
    }

    /** Runs ffmpeg (overwriting, quiet) with these arguments. */
    public static void ffmpeg(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        command.addAll(Arrays.asList(args));
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IOException("ffmpeg failed: " + command);
        }
    }

    /** A sine tone of the given length, encoded by ffmpeg in the format the file name gives. */
    public static File tone(File file, double seconds) throws Exception {
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=660:duration=" + seconds, file.getAbsolutePath());
        return file;
    }

    /** The video's frame at this time, extracted by ffmpeg to a PNG beside it. */
    public static Bitmap frameAt(String video, double seconds) throws Exception {
        File png = new File(video + "." + seconds + ".png");
        ffmpeg("-ss", String.valueOf(seconds), "-i", video, "-frames:v", "1", png.getPath());
        return BitmapFactory.decodeFile(png.getPath());
    }

    /** Lets the main looper run for this long, which lays out what changed. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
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
            idle(50);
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

    /**
     * The editor as EditPhotoActivity opens it with these photos: through launchWithPhotos's intent,
     * parcelled, with the window focused (which sizes the overlays).
     */
    public static MainActivity editor(ArrayList<Photo> photos) {
        Activity caller = Robolectric.buildActivity(Activity.class).get();
        MainActivity.launchWithPhotos(caller, photos, FitTypes.FitType.SQUARE);
        return Robolectric.buildActivity(MainActivity.class, parceled(shadowOf(caller).getNextStartedActivity()))
                .setup().windowFocusChanged(true).get();
    }

    /** Clicks the editor's tab (XML onClick) that holds this icon. */
    public static void tab(Activity activity, int iconId) {
        ((View) activity.findViewById(iconId).getParent()).performClick();
    }

    /** Taps the cell at this position of the editor's sticker grid. */
    public static void tapGrid(Activity activity, int position) {
        shadowOf((GridView) activity.findViewById(R.id.editor_sticker_grid_view)).performItemClick(position);
    }

    /** Down at (x, y), moves by (dx, dy) unless both are 0, up. */
    public static void drag(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0 || dy != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Types into the TextDialog on top and presses OK; returns the text it opened with. */
    public static String confirmText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText content = dialog.findViewById(R.id.content);
        String before = content.getText().toString();
        content.setText(text);
        dialog.findViewById(R.id.ok).performClick();
        return before;
    }

    /** Starts screens for a test and destroys them after it, so their fragments leave the shared event bus. */
    public static final class Screens extends ExternalResource {
        private final List<ActivityController<?>> started = new ArrayList<>();

        public <T extends Activity> T start(Class<T> type, Intent intent) {
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            started.add(controller);
            return controller.setup().get();
        }

        @Override
        protected void after() {
            for (ActivityController<?> controller : started) {
                controller.pause().stop().destroy();
            }
        }
    }
}
