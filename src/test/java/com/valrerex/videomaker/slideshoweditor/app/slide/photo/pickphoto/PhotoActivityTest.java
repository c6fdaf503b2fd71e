/*
 * Drives the photo picker that MainActivity opens from its background view, using JPEGs written to
 * emulated external storage and listed through HostMedia's MediaStore provider. openPicker clicks
 * main_bg, checks that the recorded intent names PhotoActivity and starts the picker with it. The
 * main test walks the selection rules in one activity: the order numbers that orders reads back
 * from each grid cell, removal from the strip of chosen photos, a long-press preview, a folder
 * switch and the Next button's hand-off to EditPhotoActivity. The second test writes no image
 * files at all.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.TestSupport;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.activity.EditPhotoActivity;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.activity.MainActivity;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;
import com.valrerex.videomaker.slideshoweditor.app.slide.widgets.PhotoPreviewDialog;
import com.valrerex.videomaker.slideshoweditor.host.HostMedia;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking photos from the device's folders, as MainActivity.pickPhoto opens the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
    @Rule
    public final TestSupport.Screens screens = new TestSupport.Screens();

    @Before
    public void setUp() {
        // Has to run before openPicker, since the picker's folder and photo lists come from the
        // provider and mounted storage set up here.
        HostMedia.install();
    }

    private PhotoActivity openPicker() {
        MainActivity main = screens.start(MainActivity.class, null);
        main.findViewById(R.id.main_bg).performClick();
        // The click only records the intent, so the test starts PhotoActivity with it itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), intent.getComponent().getClassName());
        return screens.start(PhotoActivity.class, intent);
    }

    /** The order numbers shown on the grid's items, e.g. "2,1". */
    private static String orders(GridView grid) {
        // Lets the grid redraw after the last click before its cells are read.
        TestSupport.idle(100);
        String orders = "";
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A cell with no number adds an empty entry, so "1," means cell 0 shows 1 and cell 1
            // is unselected.
            orders += (i > 0 ? "," : "") + ((TextView) grid.getChildAt(i).findViewById(R.id.select_index)).getText();
        }
        return orders;
    }

    @Test
    public void picksPhotosInOrderFromCameraFirst() throws Exception {
        File other = TestSupport.jpeg(TestSupport.external("Pictures/Other/o.jpg"), Color.BLUE, 64, 64);
        File first = TestSupport.jpeg(TestSupport.external("DCIM/Camera/a.jpg"), Color.RED, 64, 64);
        File second = TestSupport.jpeg(TestSupport.external("DCIM/Camera/b.jpg"), Color.GREEN, 64, 64);
        // Newest first: Camera is listed first only by the folder order, not by date.
        other.setLastModified(System.currentTimeMillis());
        // DATE_ADDED comes from these times, so b.jpg, 100 s newer than a.jpg, is item 0 of the
        // Camera folder, while o.jpg, the newest file, still belongs to the second folder.
        first.setLastModified(System.currentTimeMillis() - 200_000);
        second.setLastModified(System.currentTimeMillis() - 100_000);

        PhotoActivity picker = openPicker();
        RecyclerView folders = picker.findViewById(R.id.category_photo_list);
        GridView grid = picker.findViewById(R.id.photo_list);
        // Photos load asynchronously; the first folder shown is Camera, with its two files.
        assertTrue(TestSupport.idleUntil(() -> grid.getChildCount() == 2, 10_000));
        assertEquals(2, folders.getAdapter().getItemCount());
        assertEquals("Camera", ((TextView) folders.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(second.getPath(), ((Photo) grid.getItemAtPosition(0)).getPath());

        // Grid item 0 is the newer photo (second), item 1 the older (first).
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Numbers follow click order: item 1 got 1, item 0 got 2.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("2,1", orders(grid));
        RecyclerView strip = picker.findViewById(R.id.selected_photos);
        TextView next = picker.findViewById(R.id.title_bar).findViewById(R.id.text);
        assertEquals(2, strip.getChildCount());
        assertEquals("Next(2)", next.getText().toString());

        // Unselecting item 1 renumbers the rest, so item 0 drops from 2 to 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("1,", orders(grid));
        assertEquals("Next(1)", next.getText().toString());
        // Selecting it again puts it last, as number 2.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("1,2", orders(grid));

        // Strip entries follow selection order, so entry 0 is item 0; removing it clears that
        // number and item 1 becomes 1.
        strip.getChildAt(0).findViewById(R.id.delete_photo).performClick();
        assertEquals(",1", orders(grid));
        assertEquals(1, strip.getChildCount());
        assertEquals("Next(1)", next.getText().toString());

        // Long-pressing item 1 (a.jpg) opens a preview whose image loads asynchronously.
        grid.getChildAt(1).performLongClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof PhotoPreviewDialog && preview.isShowing());
        ImageView image = preview.findViewById(R.id.content);
        assertTrue(TestSupport.idleUntil(() -> image.getDrawable() != null, 10_000));

        // Switching to the second folder shows only o.jpg, while the selection of a.jpg is kept,
        // as the Next intent below shows.
        folders.getChildAt(1).performClick();
        assertTrue(TestSupport.idleUntil(() -> grid.getChildCount() == 1, 1_000));
        assertEquals(other.getPath(), ((Photo) grid.getItemAtPosition(0)).getPath());
        // A category that is not cached comes with no list and empties the grid.
        new CategoryPhotosEvent(null).post();
        assertEquals(0, grid.getAdapter().getCount());

        // Next hands over the selection, not the grid: one photo under "PHOTO", a.jpg from the
        // Camera folder.
        next.performClick();
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
        List<Photo> photos = (List<Photo>) edit.getSerializableExtra("PHOTO");
        assertEquals(1, photos.size());
        assertEquals(first.getPath(), photos.get(0).getPath());
    }

    @Test
    public void noFoldersShowsToast() throws Exception {
        openPicker();
        // No files were written in this test, so the picker finds no folders.
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10_000));
        assertEquals("No photo category", ShadowToast.getTextOfLatestToast());
    }
}
