/*
 * Drives the settings, about, history and main screens and the crash handler under Robolectric,
 * checking them through drawable resource ids, popups, started intents, the clipboard, toasts and
 * the shared "info" preferences. The tests seed preferences before building an activity, act on
 * its views, and then check both the activity's fields and what was written back. The helpers read
 * the latest popup, the next started intent and the clipboard, so each check sees the state left
 * by the action just before it.
 */
package com.quarovan.imgencryption.sitting;

import static com.quarovan.imgencryption.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.quarovan.imgencryption.History;
import com.quarovan.imgencryption.ImageUtils;
import com.quarovan.imgencryption.MainActivity;
import com.quarovan.imgencryption.R;
import com.quarovan.imgencryption.album.PickOrTakeImageActivity;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is private mode; the activities read and write keys such as picHD and isVir in this
     * same file, so seeding it before building an activity sets its starting state.
     */
    private final SharedPreferences info = app.getSharedPreferences("info", 0);

    @Before
    public void start() {
        mountAndGrant();
    }

    /**
     * Gives the resource id the ImageView's current drawable was built from, so a selected or
     * unselected icon can be compared as an id; it fails with a ClassCastException if the view is
     * not an ImageView.
     */
    private static int res(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Each click that opens a popup may make a new window, so tests call this again after every
     * opening click rather than reusing an old reference.
     */
    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private static String started(Activity a) {
        // Each call takes the intent off the queue, so a second call returns null once one start
        // has been read, as the history test relies on.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private String clip() {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads only the text of the first item, which is where the donate button and the crash
        // handler both put their strings.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void settingsSelectStoreAndReturnToMain() {
        // A stored 2 makes the 1080 icon selected at start; the checks below map 1, 2, 3 and 4 to
        // 720, 1080, 1440 and 2160.
        info.edit().putInt("picHD", 2).commit();
        Sitting s = Robolectric.buildActivity(Sitting.class).setup().get();
        assertEquals(R.drawable.m1080_down, res(s, R.id.iv_1080));
        s.findViewById(R.id.iv_1440).performClick();
        assertEquals(3, s.picHd);
        assertEquals(R.drawable.m1440_down, res(s, R.id.iv_1440));
        assertEquals(R.drawable.m1080, res(s, R.id.iv_1080));
        assertEquals(2, info.getInt("picHD", 0)); // resolution is kept in memory only

        s.findViewById(R.id.iv_low_qualityed).performClick();
        assertEquals(R.drawable.low_quality_down, res(s, R.id.iv_low_qualityed));
        assertEquals(R.drawable.high_quality, res(s, R.id.iv_high_quality));
        // Unlike the resolution, the quality choice is written as soon as it is clicked.
        assertFalse(info.getBoolean("isHighQuality", true));

        View vir = s.findViewById(R.id.btn_vir);
        assertEquals(R.drawable.ss_false, res(s, R.id.iv_vir));
        // Three taps go false, true, false, true, yet the stored flag stays false until the back
        // icon saves it.
        tap(vir);
        assertEquals(R.drawable.ss_true, res(s, R.id.iv_vir));
        tap(vir);
        assertEquals(R.drawable.ss_false, res(s, R.id.iv_vir));
        tap(vir);
        assertFalse(info.getBoolean("isVir", false));

        // Leaving saves isVir and picHD 3, and passes the value of 2 read at opening as oldPicHD,
        // so MainActivity gets both the old and the new resolution.
        s.findViewById(R.id.iv_sitting_back).performClick();
        assertTrue(info.getBoolean("isVir", false));
        assertEquals(3, info.getInt("picHD", 0));
        Intent back = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra("oldPicHD", 0));
        assertTrue(s.isFinishing());

        // The new instance starts from the saved 3; the system back button saves 2160 as 4 and
        // passes 3 as oldPicHD, the same way the back icon does.
        s = Robolectric.buildActivity(Sitting.class).setup().get();
        s.findViewById(R.id.iv_2160).performClick();
        s.onBackPressed();
        assertEquals(4, info.getInt("picHD", 0));
        back = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(3, back.getIntExtra("oldPicHD", 0));
        assertTrue(s.isFinishing());

        // MainActivity is built from the returned intent, so its main image is checked against the
        // display size it stored under the keys spelled as they stand.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        Bitmap card = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_main)).getDrawable()).getBitmap();
        assertEquals(info.getInt("mainImgShowWidth", 0), card.getWidth());
        assertEquals(info.getInt("mainImgShowHight", 0), card.getHeight());
    }

    @Test
    public void settingsResetAsksThenRestoresDefaults() {
        // Every value here differs from its default, so the reset can be seen to change each one.
        info.edit().putInt("picHD", 3).putBoolean("isHighQuality", false).putInt("picShadeStyle", 2)
                .putString("my_song", "x").commit();
        Sitting s = Robolectric.buildActivity(Sitting.class).setup().get();
        s.findViewById(R.id.tv_clean).performClick();
        PopupWindow ask = popup();
        assertTrue(ask.isShowing());
        // Cancel closes the popup and leaves the selection, the field and my_song as they were.
        ask.getContentView().findViewById(R.id.btn_clean_cancel).performClick();
        assertFalse(ask.isShowing());
        assertEquals(3, s.picHd);
        assertEquals(R.drawable.m1440_down, res(s, R.id.iv_1440));
        assertEquals("x", info.getString("my_song", null));

        s.findViewById(R.id.tv_clean).performClick();
        ask = popup();
        // Confirming brings back resolution 1, high quality, both shade styles 1 and the default
        // verse, and redraws every icon to match.
        ask.getContentView().findViewById(R.id.btn_clean_sure).performClick();
        assertFalse(ask.isShowing());
        assertEquals(1, s.picHd);
        assertTrue(s.isHighQuality);
        assertEquals(R.drawable.m720_down, res(s, R.id.iv_720));
        assertEquals(R.drawable.m1080, res(s, R.id.iv_1080));
        assertEquals(R.drawable.m1440, res(s, R.id.iv_1440));
        assertEquals(R.drawable.m2160, res(s, R.id.iv_2160));
        assertEquals(R.drawable.high_quality_down, res(s, R.id.iv_high_quality));
        assertEquals(R.drawable.low_quality, res(s, R.id.iv_low_qualityed));
        assertEquals(1, info.getInt("picShadeStyle", 0));
        assertEquals(1, info.getInt("picStatShadeStyle", 0));
        assertEquals("十里楼台倚翠微，百花深处杜鹃啼。", info.getString("my_song", null));
    }

    @Test
    public void aboutDonatePopupCopiesClosesAndBackFinishes() {
        // The controller is kept so the lifecycle can be moved on later to test closing the popup.
        ActivityController<About> controller = Robolectric.buildActivity(About.class).setup();
        About about = controller.get();
        View donate = about.findViewById(R.id.tv_donate);
        donate.performClick();
        PopupWindow p = popup();
        assertTrue(p.isShowing());
        assertEquals("如果您非常喜欢本应用,有钱的捧个钱场,没钱的捧个人场,以支持本应用的持续开发，支付前请确保是从酷安网下载的软件",
                ((TextView) p.getContentView().findViewById(R.id.tv_1)).getText().toString());
        p.getContentView().findViewById(R.id.btn_2).performClick();
        assertEquals("#吱口令#长按复制此条消息，打开支付宝即可添加我为好友XXXXXXXXXX", clip());
        assertTrue(ShadowToast.showedToast("复制成功，非常感谢~"));
        assertFalse(p.isShowing());

        donate.performClick();
        p = popup();
        p.getContentView().findViewById(R.id.btn_3).performClick();
        assertFalse(p.isShowing());

        donate.performClick();
        p = popup();
        assertTrue(p.isShowing());
        // Pausing the activity closes an open popup, so it does not stay shown after a resume.
        controller.pause().resume();
        assertFalse(p.isShowing());

        about.findViewById(R.id.iv_about_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void longHoldOnMainImageOpensHistoryWhichGoesBack() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View image = main.findViewById(R.id.iv_main);
        touch(image, MotionEvent.ACTION_DOWN);
        Field last = MainActivity.class.getDeclaredField("lastActionTime");
        last.setAccessible(true);
        // The private field is moved 11000 ms back between down and up, so the press looks held
        // for 11 s without the test having to wait.
        last.setLong(main, last.getLong(main) - 11000);
        touch(image, MotionEvent.ACTION_UP);
        assertEquals(History.class.getName(), started(main));
        // The queue is now empty, which shows the long hold started History alone and not the
        // picker as well.
        assertNull(started(main));
        tap(image);
        assertEquals(PickOrTakeImageActivity.class.getName(), started(main));

        History history = Robolectric.buildActivity(History.class).setup().get();
        // Running the main looper lets layout finish, so the spacer view has a real height before
        // it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        int bar = ImageUtils.getStatusBarHeight(history);
        assertTrue(bar > 0);
        // The top spacer is sized to the status bar height.
        assertEquals(bar, history.findViewById(R.id.v_high_history).getHeight());
        history.findViewById(R.id.iv_history_back).performClick();
        assertTrue(history.isFinishing());
    }

    private String crash(Runnable thrower) {
        // Throwing on a separate thread sends the error to the uncaught-exception handler instead
        // of the test thread.
        Thread t = new Thread(thrower);
        assertExits(() -> {
            t.start();
            waitUntil(() -> !t.isAlive()); // the handler shows its toast, waits 3 s, then exits
        });
        // The handler leaves the stack trace on the clipboard before it exits, so it can still be
        // read here.
        return clip();
    }

    @Test
    public void crashCopiesTraceTellsAndExits() {
        String log = crash(() -> {
            throw new RuntimeException("boom");
        });
        // The trace begins with the throwable's toString, its class name followed by the message.
        assertTrue(log.startsWith("java.lang.RuntimeException: boom"));
        // The toast text is a fixed notice with the whole copied log joined to it.
        assertTrue(ShadowToast.showedToast(
                "<哎呀程序出现了点小问题呢>\n剪贴板里已复制错误日志了噢，请尽快粘贴到酷安网@sample_dev\n\n" + log));

        // Clearing the recorded toasts stops the first crash's toast from satisfying the next
        // check.
        ShadowToast.reset();
        log = crash(() -> {
            throw new OutOfMemoryError("heap");
        });
        assertTrue(log.startsWith("java.lang.OutOfMemoryError: heap"));
        // An OutOfMemoryError gets its own fixed message instead of the notice with the log,
        // though the trace is still copied.
        assertTrue(ShadowToast.showedToast("堆内存溢出，尝试低分辨率图片或低质量图片，程序即将退出"));
    }
}
