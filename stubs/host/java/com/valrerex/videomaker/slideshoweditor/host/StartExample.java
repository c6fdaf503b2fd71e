package com.valrerex.videomaker.slideshoweditor.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valrerex.videomaker.slideshoweditor.app.slide.main.activity.LoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (host's part, not a test of the app): installs the host stand-ins, starts the
 * launcher under Robolectric, follows it to the screen it opens, prints which screen is shown and
 * saves a screenshot to target/start-screen.png. Run it with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        HostMedia.install();
        Activity launcher = Robolectric.buildActivity(LoadActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("Launcher " + launcher.getClass().getSimpleName()
                + (launcher.isFinishing() ? " finished" : " is still open")
                + (next == null ? " and opened nothing" : " and opened " + next.getComponent().getShortClassName()));
        if (next == null) {
            return;
        }
        Class<? extends Activity> screenClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target", "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen shown: " + screen.getClass().getSimpleName() + " (" + root.getWidth() + "x"
                + root.getHeight() + "), screenshot saved to " + file.getAbsolutePath());
    }
}
