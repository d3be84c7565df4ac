/*
 * Boots the app as a launcher would and checks the first screen. The activity class comes from the
 * manifest's launch intent rather than being named here, and setup runs it through create, start
 * and resume before its default fields and seek bars are read. The card notice is checked both
 * before and after the main looper clock moves.
 */
package com.quarovan.imgencryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does: the Application, then the MAIN/LAUNCHER activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainScreenWithDefaultSettingsAndFirstRunNotice() throws Exception {
        TestSupport.mountAndGrant();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppContext);
        // The Application must already have installed the crash handler as the default uncaught
        // exception handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        MainActivity main = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(22f, main.radius, 0f);
        assertEquals(42f, main.roundPx, 0f);
        assertEquals(720, main.mainImgShowWidth);
        assertEquals(1280, main.mainImgShowHeight);
        assertEquals(22, main.blurSeek.getProgress());
        assertEquals(420, main.mainWidthSeek.getProgress());
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals(null, main.popupSdDialog);

        // idleFor moves the looper clock 1200 ms, so anything posted with a shorter delay runs;
        // before this the dialog field is still null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(main.popupSdDialog.isShowing());
    }
}
