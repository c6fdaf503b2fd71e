/*
 * Opens the editor on solid-colour 800x600 photos and checks its preview, transition list, frame
 * overlay, speed bar and empty-state tabs. The preview is read from the mock recorder's shared
 * bitmap, which is reached by reflection, and by drawing the recorder view into a bitmap. Colours
 * are compared with a per-channel tolerance. The photo engine is also read by reflection, for its
 * duration and for the frame path it keeps for export. Tests poll with TestSupport.idleUntil
 * because playback only advances while the main looper runs.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.TestSupport;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.mock.MockBitmapRecorder;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.editor.PhotoVideoController;
import com.valrerex.videomaker.slideshoweditor.app.slide.preview.PreviewActivity;
import com.valrerex.videomaker.slideshoweditor.host.HostMedia;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.valrerex.videomaker.slideshoweditor.TestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor screen as the app opens it with photos: preview, transitions, frames,
 * speed, and the tabs of the empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Opaque ARGB colours, compared channel by channel in near().
     */
    private static final int RED = 0xffff0000, BLUE = 0xff0000ff, GREEN = 0xff00ff00;

    @Before
    public void setUp() {
        HostMedia.install();
    }

    /** Opens the editor with 800x600 JPEGs of these colours. */
    private static MainActivity open(int... colors) throws Exception {
        return TestSupport.editor(TestSupport.photos(800, 600, colors));
    }

    private static MockBitmapRecorder recorder(MainActivity activity) {
        // Reads the private field "recorder" of the recorder view by name, so renaming that field
        // breaks these tests.
        return ReflectionHelpers.getField(activity.findViewById(R.id.mock_recorder_view), "recorder");
    }

    private static PhotoVideoController engine(MainActivity activity) {
        // Reads the activity's private "videoEngine" field by name, in the same way.
        return ReflectionHelpers.getField(activity, "videoEngine");
    }

    private static boolean near(int pixel, int color) {
        // Each channel must lie within 47 of the target. For example, (230, 20, 10) counts as RED,
        // but a half blend of red and blue, (128, 0, 128), matches neither colour.
        return Math.abs(Color.red(pixel) - Color.red(color)) < 48 && Math.abs(Color.green(pixel) - Color.green(color)) < 48
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 48;
    }

    /** The centre pixel of the preview's shared bitmap. */
    private static int centre(MockBitmapRecorder recorder) {
        // The fixed point is the centre only for a 640x640 bitmap, and it needs at least 321
        // pixels each way.
        return recorder.getBitmap().getPixel(320, 320);
    }

    private static View item(MainActivity activity, int listId, int position) throws Exception {
        RecyclerView list = activity.findViewById(listId);
        // RecyclerView only binds holders for positions near the screen, so the list scrolls there
        // first and then waits for the holder to appear.
        list.scrollToPosition(position);
        // The result is ignored. If the holder never appears, the next line throws
        // NullPointerException.
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void previewPlaysPhotosAndTapPausesAndResumes() throws Exception {
        MainActivity activity = open(RED, BLUE);
        MockBitmapRecorder recorder = recorder(activity);
        View view = activity.findViewById(R.id.mock_recorder_view);
        View play = activity.findViewById(R.id.play_button);
        assertTrue(TestSupport.idleUntil(() -> near(centre(recorder), RED), 3000));
        // While the preview plays, the play button is hidden.
        assertEquals(View.GONE, play.getVisibility());
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        assertTrue(near(shown.getPixel(view.getWidth() / 2, view.getHeight() / 2), RED));

        view.performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        // Tapping the view pauses it: after 2000 ms of idling, the recorder's time has not moved.
        int time = recorder.getCurrentTime();
        TestSupport.idle(2000);
        assertEquals(time, recorder.getCurrentTime());

        view.performClick();
        assertEquals(View.GONE, play.getVisibility());
        // After resuming, the preview reaches the blue photo and then stops at its end, where the
        // play button shows again.
        assertTrue(TestSupport.idleUntil(() -> near(centre(recorder), BLUE), 5000));
        assertTrue(TestSupport.idleUntil(() -> play.getVisibility() == View.VISIBLE, 5000));
        assertTrue(!recorder.isRunning() && recorder.getCurrentTime() > time);
    }

    @Test
    public void choosingTransitionSelectsItAndRestartsPreview() throws Exception {
        MainActivity activity = open(RED, BLUE);
        MockBitmapRecorder recorder = recorder(activity);
        // Seven transitions, with the last one (position 6) marked as chosen by the background of
        // its icon.
        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.transition_list)).getAdapter().getItemCount());
        assertTrue(item(activity, R.id.transition_list, 6).findViewById(R.id.icon).getBackground() != null);
        // Waits until the preview is past 700 ms, so that the reset to 0 after the click can be
        // seen.
        assertTrue(TestSupport.idleUntil(() -> recorder.getCurrentTime() > 700, 3000));

        item(activity, R.id.transition_list, 5).performClick();
        // The click restarts the preview at once: time is back to 0 and the recorder is still
        // running.
        assertEquals(0, recorder.getCurrentTime());
        assertTrue(recorder.isRunning());
        assertTrue(item(activity, R.id.transition_list, 5).findViewById(R.id.icon).getBackground() != null);
        assertNull(item(activity, R.id.transition_list, 6).findViewById(R.id.icon).getBackground());
        // Half-way through the cross-fade both photos show in the same pixel.
        assertTrue(TestSupport.idleUntil(() -> recorder.getCurrentTime() >= 1250, 3000));
        int pixel = centre(recorder);
        // The pixel's hex value is the failure message. Red and blue both above 60 means neither
        // photo fully covers the other.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 60 && Color.blue(pixel) > 60);
    }

    @Test
    public void frameShowsOverPreviewAndGoesToExport() throws Exception {
        MainActivity activity = open(RED, BLUE);
        tab(activity, R.id.frame_icon);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_container).getVisibility());
        ImageView frame = activity.findViewById(R.id.frame);

        item(activity, R.id.frame_list, 1).performClick();
        // The frame at list position 1 must show exactly this asset's pixels, which sameAs
        // compares.
        Bitmap asset = BitmapFactory.decodeStream(activity.getAssets().open("frames/frame_flower.png"));
        assertTrue(((BitmapDrawable) frame.getDrawable()).getBitmap().sameAs(asset));
        item(activity, R.id.frame_list, 0).performClick();
        // Position 0 clears the frame: the drawable remains a BitmapDrawable, but it holds no
        // bitmap.
        assertNull(((BitmapDrawable) frame.getDrawable()).getBitmap());

        item(activity, R.id.frame_list, 2).performClick();
        // Save starts the export, and the engine keeps the path of the frame chosen at position 2.
        activity.findViewById(R.id.operate).performClick();
        assertEquals("frames/frame_garland.png", ReflectionHelpers.getField(engine(activity), "logoPath"));
        // The export started here runs to its end before the next test.
        assertTrue(TestSupport.idleUntil(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(PreviewActivity.class.getName());
        }, 60000));
    }

    @Test
    public void speedBarChangesLabelAndDuration() throws Exception {
        MainActivity activity = open(RED, BLUE, GREEN);
        tab(activity, R.id.speed_icon);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speed_container).getVisibility());
        TextView label = activity.findViewById(R.id.current_speed);
        assertEquals("Speed: 2s/Pic,  Total: 4s", label.getText().toString());
        // Worked numbers: three photos give two transitions. At 2 s per photo each transition is
        // 1980 ms, so the total is 3960 ms, which the label shows as 4s. At 3 s per photo each is
        // 2970 ms, 5940 ms in all, shown as 6s. Each transition is 0.99 of the per-photo speed.
        assertEquals(2 * 1980, engine(activity).getDuration());

        ((DiscreteSeekBar) activity.findViewById(R.id.speed_seek_bar)).setProgress(3);
        assertEquals("Speed: 3s/Pic,  Total: 6s", label.getText().toString());
        assertEquals(2 * 2970, engine(activity).getDuration());
    }

    @Test
    public void emptyEditorTabsToastInsteadOfOpening() {
        // launch() is given a plain caller activity, and the intent it starts opens the editor
        // with no photos.
        Activity caller = Robolectric.buildActivity(Activity.class).get();
        MainActivity.launch(caller);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_bg).getVisibility());
        tab(activity, R.id.sticker_icon);
        assertEquals("Please add emoji", ShadowToast.getTextOfLatestToast());
        tab(activity, R.id.text_icon);
        // The text tab shows an empty toast text. The count of three below confirms that it still
        // showed a toast.
        assertEquals("", ShadowToast.getTextOfLatestToast());
        tab(activity, R.id.speed_icon);
        assertEquals("Please set speed !!!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
        // None of the three panels opened.
        for (int id : new int[]{R.id.sticker_container, R.id.text_container, R.id.speed_container}) {
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
    }
}
