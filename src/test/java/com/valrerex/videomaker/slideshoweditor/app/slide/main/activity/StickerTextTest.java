/*
 * Exercises sticker and text overlays in an editor opened on three 64x48 photos. It covers adding
 * stickers from packs and from the recent list, selecting and dragging them, and adding, editing
 * and removing texts through their dialog. It also moves range thumbs and checks the timer that
 * hides each overlay outside its range while the preview plays. One test draws a TextOverlay into
 * a bitmap directly. The last one calls the private collectors by reflection and checks that rects
 * are in 640 units and times in ms of the total duration. Most interaction goes through
 * TestSupport helpers, with short idles so that layout and moves are applied.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.main.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.TestSupport;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.frame.drawer.TextOverlay;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.RangeSeekBar;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.Sticker;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.StickerImageView;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.TextSticker;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.TextStickerView;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;
import com.valrerex.videomaker.slideshoweditor.host.HostMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.valrerex.videomaker.slideshoweditor.TestSupport.confirmText;
import static com.valrerex.videomaker.slideshoweditor.TestSupport.drag;
import static com.valrerex.videomaker.slideshoweditor.TestSupport.idle;
import static com.valrerex.videomaker.slideshoweditor.TestSupport.tab;
import static com.valrerex.videomaker.slideshoweditor.TestSupport.tapGrid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Stickers and texts over the editor's preview, their range rows, the timer that shows
 * them by the preview's position, and what record() collects for the export.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerTextTest {
    /**
     * Asset paths of the first sticker in pack 1 and the third in pack 2. They are matched against
     * sticker names and the recent list.
     */
    private static final String S1_1 = "images/sticker/s1/s1_1.png";
    private static final String S2_3 = "images/sticker/s2/s2_3.png";
    /**
     * Rebuilt in setUp, so a test that opens a second editor reuses the same files.
     */
    private ArrayList<Photo> photos;

    @Before
    public void setUp() throws Exception {
        HostMedia.install();
        photos = TestSupport.photos(64, 48, Color.RED, Color.GREEN, Color.BLUE);
    }

    private MainActivity open() {
        MainActivity activity = TestSupport.editor(photos);
        // Lets the new editor lay out before views are measured or touched.
        idle(100);
        return activity;
    }

    /** Down at (x, y), moves by (dx, dy) unless both are 0, up; returns after layout. */
    private static void touch(View view, float x, float y, float dx, float dy) throws Exception {
        // Idles before the drag so that the target has its size, and after it so that the move is
        // applied.
        idle(100);
        drag(view, x, y, dx, dy);
        idle(100);
    }

    /** Moves the start thumb of row's range bar to the middle (50) or the end thumb to it. */
    private static void rangeHalf(View row, boolean start) throws Exception {
        RangeSeekBar bar = row.findViewById(R.id.item_sticker_range_seek_bar);
        idle(100);
        // The thumb radius is 8 dp, so at a density of 1 it is 8 pixels.
        float radius = 8 * bar.getResources().getDisplayMetrics().density;
        float from = start ? radius : bar.getWidth() - radius;
        // The track runs from radius to width minus radius, so its middle is at width/2. For a
        // 200-pixel bar, the start thumb moves from 8 by +92 to 100, and the end thumb moves from
        // 192 by -92.
        touch(bar, from, bar.getHeight() / 2f, radius + (bar.getWidth() - 2 * radius) / 2 - from, 0);
    }

    private static void addText(MainActivity activity, String text) {
        ((ViewGroup) activity.findViewById(R.id.text_reset).getParent()).getChildAt(0).performClick();
        confirmText(text);
    }

    private static int centre(Bitmap bitmap) {
        // For a 64x48 bitmap this is pixel (32, 24).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void stickerTapAddsViewAndSelectedRowThatCanBeDraggedAndReselected() throws Exception {
        MainActivity activity = open();
        tab(activity, R.id.sticker_icon);
        assertEquals(View.VISIBLE, activity.editorMainMenuView.getVisibility());
        assertTrue(activity.findViewById(R.id.button_item_emoji).isSelected());

        // Tapping the first cell of the default pack adds a sticker that is active, has its range
        // row selected and shows the range menu.
        tapGrid(activity, 0);
        StickerImageView first = activity.stickerViews.get(0);
        assertEquals(S1_1, first.getName());
        assertSame(activity.editorMainView, first.getParent());
        assertTrue(first.isActive());
        assertTrue(activity.stickerRangeContainer.getChildAt(0).isSelected());
        assertEquals(View.VISIBLE, activity.editorRangeMenuView.getVisibility());
        assertEquals(Arrays.asList(S1_1), MainActivity.recentStickers);

        // Opens pack 2 and taps its third cell, which adds S2_3. The newest sticker goes to the
        // front of the recent list and takes selection from the first one.
        activity.findViewById(R.id.button_item_add).performClick();
        activity.findViewById(R.id.button_item_pack2).performClick();
        tapGrid(activity, 2);
        assertEquals(S2_3, activity.stickerViews.get(1).getName());
        assertEquals(Arrays.asList(S2_3, S1_1), MainActivity.recentStickers);
        assertFalse(first.isActive());
        assertFalse(activity.stickerRangeContainer.getChildAt(0).isSelected());

        // Tapping a row's image selects that sticker again and clears the selection of the other
        // one.
        activity.stickerRangeContainer.getChildAt(0).findViewById(R.id.item_image_view).performClick();
        assertTrue(first.isActive());
        assertFalse(activity.stickerViews.get(1).isActive());
        assertTrue(activity.stickerRangeContainer.getChildAt(0).isSelected());
        assertFalse(activity.stickerRangeContainer.getChildAt(1).isSelected());

        idle(100);
        Rect before = first.getStickerRect();
        // The drag starts inside the sticker at (10, 10), so it moves the sticker by exactly (40,
        // 30) without changing its size.
        touch(first, 10, 10, 40, 30);
        Rect after = first.getStickerRect();
        assertEquals(before.left + 40, after.left);
        assertEquals(before.top + 30, after.top);
        assertEquals(before.width(), after.width());
    }

    @Test
    public void recentPackAddsTheStickerItShowsAndRecentsOutliveTheActivity() throws Exception {
        MainActivity activity = open();
        tab(activity, R.id.sticker_icon);
        tapGrid(activity, 0);
        activity.findViewById(R.id.button_item_add).performClick();
        activity.findViewById(R.id.button_item_pack2).performClick();
        tapGrid(activity, 2);
        activity.findViewById(R.id.button_item_add).performClick();
        activity.findViewById(R.id.button_item_recent).performClick();
        idle(100);
        // The recent grid holds [S2_3, S1_1], so cell 1 is S1_1. Adding it moves it back to the
        // front: [S1_1, S2_3].
        tapGrid(activity, 1);
        assertEquals(S1_1, activity.stickerViews.get(2).getName());
        assertEquals(Arrays.asList(S1_1, S2_3), MainActivity.recentStickers);
        // Back in the Recent grid, the first cell shows the sticker that a tap on it adds.
        activity.findViewById(R.id.button_item_add).performClick();
        GridView grid = activity.findViewById(R.id.editor_sticker_grid_view);
        idle(100);
        // Cells of the grid are ImageViews. Their centre pixel is compared with the centre of the
        // decoded asset.
        Bitmap shown = ((BitmapDrawable) ((ImageView) grid.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(centre(BitmapFactory.decodeStream(activity.getAssets().open(S1_1))), centre(shown));

        // Clearing the static list and then opening a new editor's sticker tab brings back the
        // same order, so the recents are kept outside that list.
        MainActivity.recentStickers.clear();
        MainActivity next = open();
        tab(next, R.id.sticker_icon);
        assertEquals(Arrays.asList(S1_1, S2_3), MainActivity.recentStickers);
    }

    @Test
    public void textsAreAddedEditedAndRemovedThroughTheirDialog() throws Exception {
        MainActivity activity = open();
        tab(activity, R.id.text_icon);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.text_play_pause).getVisibility());
        addText(activity, "Hi");
        // Confirming an empty text adds no row.
        addText(activity, "");
        assertEquals(1, activity.textRangeContainer.getChildCount());
        // Text rows are labelled T1, T2 and so on, not by their text.
        assertEquals("T1", ((TextView) activity.textRangeContainer.getChildAt(0).findViewById(R.id.item_text_view)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_reset).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_play_pause).getVisibility());

        TextStickerView text = (TextStickerView) activity.textMainView.getChildAt(0);
        Dialog added = ShadowDialog.getLatestDialog();
        // A tap without a move near the bottom-left corner opens a new edit dialog. confirmText
        // returns the text shown in it before entering the new one.
        touch(text, 2, text.getHeight() - 2, 0, 0);
        assertNotSame(added, ShadowDialog.getLatestDialog());
        assertEquals("Hi", confirmText("Bye"));
        assertEquals("Bye", text.getText());

        // A tap near the top-right corner removes the text, its range row and, with the last text
        // gone, the play control.
        touch(text, text.getWidth() - 2, 2, 0, 0);
        assertEquals(0, activity.textRangeContainer.getChildCount());
        assertEquals(0, activity.textMainView.getChildCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.text_play_pause).getVisibility());
    }

    @Test
    public void timerShowsEachOverlayOnlyWithinItsRangeOfThePreview() throws Exception {
        MainActivity activity = open();
        tab(activity, R.id.sticker_icon);
        tapGrid(activity, 0);
        // The sticker's range becomes the second half of the preview and the text's the first
        // half.
        rangeHalf(activity.stickerRangeContainer.getChildAt(0), true);
        tab(activity, R.id.text_icon);
        addText(activity, "Hi");
        rangeHalf(activity.textRangeContainer.getChildAt(0), false);
        View sticker = activity.stickerViews.get(0);
        View text = activity.textMainView.getChildAt(0);
        // Restarts the preview. The text should then show alone, and after the midpoint the
        // sticker should show alone.
        activity.findViewById(R.id.text_reset).performClick();

        assertTrue(TestSupport.idleUntil(() -> sticker.getVisibility() == View.INVISIBLE
                && text.getVisibility() == View.VISIBLE, 10000));
        assertTrue(TestSupport.idleUntil(() -> sticker.getVisibility() == View.VISIBLE
                && text.getVisibility() == View.INVISIBLE, 10000));
    }

    /**
     * The timeout makes the test fail instead of hanging if drawing never returns.
     */
    @Test(timeout = 10000)
    public void exportedTextNarrowerThanOneCharacterGetsOneCharacterALine() {
        Bitmap frame = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        // The area is only 20 pixels wide, narrower than one 100-pixel glyph, so each line can
        // hold only one character.
        TextOverlay overlay = new TextOverlay().setArea(new Rect(0, 0, 20, 640)).setTextSize(100).setColor(Color.WHITE).setText("Hi");
        overlay.drawFrame(frame, 0);
        // "i" is drawn on the second line.
        Paint paint = new Paint();
        paint.setTextSize(100);
        // Passing null returns the recommended line spacing, so the second line covers rows from
        // line up to 2 * line.
        int line = paint.getFontMetricsInt(null);
        boolean drawn = false;
        for (int y = line; y < 2 * line; y++) {
            for (int x = 0; x < 20; x++) {
                // Any non-transparent pixel in the 20-pixel strip counts as drawn.
                drawn |= Color.alpha(frame.getPixel(x, y)) != 0;
            }
        }
        assertTrue(drawn);
    }

    @Test
    public void recordCollectsRectsIn640UnitsAndTimesInMsOfTheDuration() throws Exception {
        MainActivity activity = open();
        tab(activity, R.id.sticker_icon);
        tapGrid(activity, 0);
        touch(activity.stickerViews.get(0), 10, 10, 40, 30);
        rangeHalf(activity.stickerRangeContainer.getChildAt(0), true);
        tab(activity, R.id.text_icon);
        addText(activity, "Hi");
        TextStickerView text = (TextStickerView) activity.textMainView.getChildAt(0);
        idle(100);

        int viewSize = activity.editorMainView.getWidth();
        // The private totalDuration field is boxed, and the cast unboxes it as a long.
        long duration = (long) field(activity, "totalDuration");
        assertTrue(duration > 0);
        Sticker sticker = ((List<Sticker>) collect(activity, "collectStickerData")).get(0);
        assertEquals(S1_1, sticker.getName());
        // Worked numbers with integer division: for a 320-pixel view, 40 * 640 / 320 = 80.
        assertEquals(40 * 640 / viewSize, sticker.getLeft());
        assertEquals(30 * 640 / viewSize, sticker.getTop());
        assertEquals((40 + activity.stickerViews.get(0).getWidth()) * 640 / viewSize, sticker.getRight());
        // The start thumb was moved to the middle, so the start time is half the duration and the
        // end time stays at the full duration.
        assertEquals(duration / 2, sticker.getStartTime());
        assertEquals(duration, sticker.getEndTime());

        TextSticker collected = ((List<TextSticker>) collect(activity, "collectTextData")).get(0);
        assertEquals("Hi", collected.getText());
        // The collected bottom equals the text view's height in 640 units, which puts the text's
        // top at the top of the editor view.
        assertEquals(text.getHeight() * 640 / viewSize, collected.getBottom());
        assertEquals(duration, collected.getEndTime());
        // The glyphs keep their size against the rect, as in the preview.
        assertEquals(text.getTextSize() * 640 / viewSize, collected.getTextSize(), 0.01);
    }

    /**
     * record() hands these lists to the engine and starts the export; the private methods are
     * called directly (the only path short of a whole export).
     */
    private static Object collect(MainActivity activity, String name) throws Exception {
        // The no-arg private method is looked up by name, so renaming it breaks this call.
        // setAccessible allows the invoke.
        Method method = MainActivity.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(activity);
    }

    private static Object field(MainActivity activity, String name) throws Exception {
        // Reads the private field by its name, so renaming it breaks these tests.
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }
}
