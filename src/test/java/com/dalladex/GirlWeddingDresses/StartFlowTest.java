/*
 * Checks the start-up path: the launcher intent resolves to SplashActivity22, which opens
 * MainActivity after exactly 4 s, and MainActivity's start button opens ChooseOption. It also
 * checks the first-run flags that MyApplication22 and the splash keep in static MyApplicationClass
 * fields, and how the splash behaves across pause and resume. setUp puts those flags into a fixed
 * baseline, and tests that need other values set them themselves. All timing comes from advancing
 * the paused main looper.
 */
package com.dalladex.GirlWeddingDresses;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private Application app;

    @Before
    public void setUp() {
        // Baseline: not first open and the app-open ad allowed;
        // splashKeepsAppOpenAdOffOnFirstLaunchOnly overrides isFirstOpen.
        MyApplicationClass.isFirstOpen = false;
        MyApplicationClass.showAppOpenAd = true;
        AdmobConsent.sharedPreferences_consent = null;
        app = RuntimeEnvironment.getApplication();
    }

    private Intent launcherIntent() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Every test that builds the splash goes through this, so a manifest whose launcher entry
        // is not the splash fails here first.
        assertEquals(SplashActivity22.class.getName(), launch.getComponent().getClassName());
        return launch;
    }

    private static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void launcherSplashOpensMainAfterFourSecondsAndStartOpensChooseOption() {
        SplashActivity22 splash = Robolectric.buildActivity(SplashActivity22.class, launcherIntent())
                .setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The cast fails unless the first content child's background is a plain ColorDrawable of
        // exactly this ARGB value.
        assertEquals(0xFFD81B60, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());

        // No start at 3900 ms but a start at 4000 ms pins the splash delay to the 4 s boundary.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertOpens(MainActivity.class, toMain);
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        main.findViewById(R.id.start).performClick();
        assertOpens(ChooseOption.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void applicationMarksOnlyLaterLaunchesAsOpenedBefore() {
        assertTrue(app instanceof MyApplication22);
        SharedPreferences firstTime = app.getSharedPreferences("FirstTime", Context.MODE_PRIVATE);
        assertEquals("IsFirstTime", firstTime.getString("isFirstTime", null));

        firstTime.edit().clear().commit();
        app.onCreate();
        assertFalse(MyApplicationClass.isFirstOpen);
        assertEquals("IsFirstTime", firstTime.getString("isFirstTime", null));

        app.onCreate();
        assertTrue(MyApplicationClass.isFirstOpen);
    }

    @Test
    public void splashKeepsAppOpenAdOffOnFirstLaunchOnly() {
        MyApplicationClass.isFirstOpen = true;
        Robolectric.buildActivity(SplashActivity22.class, launcherIntent()).setup();
        assertFalse(MyApplicationClass.showAppOpenAd);
        assertFalse(MyApplicationClass.isFirstOpen);

        Robolectric.buildActivity(SplashActivity22.class, launcherIntent()).setup();
        assertTrue(MyApplicationClass.showAppOpenAd);
    }

    @Test
    public void pausedSplashOpensNothingAndFailedAdOnReturnOpensMainAtOnce() {
        ActivityController<SplashActivity22> controller =
                Robolectric.buildActivity(SplashActivity22.class, launcherIntent()).setup();
        SplashActivity22 splash = controller.get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        controller.restart().resume();
        shadowOf(getMainLooper()).idle();
        assertOpens(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
