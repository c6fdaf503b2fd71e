/*
 * Drives the music chooser through Robolectric. Short tone files are written into the external
 * Music folder, and the editor's music handler starts the chooser, which lists a default row
 * followed by the device tracks. Taps on a row's play icon create, switch and release preview
 * players. Every MediaPlayer created during a test is captured through the shadow create listener,
 * so assertions read the newest one through last(). The picked row's result is handed back to the
 * editor, which plays that track and pauses it with its preview. The second test ties the preview
 * player to the chooser's lifecycle.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.TestSupport;
import com.valrerex.videomaker.slideshoweditor.host.HostMedia;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing music for the slideshow from the default track and the device's audio.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseAudioActivityTest {
    @Rule
    public final TestSupport.Screens screens = new TestSupport.Screens();
    /**
     * Filled in creation order by the listener set in setUp, so the newest player is always at the
     * end of the list.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        HostMedia.install();
        // Registered before any activity starts, so players created while a screen opens are
        // captured too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private ShadowMediaPlayer last() {
        // Throws IndexOutOfBoundsException when no player exists yet, so callers use it only after
        // a click that creates one.
        return players.get(players.size() - 1);
    }

    /**
     * Rows are counted among the list's laid-out children, not adapter positions; with three rows
     * on screen the two are the same.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void previewsAndPicksDeviceAudio() throws Exception {
        File one = TestSupport.tone(TestSupport.external("Music/one.mp3"), 1);
        File two = TestSupport.tone(TestSupport.external("Music/two.m4a"), 2);
        MainActivity main = screens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("PHOTO", TestSupport.photos(64, 64, Color.RED)));

        // The handler is called directly without a view. The chooser intent it starts is then
        // taken from the shadow and started as a real screen.
        main.pickUpMusic(null);
        Intent pick = shadowOf(main).getNextStartedActivity();
        ChooseAudioActivity chooser = screens.start(ChooseAudioActivity.class, pick);
        RecyclerView list = chooser.findViewById(R.id.rv_audio);
        // Three rows: the default track first, then the two tone files as "one" and "two".
        assertEquals(3, list.getChildCount());
        assertEquals("Default", text(list, 0, R.id.title));
        assertEquals("one", text(list, 1, R.id.title));
        assertEquals("two", text(list, 2, R.id.title));

        list.getChildAt(1).findViewById(R.id.imv_play_pause).performClick();
        ShadowMediaPlayer first = last();
        assertEquals(DataSource.toDataSource(one.getPath()), first.getDataSource());
        assertEquals(State.STARTED, first.getState());
        // Switching the preview to another track releases the first player.
        list.getChildAt(2).findViewById(R.id.imv_play_pause).performClick();
        assertEquals(State.END, first.getState());
        assertEquals(DataSource.toDataSource(two.getPath()), last().getDataSource());
        assertEquals(State.STARTED, last().getState());
        // A second tap on the icon of the row that is playing stops it, and its player ends up
        // released.
        list.getChildAt(2).findViewById(R.id.imv_play_pause).performClick();
        assertEquals(State.END, last().getState());

        // A tap on the row itself, not its icon, picks the track and finishes the chooser.
        list.getChildAt(2).performClick();
        assertTrue(chooser.isFinishing());
        // Robolectric does not deliver results between activities started separately, so the
        // chooser's result code and intent are handed to the editor by hand.
        shadowOf(main).receiveResult(pick, shadowOf(chooser).getResultCode(),
                TestSupport.parceled(shadowOf(chooser).getResultIntent()));
        assertEquals("two", main.<TextView>findViewById(R.id.song_name).getText().toString());
        ShadowMediaPlayer preview = last();
        assertEquals(DataSource.toDataSource(two.getPath()), preview.getDataSource());
        // The editor's player may start after the result is handled, so this waits up to 5 000 ms
        // for STARTED.
        assertTrue(TestSupport.idleUntil(() -> preview.getState() == State.STARTED, 5_000));
        // The music pauses with the preview.
        main.getRecorderView().performClick();
        assertEquals(State.PAUSED, preview.getState());
    }

    @Test
    public void previewPausedOnLeavingIsReleasedWhenTheScreenCloses() throws Exception {
        TestSupport.tone(TestSupport.external("Music/one.mp3"), 1);
        // setup() takes the chooser through create, start and resume without an intent. Row 1 is
        // the single tone file under the default row.
        ActivityController<ChooseAudioActivity> controller = Robolectric.buildActivity(ChooseAudioActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_audio);
        list.getChildAt(1).findViewById(R.id.imv_play_pause).performClick();
        assertEquals(State.STARTED, last().getState());
        // Pausing the screen only pauses the player. Stop and destroy are what release it to END.
        controller.pause();
        assertEquals(State.PAUSED, last().getState());
        controller.stop().destroy();
        assertEquals(State.END, last().getState());
    }
}
