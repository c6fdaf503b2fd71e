/*
 * Runs full exports from an editor opened on three 640x480 photos (red, green, blue), idling first
 * so that the preview starts. record() presses Save and polls until the editor starts another
 * screen, collecting the percentages shown by the progress dialog. recordFails() waits for a given
 * toast and checks that no screen was started. The main test adds a sticker, a text and a frame,
 * exports, and then checks the preview intent, the progress sequence, the saved file, its database
 * row and media scan, durations read with MediaApi, and pixels of a decoded frame mapped from view
 * to output coordinates. Two further tests make the recording fail through unmounted storage and
 * make the merge fail through unreadable music.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.main.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.MediaInfo;
import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.TestSupport;
import com.valrerex.videomaker.slideshoweditor.app.slide.AppStorage;
import com.valrerex.videomaker.slideshoweditor.app.slide.api.beans.MyVideo;
import com.valrerex.videomaker.slideshoweditor.app.music.beans.LocalAudio;
import com.valrerex.videomaker.slideshoweditor.app.slide.dbaccess.DatabaseManager;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.StickerImageView;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.TextStickerView;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.widgets.RecordProgressDialog;
import com.valrerex.videomaker.slideshoweditor.app.slide.preview.PreviewActivity;
import com.valrerex.videomaker.slideshoweditor.host.HostMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Export from the editor: three photos with a sticker, a text and a frame become a saved MP4
 * with music that the preview opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    /**
     * Both are set again before each test by setUp.
     */
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        HostMedia.install();
        app = RuntimeEnvironment.getApplication();
        activity = TestSupport.editor(TestSupport.photos(640, 480, Color.RED, Color.GREEN, Color.BLUE));
        // The preview starts, changed views are laid out.
        idle(300);
    }

    /**
     * Each channel must be within 39 of the expected one, which allows for encoding loss in the
     * exported video.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    /** Presses Save and idles until the editor starts another screen; collects the progress shown. */
    private Intent record(List<String> progress) throws InterruptedException {
        activity.findViewById(R.id.operate).performClick();
        TestSupport.idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Samples only while a progress dialog is the latest dialog and showing. Each sample
            // is the text of its progress view, for example "42%".
            if (dialog instanceof RecordProgressDialog && dialog.isShowing()) {
                progress.add(((TextView) dialog.findViewById(R.id.progress)).getText().toString());
            }
            // peek leaves the intent queued, so getNextStartedActivity below still returns it.
            return shadowOf(activity).peekNextStartedActivity() != null;
        }, 120000);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Presses Save and idles until the toast shows; true when nothing else was started. */
    private boolean recordFails(int toast) throws InterruptedException {
        activity.findViewById(R.id.operate).performClick();
        String text = app.getString(toast);
        // The && skips the started-activity check when the toast never shows. When it does run,
        // the check also takes the intent out of the queue.
        return TestSupport.idleUntil(() -> ShadowToast.showedToast(text), 60000)
                && shadowOf(activity).getNextStartedActivity() == null;
    }

    @Test
    public void recordsMergesSavesAndOpensThePreview() throws Exception {
        tab(activity, R.id.sticker_icon);
        tapGrid(activity, 0);
        // These tests share MainActivity's package, so they reach its fields such as stickerViews
        // directly.
        StickerImageView sticker = activity.stickerViews.get(0);
        // Opens the text dialog without a view; confirmText then enters "Hi" and confirms.
        activity.onTextAdd(null);
        confirmText("Hi");
        TextStickerView text = (TextStickerView) activity.textMainView.getChildAt(0);
        tab(activity, R.id.frame_icon);
        idle(300);
        RecyclerView frames = activity.findViewById(R.id.frame_list);
        frames.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The editor view is treated as a square of this side. Later, view coordinates scale to
        // the 640-pixel output by 640/size; for example, a 320-pixel view gives a scale of 2.
        int size = activity.editorMainView.getWidth();
        // Moves the sticker by 0.6 of the side in each direction and the text to near the
        // bottom-left, so that each sits on known pixels in the output.
        drag(sticker, 0, 0, size * 0.6f, size * 0.6f);
        drag(text, 0, 0, size * 0.1f, size * 0.7f);
        idle(300);

        List<String> progress = new ArrayList<>();
        Intent preview = record(progress);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("FROM_PHOTO_VIDEO", preview.getStringExtra("FROM"));
        // 0-80 while recording, then up from 80 while merging; closed at the end.
        int[] shown = progress.stream().mapToInt(v -> Integer.parseInt(v.replace("%", ""))).toArray();
        assertEquals(0, shown[0]);
        assertTrue(Arrays.stream(shown).anyMatch(v -> v > 0 && v < 80));
        // Recording reports below 80 and merging reports from 80 upward, so seeing 80 or more
        // shows that the merge ran.
        assertTrue(Arrays.stream(shown).max().getAsInt() >= 80);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        File video = new File(((MyVideo) preview.getSerializableExtra("MY_VIDEO")).getVideoFilePath());
        // The video is saved in the app's default storage folder, registered in the database under
        // its path, and passed to the media scanner.
        assertEquals(AppStorage.getDefaultStorageDir(), video.getParentFile());
        assertNotNull(DatabaseManager.getInstance().getDao().queryForId(video.getPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));
        // Intro 0.66 s (the hold part of 2 s), two 1.98 s transitions, 0.5 s fade-out; the
        // default track runs under all of it.
        MediaInfo info = new MediaApi().getMediaInfo(video.getPath());
        // Worked sum: 0.66 + 1.98 + 1.98 + 0.5 = 5.12 s. The tolerance is 0.1 s.
        assertEquals(5.12, info.getVideoDuration(), 0.1);
        assertEquals(info.getVideoDuration(), info.getAudioDuration(), 0.1);

        // Decodes the frame at position 1 of the saved video.
        Bitmap frame = TestSupport.frameAt(video.getPath(), 1);
        float scale = 640f / size;
        Rect at = sticker.getStickerRect();
        Bitmap image = ((BitmapDrawable) sticker.getImageView().getDrawable()).getBitmap();
        // The colour at the centre of the sticker's image must appear at the centre of its rect
        // once scaled to the output.
        assertTrue(near(image.getPixel(image.getWidth() / 2, image.getHeight() / 2),
                frame.getPixel((int) (at.centerX() * scale), (int) (at.centerY() * scale))));
        at = text.getStickerRect();
        int white = 0;
        // Counts near-white pixels inside the text's scaled rect. The glyphs fill only part of it,
        // so more than 200 is required rather than all of them.
        for (int y = (int) (at.top * scale); y < at.bottom * scale; y++) {
            for (int x = (int) (at.left * scale); x < at.right * scale; x++) {
                white += near(Color.WHITE, frame.getPixel(x, y)) ? 1 : 0;
            }
        }
        assertTrue(white > 200);
        ImageView frameView = activity.findViewById(R.id.frame);
        Bitmap band = ((BitmapDrawable) frameView.getDrawable()).getBitmap();
        // Samples the frame bitmap 1% in from its left edge, halfway down. The same colour must
        // show at the left edge of the output (6, 320) and near its bottom (320, 633).
        int bandColor = band.getPixel(band.getWidth() / 100, band.getHeight() / 2);
        assertTrue(near(bandColor, frame.getPixel(6, 320)) && near(bandColor, frame.getPixel(320, 633)));
    }

    @Test
    public void unmountedStorageFailsTheRecording() throws Exception {
        // With external storage unmounted, the recording step fails and its progress dialog is
        // closed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertTrue(recordFails(R.string.photo_photo_video_record_failure));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no record folder the recorder wrote to the working directory.
        new File(".tmp.mp4").delete();
        new File(".tmp.mp4.cal.mp4").delete();
    }

    @Test
    public void unreadableMusicFailsTheMerge() throws Exception {
        File song = TestSupport.external("Music/song.mp3");
        // An .mp3 made of 4096 zero bytes, which the merge step cannot read as audio, so the
        // export fails at the merge.
        Files.write(song.toPath(), new byte[4096]);
        activity.pickUpMusic(null);
        // startActivityForResult is recorded in both of Robolectric's started lists. Draining both
        // keeps the chooser intent from looking like a screen started by the export.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("MUSIC", new LocalAudio(song.getPath(), "song", 0, "", "")));
        assertTrue(recordFails(R.string.photo_edit_video_merge_failure));
    }
}
