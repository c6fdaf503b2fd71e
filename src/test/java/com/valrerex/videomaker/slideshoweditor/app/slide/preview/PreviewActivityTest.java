/*
 * Tests the screen that plays back a saved video, on a clip ffmpeg writes into AppStorage's
 * default folder before each test, with ShadowMediaPlayer given the clip's real length through
 * HostMedia. Every MediaPlayer created is kept in players so state() can read the newest one's
 * state, and VideoDeleter events posted on the default EventBus land in deleted. open launches the
 * screen through PreviewActivity.start's recorded intent and calls the play view's surface
 * listener itself before idling, so playback starts. The tests cover looping playback with pause,
 * refusal of a missing file, release on early close, the share buttons, deletion, music merging,
 * the share screen shown after the first play-through and the main-menu route.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.preview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.TextureView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.MediaInfo;
import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.TestSupport;
import com.valrerex.videomaker.slideshoweditor.app.music.beans.LocalAudio;
import com.valrerex.videomaker.slideshoweditor.app.share.ShareActivity;
import com.valrerex.videomaker.slideshoweditor.app.slide.AppStorage;
import com.valrerex.videomaker.slideshoweditor.app.slide.api.beans.MyVideo;
import com.valrerex.videomaker.slideshoweditor.app.slide.api.beans.VideoDeleter;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.activity.ChooseAudioActivity;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.activity.LoadActivity;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.activity.MainActivity;
import com.valrerex.videomaker.slideshoweditor.app.slide.views.TimeLapseView;
import com.valrerex.videomaker.slideshoweditor.host.HostMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static com.valrerex.videomaker.slideshoweditor.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The saved video's screen on a real 2 s MP4 played by Robolectric's media player.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    /**
     * Clip length in ms, 60 s; also how far the looper is idled to pass the end, and the expected
     * length of the merged file.
     */
    private static final int LENGTH_MS = 60000;
    /**
     * Filled by setUp's create listener in creation order; state() reads the last, players.get(0)
     * the first.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private final List<VideoDeleter> deleted = new ArrayList<>();
    private Application app;
    private File video;

    @Before
    public void setUp() throws Exception {
        HostMedia.install();
        // The video loops for ever: frames come only as the clock moves, or idling never ends.
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        EventBus.getDefault().register(this);
        app = RuntimeEnvironment.getApplication();
        video = new File(AppStorage.getDefaultStorageDir(), "clip.mp4");
        // testsrc makes a 160x160, 10 fps pattern lasting LENGTH_MS / 1000 = 60 s.
        TestSupport.ffmpeg("-f", "lavfi", "-i", "testsrc=size=160x160:rate=10:duration=" + LENGTH_MS / 1000,
                "-pix_fmt", "yuv420p", video.getPath());
    }

    @After
    public void tearDown() {
        // The default bus outlives the test, so without this a finished test instance would keep
        // receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onDeleted(VideoDeleter event) {
        deleted.add(event);
    }

    /** Opens the screen through PreviewActivity.start's intent and hands the player its surface. */
    private PreviewActivity open(String path, String from) {
        // start is given the application, so the intent is read from the application's shadow, not
        // an activity's.
        PreviewActivity.start(app, new MyVideo(path, null), from);
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class,
                TestSupport.parceled(shadowOf(app).getNextStartedActivity())).setup().get();
        TextureView view = activity.findViewById(R.id.play_view);
        // The listener is called directly with a 320x320 texture; idle(100) then runs the looper
        // so the player can prepare and start.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 320);
        idle(100);
        return activity;
    }

    private ShadowMediaPlayer.State state() {
        // Throws IndexOutOfBoundsException if no player has been created yet.
        return shadowOf(players.get(players.size() - 1)).getState();
    }

    private static String timer(Activity activity) {
        return ((TextView) activity.findViewById(R.id.time)).getText().toString();
    }

    /** Width in pixels of the drawn part of the progress bar. */
    private static int progress(Activity activity) {
        View bar = activity.findViewById(R.id._progress_bar);
        // Renders the bar off screen so its fill can be measured.
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        int width = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // The alpha byte decides: a pixel counts when it is not fully transparent, e.g. 45
            // such pixels in the middle row of a 300 px bar give 45.
            width += bitmap.getPixel(x, bitmap.getHeight() / 2) >>> 24 != 0 ? 1 : 0;
        }
        return width;
    }

    @Test
    public void playsInALoopWithTimerAndProgressAndTapPausesAndResumes() throws Exception {
        // As on a device in a +05:30 zone: the timer shows elapsed time, with no zone offset.
        TimeLapseView.shortFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        PreviewActivity activity = open(video.getPath(), "FROM_PHOTO_VIDEO");
        View playButton = activity.findViewById(R.id.play);
        // Playback starts without a tap once the surface exists.
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
        // The timer counts wall-clock time, the bar and the player the looper's clock.
        assertTrue(TestSupport.idleUntil(() -> timer(activity).equals("00:01"), 5000));
        assertTrue(progress(activity) > 0);

        // Tapping the video pauses it and brings up the play button.
        activity.findViewById(R.id.play_view).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, state());
        assertEquals(View.VISIBLE, playButton.getVisibility());
        int progress = progress(activity);
        // 1.1 s of real time and 2 s of looper time pass, yet neither the timer nor the bar moves
        // while paused.
        Thread.sleep(1100);
        idle(2000);
        assertEquals("00:01", timer(activity));
        assertEquals(progress, progress(activity));

        // A second tap resumes and hides the button.
        activity.findViewById(R.id.play_view).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
        assertEquals(View.GONE, playButton.getVisibility());
        assertTrue(TestSupport.idleUntil(() -> timer(activity).equals("00:02"), 5000));
        progress = progress(activity);
        assertTrue(progress > 0);
        // Past the end the video starts again from the beginning, and so does the bar.
        idle(LENGTH_MS - players.get(0).getCurrentPosition() + 300);
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
        // After the loop the position is back under 1 s and the bar is shorter than before the
        // end.
        assertTrue(players.get(0).getCurrentPosition() < 1000);
        assertTrue(progress(activity) < progress);

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingVideoFinishesWithToast() {
        // Two cases share the checks: no MY_VIDEO extra at all, and a MyVideo naming a file that
        // does not exist.
        for (Intent intent : new Intent[]{new Intent(app, PreviewActivity.class),
                new Intent(app, PreviewActivity.class).putExtra("MY_VIDEO", new MyVideo("/sdcard/none.mp4", null))}) {
            // Clears the previous case's toast so each case must show its own.
            ShadowToast.reset();
            PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
            assertTrue(activity.isFinishing());
            assertEquals("This video can not be used.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void closingBeforeTheSurfaceReleasesThePlayer() {
        PreviewActivity.start(app, new MyVideo(video.getPath(), null), null);
        // The surface never becomes available here, yet destroy must still release the player,
        // which ShadowMediaPlayer reports as END.
        Robolectric.buildActivity(PreviewActivity.class, TestSupport.parceled(shadowOf(app).getNextStartedActivity()))
                .setup().pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, state());
    }

    @Test
    public void shareButtonsStartTheChooserAroundAVideoSend() throws Exception {
        PreviewActivity activity = open(video.getPath(), null);
        // Matched by index: each button's expected target package, and null for the last, which
        // names no package.
        int[] buttons = {R.id.imv_share_facebook, R.id.imv_share_insta, R.id.imv_share_youtube, R.id.imv_share_more};
        String[] packages = {"com.facebook.katana", "com.instagram.android", "com.google.android.youtube", null};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("video/*", send.getType());
            assertEquals(packages[i], send.getPackage());
            // A content URI from the app's FileProvider, readable by the receiving app.
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", stream.getScheme());
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // Reading through the content resolver checks that the URI resolves to the whole video
            // file.
            try (InputStream in = app.getContentResolver().openInputStream(stream)) {
                assertEquals(video.length(), in.readAllBytes().length);
            }
        }
    }

    @Test
    public void deleteAsksThenDeletesPostsAndFinishes() {
        PreviewActivity activity = open(video.getPath(), null);
        activity.findViewById(R.id.delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to delete?", shadowOf(dialog).getMessage().toString());
        // Cancelling keeps the file and the screen and posts nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(video.exists());
        assertFalse(activity.isFinishing());
        assertTrue(deleted.isEmpty());

        activity.findViewById(R.id.delete).performClick();
        // Confirming deletes the file, posts one VideoDeleter and finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(video.exists());
        assertEquals(1, deleted.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newMusicIsMergedAndTheScreenReopensOnTheNewFile() throws Exception {
        PreviewActivity activity = open(video.getPath(), null);
        activity.findViewById(R.id.music).performClick();
        // Music is picked in ChooseAudioActivity, started for a result with request code 1.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChooseAudioActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.requestCode);

        // A 3 s tone, much shorter than the 60 s clip.
        File tone = TestSupport.tone(TestSupport.external("Music/tone.m4a"), 3);
        Intent data = new Intent().putExtra("MUSIC", new LocalAudio(tone.getPath(), "tone", 3000, "", ""));
        // Handing back a LocalAudio under "MUSIC" starts the merge; the wait below allows up to 60
        // s for the screen to finish.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, data);
        assertTrue(TestSupport.idleUntil(activity::isFinishing, 60000));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("FROM_MERGE", next.getStringExtra("FROM"));
        // The merged file is new but sits in the same folder as the original.
        String path = ((MyVideo) next.getSerializableExtra("MY_VIDEO")).getVideoFilePath();
        assertNotEquals(video.getPath(), path);
        assertEquals(video.getParent(), new File(path).getParent());
        MediaInfo info = new MediaApi().getMediaInfo(path);
        // Both tracks of the result last 60 s within 0.2 s, so the audio spans the whole video
        // although the tone lasts 3 s.
        assertEquals(LENGTH_MS / 1000.0, info.getVideoDuration(), 0.2);
        assertEquals(LENGTH_MS / 1000.0, info.getAudioDuration(), 0.2);
        // Opening the new file with FROM set to "FROM_MERGE" shows the saved toast.
        Robolectric.buildActivity(PreviewActivity.class, TestSupport.parceled(next)).setup();
        assertEquals("New video saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareScreenOpensOnceAfterTheFirstPlayAndSharesThroughTheTargets() {
        // Installs the two packages the share screen is expected to list.
        for (String name : new String[]{"com.facebook.katana", "com.facebook.orca"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        PreviewActivity activity = open(video.getPath(), null);
        // Idling past one full play-through opens ShareActivity with the video's path.
        idle(LENGTH_MS + 100);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(video.getPath(), share.getStringExtra("VIDEO_PATH"));
        // A second play-through opens nothing more.
        idle(LENGTH_MS);
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class,
                TestSupport.parceled(share)).setup().get();
        GridView grid = shareActivity.findViewById(R.id.share_grid);
        String[] names = {"Facebook", "Messenger", "Others"};
        String[] packages = {"com.facebook.katana", "com.facebook.orca", null};
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            // Cells are built through the adapter directly, so all three can be checked without
            // layout.
            View item = grid.getAdapter().getView(i, null, grid);
            assertEquals(names[i], ((TextView) item.findViewById(R.id.name)).getText().toString());
            grid.performItemClick(item, i, i);
            Intent sent = shadowOf(shareActivity).getNextStartedActivity();
            // Others goes through a chooser; the two installed apps are targeted directly.
            if (packages[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            // Here the stream is a file URI, unlike the content URI the preview's own buttons
            // send.
            assertEquals(Uri.fromFile(video), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void mainMenuGoesThroughLoadActivityToTheEditor() {
        PreviewActivity activity = open(video.getPath(), null);
        // The menu goes to LoadActivity with CLEAR_TOP, which finishes at once and starts
        // MainActivity.
        activity.findViewById(R.id.main_menu_btn).performClick();
        Intent load = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), load.getComponent().getClassName());
        assertTrue((load.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        LoadActivity loader = Robolectric.buildActivity(LoadActivity.class, TestSupport.parceled(load)).setup().get();
        assertTrue(loader.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(loader).getNextStartedActivity().getComponent().getClassName());
    }
}
