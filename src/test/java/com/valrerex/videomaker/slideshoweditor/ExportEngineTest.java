/*
 * Runs the export path on the host with real ffmpeg under Robolectric. Photos go through a
 * VideoComposer timeline into BitmapRecorder's MP4, and PreviewPresenterImpl.processAudio then
 * merges music, moves the file and stores its database row. Both steps report through callbacks on
 * other threads, so each callback fills a boxed field and idleUntil polls until that field stops
 * being null. The remaining tests cover failure paths (missing music, a broken merge, a failing
 * copy or transaction, splitVideo with no frames) and a cache eviction after a cached bitmap
 * shrinks.
 */
package com.valrerex.videomaker.slideshoweditor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.MediaInfo;
import com.brilano.video.medialib.MediaUtils;
import com.valrerex.videomaker.slideshoweditor.app.music.beans.LocalAudio;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapRecorder;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.frame.VideoComposer;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.cache.LruBitmapCache;
import com.valrerex.videomaker.slideshoweditor.app.recorder.gl.SizeRecordingListener;
import com.valrerex.videomaker.slideshoweditor.app.slide.AppStorage;
import com.valrerex.videomaker.slideshoweditor.app.slide.api.beans.MyVideo;
import com.valrerex.videomaker.slideshoweditor.app.slide.background.FitTypes;
import com.valrerex.videomaker.slideshoweditor.app.slide.dbaccess.DatabaseManager;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.assets.AssetFileUtils;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.editor.ClipBuilder;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition.FadeTransition;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition.HoldTransition;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition.Transition;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition.TransitionFactory;
import com.valrerex.videomaker.slideshoweditor.app.slide.preview.callback.ExportCallback;
import com.valrerex.videomaker.slideshoweditor.app.slide.preview.presenter.PreviewPresenterImpl;
import com.valrerex.videomaker.slideshoweditor.app.zenutilis.FileUtils;
import com.valrerex.videomaker.slideshoweditor.host.HostMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import static com.valrerex.videomaker.slideshoweditor.TestSupport.external;
import static com.valrerex.videomaker.slideshoweditor.TestSupport.ffmpeg;
import static com.valrerex.videomaker.slideshoweditor.TestSupport.frameAt;
import static com.valrerex.videomaker.slideshoweditor.TestSupport.idleUntil;
import static com.valrerex.videomaker.slideshoweditor.TestSupport.jpeg;
import static com.valrerex.videomaker.slideshoweditor.TestSupport.tone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The export engine below the editor: a photo timeline recorded to MP4, then the processing
 * chain that merges the music, moves the file to the storage dir and saves its row.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportEngineTest {
    /**
     * These are Boolean rather than boolean so that null can mean the callback has not run yet.
     * JUnit creates a new instance for each test, so they start out null every time.
     */
    private Boolean recorded;
    private Boolean processed;
    private MyVideo result;

    @Before
    public void setUp() {
        // Runs before each test, ahead of any media call.
        HostMedia.install();
    }

    @Test
    public void recordsPhotosWithTransitionAndSavesVideoWithMusic() throws Exception {
        List<Photo> photos = Arrays.asList(
                new Photo().setPath(jpeg(external("DCIM/Camera/red.jpg"), Color.RED, 800, 600).getAbsolutePath()),
                new Photo().setPath(jpeg(external("DCIM/Camera/blue.jpg"), Color.BLUE, 600, 800).getAbsolutePath()));
        // Built as PhotoVideoEditorPresenter.recordVideo builds the export: intro, clips, outro.
        String out = AssetFileUtils.getCachePath();
        // The 640×640 frame bitmap sets the output size, which is why the width check below
        // expects 640.
        BitmapRecorder recorder = new BitmapRecorder(out, Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888), 30, 640 * 640 * 12);
        recorder.setCallback(new SizeRecordingListener() {
            public void onSizeChanged(int current, int total) {
            }

            public void onRecordingStarted() {
            }

            // Only this callback matters here: it ends the wait below and carries the result.
            public void onRecordingStateChanged(boolean success) {
                recorded = success;
            }
        });
        VideoComposer timeline = new VideoComposer();
        // The timeline and the recorder hold references to each other, and both links are set
        // before start().
        timeline.setRecorder(recorder);
        recorder.setTimeline(timeline);
        ClipBuilder clips = new ClipBuilder(photos, FitTypes.FitType.SQUARE);
        Transition xfade = TransitionFactory.create(5);
        xfade.setDuration(2000);
        clips.setTransition(xfade, photos);
        HoldTransition hold = new HoldTransition();
        hold.setDuration(2000);
        // The intro clip holds the first photo, red, for 2000 ms before the cross-fade clips.
        timeline.addClip(clips.buildClip(hold, photos.subList(0, 1)));
        timeline.addClips(clips.getClips());
        timeline.addClip(clips.buildClip(new FadeTransition(), photos.subList(1, 2)));
        int lengthMs = timeline.getFrameCount();
        recorder.start();
        // This waits up to 120 s of real time, and the assertion fails if the recorder never
        // reports.
        assertTrue(idleUntil(() -> recorded != null, 120000));
        assertTrue(recorded);

        MediaInfo info = new MediaApi().getMediaInfo(out);
        assertEquals(640, info.getWidth());
        // A tolerance of 0.1 s allows for frame and container rounding.
        assertEquals(lengthMs / 1000.0, info.getVideoDuration(), 0.1);
        // Intro: the red photo held; the cross-fade's end: the blue photo held.
        assertColor(Color.RED, frameAt(out, 0.3));
        // The frame is taken 700 ms before the end, inside the last held photo; a 3000 ms video
        // would be sampled at 2.3 s.
        assertColor(Color.BLUE, frameAt(out, (lengthMs - 700) / 1000.0));

        // A 2 s song under the 3 s video: converted, merged in a loop, moved and saved.
        File song = tone(external("Music/song.mp3"), 2);
        // The duration of 2000 ms matches the 2 s tone that was just encoded.
        export(new LocalAudio(song.getAbsolutePath(), "Song", 2000, "", ""), out);
        assertTrue(processed);
        File saved = new File(result.getVideoFilePath());
        assertEquals(AppStorage.getDefaultStorageDir(), saved.getParentFile());
        MediaInfo merged = new MediaApi().getMediaInfo(saved.getPath());
        assertTrue(merged.hasVideo());
        // The audio has to be looped to match the video's length, to within 0.15 s.
        assertEquals(merged.getVideoDuration(), merged.getAudioDuration(), 0.15);
        // After a successful merge, the intermediate .merge.mp4 file must not be left behind.
        assertFalse(new File(out + ".merge.mp4").exists());
        // The saved row is keyed by the file's absolute path in its new folder.
        assertNotNull(DatabaseManager.getInstance().getDao().queryForId(saved.getAbsolutePath()));
    }

    @Test
    public void missingMusicPassesTheVideoOn() throws Exception {
        String video = plainVideo(AssetFileUtils.getCachePath());
        // The audio path does not exist and its duration is 0, yet the chain should still succeed
        // using the bare video.
        export(new LocalAudio(new File(video + ".gone.mp3").getPath(), "Gone", 0, "", ""), video);
        assertTrue(processed);
        File saved = new File(result.getVideoFilePath());
        assertEquals(AppStorage.getDefaultStorageDir(), saved.getParentFile());
        // The cache file is moved, not copied, so it no longer exists at its old path.
        assertFalse(new File(video).exists());
        // Because no music was merged, the saved file has no audio track.
        assertFalse(new MediaApi().getMediaInfo(saved.getPath()).hasAudio());
        assertNotNull(DatabaseManager.getInstance().getDao().queryForId(saved.getAbsolutePath()));
    }

    @Test
    public void failedMergeEndsTheChainWithItsError() throws Exception {
        String video = AssetFileUtils.getCachePath();
        // Plain text in place of MP4 data makes the merge step fail.
        try (FileWriter writer = new FileWriter(video)) {
            writer.write("not a video");
        }
        File song = tone(external("Music/song.mp3"), 1);
        export(new LocalAudio(song.getAbsolutePath(), "Song", 1000, "", ""), video);
        // On failure the callback receives false and a null video, a toast is shown, the source
        // stays where it was, and no .mp4 reaches the storage folder.
        assertFalse(processed);
        assertNull(result);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.record_process_failed),
                ShadowToast.getTextOfLatestToast());
        assertTrue(new File(video).exists());
        assertEquals(0, AppStorage.getDefaultStorageDir().listFiles(f -> f.getName().endsWith(".mp4")).length);
    }

    @Test
    public void failedSaveStepsKeepNothing() throws Exception {
        // A copy that fails midway (a full disk) is an error, not a finished copy.
        File video = new File(plainVideo(AssetFileUtils.getCachePath()));
        try {
            // On Linux, every write to /dev/full fails with "no space", so the copy must throw
            // rather than return as if it had finished.
            FileUtils.copyFile(video, new File("/dev/full"));
            fail("copy to a full disk passed");
        } catch (RuntimeException expected) {
        }
        // A database task that reports failure leaves no row.
        DatabaseManager.getInstance().runTransaction(manager -> {
            manager.getDao().createOrUpdate(new MyVideo.VideoRecord(video.getPath(), null));
            // Returning false reports failure, so the row written inside the task must not
            // persist.
            return false;
        });
        assertNull(DatabaseManager.getInstance().getDao().queryForId(video.getPath()));
    }

    @Test
    public void splitVideoWithoutFramesReportsNoFrame() {
        String missing = external("Movies/missing.mp4").getPath();
        // Fails before the first frame (unreadable file), then ends with no frame in range.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(missing), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        for (String file : new String[]{external("Movies/gone.mp4").getPath(), missing}) {
            try {
                MediaUtils.splitVideo(file, file + ".out.mp4", 5, 1, 320);
                fail("no frame was extracted");
            } catch (RuntimeException e) {
                assertEquals("No frame be extracted.", e.getMessage());
            }
        }
    }

    /**
     * The timeout turns an evictAll that never returns into a test failure instead of a hang.
     */
    @Test(timeout = 5000)
    public void bitmapCacheStopsWhenACachedBitmapShrinks() {
        LruBitmapCache cache = new LruBitmapCache(1 << 20);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cache.put("photo", bitmap);
        // Once shrunk, the bitmap holds 10 × 10 × 4 = 400 bytes instead of the 40,000 it had when
        // the cache added it.
        bitmap.reconfigure(10, 10, Bitmap.Config.ARGB_8888);
        cache.evictAll();
        assertNull(cache.get("photo"));
    }

    /** Runs the app's processing chain for the video as the editor's export does, and waits. */
    private void export(LocalAudio audio, String videoPath) throws InterruptedException {
        MyVideo video = new MyVideo();
        video.setVideoFilePath(videoPath);
        // The callback stores both results, so the assertions can read them once processed is no
        // longer null.
        new PreviewPresenterImpl(new ExportCallback() {
            public void onVideoProcessed(boolean success, MyVideo myVideo) {
                processed = success;
                result = myVideo;
            }

            public void onProcessStart() {
            }
        }).processAudio(audio, video);
        // The presenter's chain gets up to 60 s of real time.
        assertTrue(idleUntil(() -> processed != null, 60000));
    }

    private static String plainVideo(String path) throws Exception {
        // ffmpeg's lavfi colour source gives 1 s of 64×64 green with no audio stream.
        ffmpeg("-f", "lavfi", "-i", "color=c=green:s=64x64:d=1", "-pix_fmt", "yuv420p", path);
        return path;
    }

    /** The frame's centre shows the colour (within encoding loss). */
    private static void assertColor(int expected, Bitmap frame) {
        // The centre pixel is read because jpeg paints a white square in each photo's top-left
        // quarter.
        int actual = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        // Each channel may differ by up to 40 to absorb JPEG and video encoding loss.
        assertEquals(message, Color.red(expected), Color.red(actual), 40);
        assertEquals(message, Color.green(expected), Color.green(actual), 40);
        assertEquals(message, Color.blue(expected), Color.blue(actual), 40);
    }
}
