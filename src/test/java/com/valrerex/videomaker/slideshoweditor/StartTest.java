/*
 * Checks startup from the application object to the editor's first screen. The test confirms the
 * application singleton is set, that error reporting and the background thread helper work once
 * onCreate has run, and that LoadActivity finishes after starting MainActivity. MainActivity,
 * opened with that same intent and no photos, must show only its background.
 */
package com.valrerex.videomaker.slideshoweditor;

import android.content.Intent;
import android.view.View;

import com.valrerex.videomaker.slideshoweditor.app.slide.VideoEditorApplication;
import com.valrerex.videomaker.slideshoweditor.app.slide.background.BackgroundThreadHelper;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.activity.LoadActivity;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.activity.MainActivity;
import com.valrerex.videomaker.slideshoweditor.app.zenutilis.callback.ErrorReporter;
import com.valrerex.videomaker.slideshoweditor.host.HostMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The application starts and the launcher hands on to the editor in its empty state. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        HostMedia.install();
    }

    @Test
    public void applicationStartsAndLauncherOpensEmptyEditor() throws Exception {
        VideoEditorApplication app = (VideoEditorApplication) RuntimeEnvironment.getApplication();
        // The static instance must be the very object Robolectric created as the application.
        assertSame(app, VideoEditorApplication.getInstance());
        // Throws NullPointerException unless onCreate installed the listener.
        ErrorReporter.reportError(new Exception("reported at start"));
        CountDownLatch ran = new CountDownLatch(1);
        // The latch is counted down on the background thread, and the await fails after 5 s if the
        // task never ran.
        BackgroundThreadHelper.postToBackgroundThread(ran::countDown, app);
        assertTrue(ran.await(5, TimeUnit.SECONDS));

        LoadActivity launcher = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // The launcher finishes itself once it has handed on to the next screen.
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The editor is built from the launcher's own intent, so it receives exactly what the
        // launcher sent.
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // With no photos chosen, the background is visible while the record view, operate bar and
        // photo list all stay gone.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.main_bg).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.main_record_view).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.operate).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.photo_list).getVisibility());
    }
}
