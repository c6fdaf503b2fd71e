/*
 * Carries picked photos from the editor's empty background through the fit-choosing screen and
 * back into the editor. Two 1600x800 red JPEGs are written to the camera folder. The picker never
 * runs: its result is delivered straight to the editor, which starts the edit screen with the
 * square fit checked and both photos listed. Choosing the original fit and pressing next
 * relaunches the editor with clear-top. The test then draws the editor's preview to check that the
 * wide photo is letterboxed.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.TestSupport;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;
import com.valrerex.videomaker.slideshoweditor.host.HostMedia;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picked photos go through the edit step, where the fit is chosen, back to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPhotoActivityTest {
    @Rule
    public final TestSupport.Screens screens = new TestSupport.Screens();

    @Before
    public void setUp() {
        HostMedia.install();
    }

    @Test
    public void originalFitGoesOnToEditorWithPhotos() throws Exception {
        ArrayList<Photo> photos = new ArrayList<>();
        for (String name : new String[]{"a", "b"}) {
            // 1600x800 gives a 2:1 photo, so the fit chosen later makes a visible difference in
            // the square preview.
            String path = TestSupport.jpeg(TestSupport.external("DCIM/Camera/" + name + ".jpg"), Color.RED, 1600, 800).getPath();
            photos.add(new Photo().setPath(path).setName("Camera"));
        }
        MainActivity main = screens.start(MainActivity.class, null);
        main.findViewById(R.id.main_bg).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // The photo list goes back under "PHOTO" as if the picker had returned it, and this makes
        // the editor start the edit step.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("PHOTO", photos));
        Intent editIntent = shadowOf(main).getNextStartedActivity();
        // The captured intent goes through TestSupport.parceled before the edit screen is started
        // with it.
        EditPhotoActivity edit = screens.start(EditPhotoActivity.class, TestSupport.parceled(editIntent));
        assertTrue(edit.<RadioButton>findViewById(R.id.fit_square).isChecked());
        assertEquals(2, edit.<RecyclerView>findViewById(R.id.photo_list).getAdapter().getItemCount());

        edit.findViewById(R.id.fit_original).performClick();
        edit.findViewById(R.id.next).performClick();
        Intent back = shadowOf(edit).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Masking with the flag checks that clear-top is set and ignores any other flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        MainActivity editor = screens.start(MainActivity.class, TestSupport.parceled(back));
        RecyclerView strip = editor.findViewById(R.id.photo_list);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(2, strip.getAdapter().getItemCount());
        // ORIGINAL fits the 2:1 photo inside the square preview: red across the middle, bands above and below.
        View preview = editor.getRecorderView();
        // Sized to the preview view, so layout must already have given the view its width and
        // height.
        Bitmap shot = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        // Both in one frame: later frames may be a shuffled transition that moves or zooms the photo.
        assertTrue(TestSupport.idleUntil(() -> {
            preview.draw(new Canvas(shot));
            // Worked numbers for a square preview of side s: the 2:1 photo fits to height s/2 and
            // covers rows s/4 to 3s/4, so the centre row s/2 is red. Row s/10 lies in the band
            // above it.
            return Color.red(shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2)) > 200
                    && Color.red(shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 10)) < 50;
        }, 10_000));
    }
}
