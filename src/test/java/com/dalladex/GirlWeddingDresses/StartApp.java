/*
 * Starts the launcher activity the way a device would, follows the first screen it opens, and
 * draws the result to target/start-screen.png. main() runs the single test through JUnitCore so
 * that RobolectricTestRunner sets up the Android environment, then turns the outcome into the
 * process exit status.
 */
package com.dalladex.GirlWeddingDresses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the launcher does, under Robolectric (README: the start command), lets
 * the splash run out, prints the screen then in front and saves a PNG of it. Not a test:
 * surefire's run does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // Running through JUnitCore rather than calling start() directly is what gives the code a
        // Robolectric sandbox and application to work in.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exits with 0 only if the run succeeded, so a shell can tell a failed start from a good
        // one.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws if the launcher entry does not name an Activity.
        Activity front = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Four seconds is enough for the splash timer that StartFlowTest measures to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(front).getNextStartedActivity();
        // Only one hop is followed; if nothing was started, the launcher activity itself is the
        // one drawn.
        if (next != null) {
            front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // idle() runs already-posted work without moving the clock, so the second screen gets
            // no extra time.
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = front.getWindow().getDecorView();
        // The decor view's laid-out size sets the bitmap size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there.
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("In front: " + front.getClass().getSimpleName());
        System.out.println("Screen saved: " + png);
    }
}
