/*
 * Robolectric tests that drive MainActivity through its real views, popups and dialogs. They pick
 * and crop a picture through the picker and crop activities, then check the scrambled result strip
 * by strip against fixed tables. They also cover saving, sharing, the wallpaper, the blurred
 * background card, the colour and title popups, tabs and drawer, bar limits, and settings kept
 * across starts. Background work is awaited with waitUntil on toasts or fields, and main-looper
 * delays are advanced with idleFor.
 */
package com.quarovan.imgencryption;

import static com.quarovan.imgencryption.TestSupport.assertExits;
import static com.quarovan.imgencryption.TestSupport.tap;
import static com.quarovan.imgencryption.TestSupport.touch;
import static com.quarovan.imgencryption.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import com.quarovan.imgencryption.album.PickOrTakeImageActivity;
import com.quarovan.imgencryption.crop.CropHActivity;
import com.quarovan.imgencryption.sitting.About;
import com.quarovan.imgencryption.sitting.Sitting;
import java.io.File;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    // The scramble's fixed tables: output strip i of a pass holds input strip TABLE[n - 1 - i].
    private static final int[] COLS8 = {2, 5, 1, 3, 0, 7, 4, 6};
    private static final int[] ROWS8 = {5, 1, 4, 2, 6, 3, 0, 7};
    private static final int[] COLS30 = {6, 18, 29, 7, 17, 23, 10, 27, 14, 22, 1, 3, 19, 28, 25, 9,
            21, 15, 11, 2, 8, 16, 24, 12, 20, 4, 0, 26, 13, 5};
    private static final int[] ROWS30 = {4, 16, 8, 20, 27, 11, 23, 28, 17, 9, 13, 0, 12, 24, 3, 29,
            19, 21, 7, 25, 14, 1, 15, 26, 22, 5, 10, 18, 2, 6};

    /**
     * Kept so that a test can pause, stop and destroy the first activity before building another.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        // Called before setup, so the activity's onCreate runs after it.
        TestSupport.mountAndGrant();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /**
     * Maps an output position back to the position one pass took it from: the strip size is size
     * divided by the table length, and the offset within the strip is kept. With size 720 and 30
     * entries, strips are 24 wide; pos 50 is strip 2, offset 2, so it came from TABLE[27] * 24 +
     * 2.
     */
    private static int source(int pos, int size, int[] table) {
        int strip = size / table.length;
        return table[table.length - 1 - pos / strip] * strip + pos % strip;
    }

    /** The picker and the crop screen, as the phone runs them; returns the crop's result. */
    private Intent pickAndCrop(File picture) {
        // The tap on ivMain must have started the picker for a result; the test then plays each
        // screen's part by hand.
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PickOrTakeImageActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is built from the intent main sent, so its onCreate launches ACTION_PICK.
        PickOrTakeImageActivity picker =
                Robolectric.buildActivity(PickOrTakeImageActivity.class, pick.intent).setup().get();
        IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Answers the gallery with a file Uri for the generated picture.
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        assertTrue(picker.isFinishing());
        // Forwards exactly what the picker set, so main receives the result as if it came from the
        // real screen.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());

        // Main is expected to start the crop screen next, in response to the picked image.
        IntentForResult cropRequest = shadowOf(main).getNextStartedActivityForResult();
        CropHActivity crop = Robolectric.buildActivity(CropHActivity.class, cropRequest.intent).setup().get();
        TextView width = crop.findViewById(R.id.tv_crop_width);
        // The width text fills once the crop screen has placed its first frame, which happens
        // after worker and UI-thread steps.
        waitUntil(() -> width.getText().length() > 0);
        crop.findViewById(R.id.btn_done).performClick();
        // Saving happens on a worker, so the test waits for the crop screen to finish.
        waitUntil(crop::isFinishing);
        Intent result = shadowOf(crop).getResultIntent();
        // Hands main the crop screen's own result, which starts main's processing.
        shadowOf(main).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), result);
        return result;
    }

    private void scrambled(int width, int height) throws Exception {
        // Skips both screens by giving main a crop result whose path extra points at a generated
        // PNG.
        File crop = TestSupport.writePng("crop.png", width, height);
        main.onActivityResult(6709, Activity.RESULT_OK, new Intent().putExtra("path", crop.getPath()));
        // The size toast is the sign that processing has ended.
        waitUntil(() -> ShadowToast.showedToast("当前处理图片的尺寸为" + width + "*" + height + " 用了0秒"));
    }

    private Bitmap shown() {
        // The bitmap that ivMain currently shows; this fails with a cast error if the drawable is
        // not a BitmapDrawable.
        return ((BitmapDrawable) main.ivMain.getDrawable()).getBitmap();
    }

    @Test
    public void scramblePicksCropsAndReordersStrips() throws Exception {
        File picture = TestSupport.writePng("pick.png", 400, 300);
        // A down followed by an up on ivMain is what opens the picker.
        touch(main.ivMain, MotionEvent.ACTION_DOWN);
        touch(main.ivMain, MotionEvent.ACTION_UP);
        Intent result = pickAndCrop(picture);
        waitUntil(() -> ShadowToast.showedToast("当前处理图片的尺寸为720*720 用了0秒"));

        Bitmap crop = BitmapFactory.decodeFile(result.getStringExtra("path"));
        // A 400x300 picture comes back from the crop as 720x720.
        assertEquals(720, crop.getWidth());
        assertEquals(720, crop.getHeight());
        Bitmap scrambled = shown();
        // The view shows mainBitmap itself, not a copy of it.
        assertSame(main.mainBitmap, scrambled);
        assertEquals(720, scrambled.getWidth());
        assertEquals(720, scrambled.getHeight());
        // Every 7th column and every 11th row are sampled. Each axis was split first into 8 strips
        // and then into 30, so the check undoes the 30-strip pass first and the 8-strip pass
        // second.
        for (int x = 0; x < 720; x += 7) {
            for (int y = 0; y < 720; y += 11) {
                int sx = source(source(x, 720, COLS30), 720, COLS8);
                int sy = source(source(y, 720, ROWS30), 720, ROWS8);
                assertEquals(crop.getPixel(sx, sy), scrambled.getPixel(x, y));
            }
        }
        // The waiting popup must be closed again once processing has ended.
        assertFalse(main.popupWaiting.isShowing());
    }

    @Test
    public void tooSmallCropIsToldOnTheUiThread() throws Exception {
        // 200x20 is rejected; the test waits for the rejection toast and checks that the waiting
        // popup was closed.
        File small = TestSupport.writePng("small.png", 200, 20);
        main.onActivityResult(6709, Activity.RESULT_OK, new Intent().putExtra("path", small.getPath()));
        waitUntil(() -> ShadowToast.showedToast("图片太小辣，返回重新选择"));
        assertFalse(main.popupWaiting.isShowing());
    }

    @Test
    public void saveWritesPngAndDebouncesAndNeedsAPicture() throws Exception {
        // With no picture, save only shows a toast, and it does so at once on the up event.
        touch(main.btnSave, MotionEvent.ACTION_DOWN);
        touch(main.btnSave, MotionEvent.ACTION_UP);
        assertTrue(ShadowToast.showedToast("先选择图片"));

        scrambled(60, 90);
        // Resets the tap timer so that this tap is not refused as too soon after the earlier one.
        main.lastClickTime = 0;
        touch(main.btnSave, MotionEvent.ACTION_UP);
        waitUntil(() -> ShadowToast.showedToast("已保存到/Pictures/encryption"));
        File saved = new File(main.savePath);
        // The name must be image- followed by six dash-separated groups of digits and then .png.
        assertTrue(saved.getName().matches("image-\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.png"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures/encryption"),
                saved.getParentFile());
        // The saved file must have been handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(main.savePath));
        Bitmap png = BitmapFactory.decodeFile(main.savePath);
        // sameAs compares pixels, so the PNG must hold exactly the bitmap on screen.
        assertTrue(png.sameAs(main.mainBitmap));

        // A second tap straight after the save is refused with the too-fast toast.
        touch(main.btnSave, MotionEvent.ACTION_UP);
        assertTrue(ShadowToast.showedToast("您的动作太快了，休息下吧~"));
    }

    @Test
    public void shareWritesTempFileAndOpensChooser() throws Exception {
        scrambled(60, 90);
        main.lastClickTime = 0;
        touch(main.btnShare, MotionEvent.ACTION_UP);
        // Sharing writes the file before starting the chooser, so the test waits for the chooser
        // to appear.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        File shared = new File(ImageUtils.getTempDir(), ".imageShare.png");
        assertTrue(BitmapFactory.decodeFile(shared.getPath()).sameAs(main.mainBitmap));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose stream is a file Uri for the temp copy.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperReceivesThePicture() throws Exception {
        scrambled(60, 90);
        main.lastClickTime = 0;
        touch(main.btnWallpaper, MotionEvent.ACTION_UP);
        waitUntil(() -> ShadowToast.showedToast("已设置为壁纸"));
        // The shadow keeps the bitmap that was set as the system wallpaper.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(main))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(main.mainBitmap));
    }

    @Test
    public void blurBackgroundAskedOnceThenCroppedBlurredAndAdjusted() throws Exception {
        View chooseBackground = main.findViewById(R.id.iv_choose_main);
        // The first tap on the background picker shows the permission notice; its positive button
        // leads to the app's details settings.
        touch(chooseBackground, MotionEvent.ACTION_UP);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button, so that the settings screen has started before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        // A second tap raises no new notice: the latest dialog is still the first one.
        touch(chooseBackground, MotionEvent.ACTION_UP);
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
        Intent result = pickAndCrop(TestSupport.writePng("back.png", 400, 300));
        Bitmap crop = BitmapFactory.decodeFile(result.getStringExtra("path"));
        // The background crop comes back as 720x540, a 4:3 shape.
        assertEquals(720, crop.getWidth());
        assertEquals(540, crop.getHeight());
        // Waits until the preview card has been built and is the bitmap on screen.
        waitUntil(() -> main.previewBitmap != null && shown() == main.previewBitmap);

        Bitmap card = main.previewBitmap;
        assertEquals(720, card.getWidth());
        assertEquals(1280, card.getHeight());
        // The top-left corner pixel is fully transparent.
        assertEquals(0, card.getPixel(0, 0) >>> 24);
        // The centre is not the plain blur colour, so the blurred picture shows through there.
        assertNotEquals(main.blurColor, card.getPixel(360, 640));
        // blurred: the background is the crop shrunk by picHd + 10 and smoothed
        assertEquals(720 / 11, main.blurredBitmap.getWidth());

        SeekBar blur = main.blurSeek;
        // Simulates a user drag to 5 followed by the release.
        shadowOf(blur).getOnSeekBarChangeListener().onProgressChanged(blur, 5, true);
        shadowOf(blur).getOnSeekBarChangeListener().onStopTrackingTouch(blur);
        assertEquals(5f, main.radius, 0f);
        // The blurred background grows from 65 to 720/6 = 120 pixels wide after the change.
        assertEquals(720 / 6, main.blurredBitmap.getWidth());
        // The card is rebuilt in the background; this waits for a new card to be the one shown.
        waitUntil(() -> shown() != card && shown() == main.previewBitmap);

        main.lastClickTime = 0;
        // Two quick taps on plus raise the radius by only one, from 5 to 6, and the bar follows.
        main.findViewById(R.id.tv_blur_plus).performClick();
        main.findViewById(R.id.tv_blur_plus).performClick();
        assertEquals(6f, main.radius, 0f);
        assertEquals(6, blur.getProgress());
    }

    /** Taps the view on a new main screen and answers the permission notice with that button. */
    private IntentForResult answerNotice(int viewId, int button) {
        // Each call builds a new main screen, so each call gets its own permission notice.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = main.findViewById(viewId);
        // The background picker reacts to the up event; the other views react to clicks.
        if (viewId == R.id.iv_choose_main) {
            touch(view, MotionEvent.ACTION_UP);
        } else {
            view.performClick();
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Answering the notice clears isFirstPem whichever button is used.
        assertFalse(main.isFirstPem);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void permissionNoticeLeadsToSettingsOrPicker() {
        // The positive button opens the app's details settings with request code 12345.
        IntentForResult settings = answerNotice(R.id.iv_choose_j, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(12345, settings.requestCode);
        // The negative button goes straight to the picker, with 9162 for iv_choose_j and 91620 for
        // iv_choose_main.
        IntentForResult pick = answerNotice(R.id.iv_choose_j, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(9162, pick.requestCode);
        pick = answerNotice(R.id.iv_choose_main, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(91620, pick.requestCode);
    }

    @Test
    public void colourWheelCancelRestoresAndHexInputIsChecked() {
        int before = main.blurColor;
        main.findViewById(R.id.iv_colors).performClick();
        assertTrue(main.popupColor.isShowing());
        // The controls panel stays hidden while the colour popup is open.
        assertEquals(View.GONE, main.llControl.getVisibility());
        // With no picture yet, the card's centre shows the wheel's colour as soon as the wheel
        // reports it.
        main.colorPicker.getOnColorChangedListener().onColorChanged(0xff112233);
        assertEquals(0xff112233, shown().getPixel(360, 640));

        // Cancel restores the colour held before the popup opened, both in blurColor and on
        // screen, and shows the controls again.
        main.popupColor.getContentView().findViewById(R.id.btn_color_cancel).performClick();
        assertEquals(before, main.blurColor);
        assertEquals(before, shown().getPixel(360, 640));
        assertEquals(View.VISIBLE, main.llControl.getVisibility());

        main.findViewById(R.id.iv_colors).performClick();
        main.colorPicker.getOnColorChangedListener().onColorChanged(0xff445566);
        main.popupColor.getContentView().findViewById(R.id.btn_color_sure).performClick();
        assertEquals(0xff445566, main.blurColor);
        assertFalse(main.popupColor.isShowing());

        main.findViewById(R.id.iv_colors).performClick();
        main.popupColor.getContentView().findViewById(R.id.btn_color_pik).performClick();
        // Input that is not hex gives an error toast and keeps the popup open.
        main.etColor.setText("zz");
        main.popupColorPick.getContentView().findViewById(R.id.btn_color_sure_pik).performClick();
        assertTrue(ShadowToast.showedToast("字符格式错误"));
        assertTrue(main.popupColorPick.isShowing());
        // Surrounding spaces are trimmed, and six hex digits become an opaque colour that is also
        // stored in colorCache.
        main.etColor.setText(" 3366cc ");
        main.popupColorPick.getContentView().findViewById(R.id.btn_color_sure_pik).performClick();
        assertEquals(0xff3366cc, main.blurColor);
        assertEquals(0xff3366cc, main.colorCache);
        assertFalse(main.popupColorPick.isShowing());
    }

    @Test
    public void cardShapeBarsAndButtonsKeepTheirLimits() {
        // no card yet: round plus and minus are ignored, as the bar is
        main.findViewById(R.id.tv_round_plus).performClick();
        main.findViewById(R.id.tv_round_less).performClick();
        // 42 is the starting roundPx, which neither button changed.
        assertEquals(42f, main.roundPx, 0f);
        assertFalse(main.isFinishing());

        // Plus widens the card from 720 to 721 and moves the width bar to 421, so the bar counts
        // up from 300.
        main.findViewById(R.id.tv_main_width_plus).performClick();
        assertEquals(721, main.mainImgShowWidth);
        assertEquals(421, main.mainWidthSeek.getProgress());
        assertEquals(721, shown().getWidth());
        shadowOf(main.mainWidthSeek).getOnSeekBarChangeListener().onProgressChanged(main.mainWidthSeek, 0, true);
        // Progress 0 gives the minimum width of 300.
        assertEquals(300, shown().getWidth());
        // Minus at 300 stays at 300.
        main.findViewById(R.id.tv_main_width_less).performClick();
        assertEquals(300, main.mainImgShowWidth);
        // At the screen width of 1080, plus goes no further.
        main.mainImgShowWidth = main.screenWidth;
        main.findViewById(R.id.tv_main_width_plus).performClick();
        assertEquals(1080, main.mainImgShowWidth);

        // Once a card exists, round plus changes roundPx and the label, and the corner is cut away
        // to alpha 0.
        main.findViewById(R.id.tv_round_plus).performClick();
        assertEquals(43f, main.roundPx, 0f);
        assertEquals("43", main.tvRoundShow.getText().toString());
        assertEquals(0, shown().getPixel(0, 0) >>> 24);
        // At radius 0 the corner pixel keeps alpha 0x66 instead of being cut away.
        shadowOf(main.roundSeek).getOnSeekBarChangeListener().onProgressChanged(main.roundSeek, 0, true);
        assertEquals(0x66, shown().getPixel(0, 0) >>> 24);

        // Card height 1279 leaves 1920 - 1279 = 641 as the title bar's maximum.
        main.findViewById(R.id.tv_main_hight_less).performClick();
        assertEquals(1279, main.mainImgShowHeight);
        assertEquals(1279, shown().getHeight());
        assertEquals(1920 - 1279, main.titleHeightSeek.getMax());

        // Title height 100 limits the card-height bar to 1920 - 100 - 10 = 1810.
        shadowOf(main.titleHeightSeek).getOnSeekBarChangeListener().onProgressChanged(main.titleHeightSeek, 100, true);
        assertEquals(100, main.titleHeight);
        assertEquals(1920 - 100 - 10, main.mainHeightSeek.getMax());
        // Plus raises the title height by one and keeps the bar in step with it.
        main.findViewById(R.id.tv_title_hight_plus).performClick();
        assertEquals(101, main.titleHeight);
        assertEquals(101, main.titleHeightSeek.getProgress());
        // Minus at 0 stays at 0.
        main.titleHeight = 0;
        main.findViewById(R.id.tv_title_hight_less).performClick();
        assertEquals(0, main.titleHeight);
    }

    @Test
    public void titleTextPopupSetsOrKeepsTheLabel() {
        // The entered text is trimmed when confirmed.
        main.tvMySong.performClick();
        main.etSong.setText("  新标题 ");
        main.popupSong.getContentView().findViewById(R.id.btn_song_sure_pik).performClick();
        assertEquals("新标题", main.tvMySong.getText().toString());
        assertFalse(main.popupSong.isShowing());

        // Cancel keeps the previous label.
        main.tvMySong.performClick();
        main.etSong.setText("不要");
        main.popupSong.getContentView().findViewById(R.id.btn_song_cancel_pik).performClick();
        assertEquals("新标题", main.tvMySong.getText().toString());

        // An empty entry is accepted and clears the label.
        main.tvMySong.performClick();
        main.etSong.setText("");
        main.popupSong.getContentView().findViewById(R.id.btn_song_sure_pik).performClick();
        assertEquals("", main.tvMySong.getText().toString());
    }

    @Test
    public void tabsSwitchPanelsAndDrawerOpensScreens() {
        // Tab 1 shows the title-height panel and switches its icon and its tab text colour.
        main.tvTab1.performClick();
        assertEquals(View.VISIBLE, main.llTitleHeight.getVisibility());
        assertEquals(R.drawable.title_hight_down, shadowOf(main.ivTitleHeight.getDrawable()).getCreatedFromResId());
        assertEquals(0xFFE91E63, main.tvTab1.getCurrentTextColor());
        // Choosing blur hides that panel and resets the icon and the colour.
        main.ivBlur.performClick();
        assertEquals(View.VISIBLE, main.llBlur.getVisibility());
        assertEquals(View.GONE, main.llTitleHeight.getVisibility());
        assertEquals(R.drawable.title_hight, shadowOf(main.ivTitleHeight.getDrawable()).getCreatedFromResId());
        assertEquals(0xffffffff, main.tvTab1.getCurrentTextColor());
        // The param and image tabs show one of their two panels each, hiding the other.
        main.tvParam.performClick();
        assertEquals(View.VISIBLE, main.llParam.getVisibility());
        assertEquals(View.GONE, main.llImage.getVisibility());
        main.tvImage.performClick();
        assertEquals(View.GONE, main.llParam.getVisibility());
        assertEquals(View.VISIBLE, main.llImage.getVisibility());

        main.findViewById(R.id.iv_title).performClick();
        // The drawer opens with an animation; the loop advances the clock 20 ms at a time, up to
        // 400 ms, and drives the scroller until the drawer reports open.
        for (int i = 0; i < 20 && !main.drawerLayout.isDrawerOpen(Gravity.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.drawerLayout.computeScroll();
        }
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));

        tap(main.findViewById(R.id.drag_about));
        assertEquals(About.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The settings item starts Sitting, finishes main, and saves radius as radiusSize in the
        // "info" preferences.
        main.radius = 9;
        tap(main.btnSetting);
        assertEquals(Sitting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(9f, main.getSharedPreferences("info", 0).getFloat("radiusSize", 0), 0f);
        View finish = main.findViewById(R.id.drag_finish);
        assertExits(() -> tap(finish));
    }

    @Test
    public void firstRunNoticeAndSettingsAreKeptAcrossStarts() {
        // The first-run notice appears after a delay, so the clock is advanced by 1.2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // Cancelling hides the notice but leaves isFirst133 true.
        main.popupSdDialog.getContentView().findViewById(R.id.btn_sd_cancel).performClick();
        assertFalse(main.popupSdDialog.isShowing());
        assertTrue(main.getSharedPreferences("info", 0).getBoolean("isFirst133", true));
        main.lastClickTime = 0;
        // Changes made here must still be there after the activity is destroyed.
        main.findViewById(R.id.tv_blur_plus).performClick();
        main.findViewById(R.id.tv_main_hight_less).performClick();
        controller.pause().stop().destroy();

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The radius and card height come back from the saved settings on the next start.
        assertEquals(23f, main.radius, 0f);
        assertEquals(1279, main.mainImgShowHeight);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // Confirming the notice clears isFirst133.
        main.popupSdDialog.getContentView().findViewById(R.id.btn_sd_sure).performClick();
        assertFalse(main.getSharedPreferences("info", 0).getBoolean("isFirst133", true));

        // the clock stays short of the signature check's exit (3.2 s after its warning)
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.handler.hasMessages(12));

        // With the card narrowed to 700, the first back press only warns.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.mainImgShowWidth = 700;
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(ShadowToast.showedToast("再按一次退出"));
        // A second back press exits and saves mainImgShowWidth in the "info" preferences.
        assertExits(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(700, main.getSharedPreferences("info", 0).getInt("mainImgShowWidth", 0));
    }
}
