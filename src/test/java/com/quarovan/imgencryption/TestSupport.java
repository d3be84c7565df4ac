/*
 * Helpers that stand in for the device around the app under Robolectric. mountAndGrant prepares
 * storage and permissions and is called first in each test; waitUntil pumps the main looper while
 * background work finishes. touch and tap send synthetic events, writePng makes a source picture
 * whose pixels encode their own position, and assertExits catches System.exit through a temporary
 * security manager.
 */
package com.quarovan.imgencryption;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.security.Permission;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** What the phone gives the app: a mounted card, granted permissions, touches, time passing. */
public final class TestSupport {
    private TestSupport() {}

    public static void mountAndGrant() {
        // Robolectric's native graphics look up their JNI classes on first use; doing that here on
        // the main thread keeps the app's worker threads from racing it (it can abort the JVM).
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.SET_WALLPAPER);
    }

    /** Runs the main looper (without moving its clock) until the app's worker threads are done. */
    public static void waitUntil(BooleanSupplier done) {
        // The deadline is wall-clock time, 20 seconds, because the looper clock never moves here;
        // a condition that stays false ends in fail.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // idle runs only tasks already due, so results posted from worker threads are
            // delivered before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    public static void touch(View view, int action) {
        // Down time and event time are both 0 and the point is (10, 10), so the touch lands near
        // the view's top-left corner.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    public static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    /** A PNG whose pixel (x, y) is 0xff000000 | x << 12 | y, so each pixel tells where it came from. */
    public static File writePng(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // For example pixel (3, 5) becomes 0xff003005; y must stay below 4096, within 12
                // bits, for the encoding to stay unambiguous.
                bitmap.setPixel(x, y, 0xff000000 | x << 12 | y);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so decoding the file gives back exactly these pixel values.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the action and checks that it asked the process to end (System.exit). */
    public static void assertExits(Runnable action) {
        // The previous manager is kept so that the finally block can put it back even when the
        // action throws something else.
        SecurityManager before = System.getSecurityManager();
        final boolean[] exited = {false};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {}

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
            // the exit was refused so that the test goes on
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue("System.exit was not called", exited[0]);
    }
}
