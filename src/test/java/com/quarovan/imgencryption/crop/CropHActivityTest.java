/*
 * Drives the crop screen the way MainActivity uses it: an intent from CropIntentBuilder with a
 * source, an output file and an aspect ratio. Each test then checks the crop frame, its size
 * labels, the saved result and what MainActivity does with each result code. Every picture starts
 * from the 400 by 300 PNG written in setUp, so expected Rects are in picture pixels. Loading and
 * saving finish asynchronously, so the tests wait with waitUntil instead of moving the looper
 * clock.
 */
package com.quarovan.imgencryption.crop;

import static com.quarovan.imgencryption.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import com.quarovan.imgencryption.ImageUtils;
import com.quarovan.imgencryption.MainActivity;
import com.quarovan.imgencryption.R;
import com.quarovan.imgencryption.TestSupport;
import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CropHActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File picture;

    @Before
    public void setUp() throws Exception {
        TestSupport.mountAndGrant();
        picture = TestSupport.writePng("pick.png", 400, 300);
    }

    /** The crop screen as MainActivity opens it, with its first frame in place. */
    private ActivityController<CropHActivity> open(Uri source, int x, int y) {
        Intent intent = CropIntentBuilder.of(source, Uri.fromFile(new File(context.getCacheDir(), "out")))
                .withAspect(x, y).getIntent(context);
        ActivityController<CropHActivity> controller = Robolectric.buildActivity(CropHActivity.class, intent).setup();
        CropHActivity crop = controller.get();
        // A source that cannot be read ends the activity during setup and no frame ever appears,
        // so waiting would only time out.
        if (!crop.isFinishing()) {
            waitUntil(() -> crop.cropFrame != null);
        }
        return controller;
    }

    private static void touch(CropHActivity crop, int action, float pictureX, float pictureY) {
        float[] point = {pictureX, pictureY};
        // The matrix turns picture pixels into view coordinates, so callers aim at points of the
        // picture such as a frame corner.
        crop.cropImageView.getImageMatrix().mapPoints(point);
        crop.cropImageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, point[0], point[1], 0));
    }

    private static String label(CropHActivity crop) {
        return crop.cropWidthText.getText() + "x" + crop.cropHeightText.getText();
    }

    @Test
    public void cropsTheFrameAndScalesItToTheChosenWidth() {
        CropHActivity crop = open(Uri.fromFile(picture), 1, 1).get();
        // A 1:1 frame on 400 by 300 is expected as a centred 240 square: 240 is 0.8 of 300, (400 -
        // 240) / 2 = 80 and (300 - 240) / 2 = 30.
        assertEquals(new Rect(80, 30, 320, 270), crop.cropFrame.getCropRect(1.0F));
        assertEquals("240x240", label(crop));

        // Dragging from inside the frame by (-20, -10) moves it whole: 80 - 20 = 60, 30 - 10 = 20,
        // 320 - 20 = 300, 270 - 10 = 260.
        touch(crop, MotionEvent.ACTION_DOWN, 200, 150);
        touch(crop, MotionEvent.ACTION_MOVE, 180, 140);
        touch(crop, MotionEvent.ACTION_UP, 180, 140);
        assertEquals(new Rect(60, 20, 300, 260), crop.cropFrame.getCropRect(1.0F));
        // Starting on the bottom-right corner (300, 260) resizes instead: the corner goes to (250,
        // 210) while the top-left stays, giving 190 by 190 with the 1:1 ratio kept.
        touch(crop, MotionEvent.ACTION_DOWN, 300, 260);
        touch(crop, MotionEvent.ACTION_MOVE, 250, 210);
        touch(crop, MotionEvent.ACTION_UP, 250, 210);
        Rect frame = crop.cropFrame.getCropRect(1.0F);
        assertEquals(new Rect(60, 20, 250, 210), frame);
        assertEquals("190x190", label(crop));

        crop.findViewById(R.id.btn_done).performClick();
        waitUntil(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("path");
        assertEquals(ImageUtils.getHandleBackPath(), path);
        Bitmap source = BitmapFactory.decodeFile(picture.getPath());
        // With no picHD stored the output is 720 wide, so the 190 square is expected scaled to 720
        // by 720 and compared pixel for pixel.
        Bitmap expected = Bitmap.createScaledBitmap(
                Bitmap.createBitmap(source, 60, 20, 190, 190), 720, 720, true);
        assertTrue(BitmapFactory.decodeFile(path).sameAs(expected));

        // picHD 2 with a 4:3 frame is expected to give 1080 by 810, since 1080 * 3 / 4 = 810.
        context.getSharedPreferences("info", 0).edit().putInt("picHD", 2).commit();
        crop = open(Uri.fromFile(picture), 4, 3).get();
        assertEquals(new Rect(40, 30, 360, 270), crop.cropFrame.getCropRect(1.0F));
        crop.findViewById(R.id.btn_done).performClick();
        waitUntil(crop::isFinishing);
        Bitmap wide = BitmapFactory.decodeFile(ImageUtils.getHandleBackPath());
        assertEquals(1080, wide.getWidth());
        assertEquals(810, wide.getHeight());
    }

    @Test
    public void aspectIconsGiveTheirFramesAndRotateTurnsThePicture() {
        ActivityController<CropHActivity> controller = open(Uri.fromFile(picture), 1, 1);
        CropHActivity crop = controller.get();
        View bar = crop.findViewById(R.id.ll_crop);
        assertEquals(View.GONE, bar.getVisibility());
        // The aspect bar starts hidden and is shown only after the looper clock has moved 780 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(780));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(R.drawable.crop_1_1_down, shadowOf(crop.cropOneOneIcon.getDrawable()).getCreatedFromResId());

        int[] ids = {R.id.iv_crop_free, R.id.iv_crop_1, R.id.iv_crop_2, R.id.iv_crop_3, R.id.iv_crop_4};
        // Expected frames in icon order are 320x240, 240x240, 320x214, 320x240 and 320x180, each
        // centred in the picture, e.g. (300 - 180) / 2 = 60.
        Rect[] frames = {new Rect(40, 30, 360, 270), new Rect(80, 30, 320, 270),
                new Rect(40, 43, 360, 257), new Rect(40, 30, 360, 270), new Rect(40, 60, 360, 240)};
        for (int i = 0; i < ids.length; i++) {
            crop.findViewById(ids[i]).performClick();
            // The frame is replaced asynchronously, so the test waits until the label is filled
            // and the new frame is one of the view's frames; cropChooseSize then equals the icon's
            // index.
            waitUntil(() -> crop.cropWidthText.getText().length() > 0 && crop.cropFrame != null
                    && crop.cropImageView.cropFrames.contains(crop.cropFrame));
            assertEquals(frames[i], crop.cropFrame.getCropRect(1.0F));
            assertEquals(i, crop.cropChooseSize);
        }
        assertEquals(R.drawable.crop_16_9_down, shadowOf(crop.cropSixteenNineIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.crop_1_1, shadowOf(crop.cropOneOneIcon.getDrawable()).getCreatedFromResId());

        // Rotating by 90 turns the landscape picture upright: the shown rectangle becomes 3 wide
        // for every 4 high, and the picture's own top-left corner lands on the shown right edge, a
        // clockwise turn.
        crop.findViewById(R.id.btn_rotate).performClick();
        waitUntil(() -> crop.cropImageView.cropFrames.contains(crop.cropFrame));
        assertEquals(90, crop.rotationDegrees);
        RectF shown = new RectF(0, 0, 400, 300);
        crop.cropImageView.getImageMatrix().mapRect(shown);
        assertEquals(4f / 3f, shown.height() / shown.width(), 0.01f);
        Matrix matrix = crop.cropImageView.getImageMatrix();
        float[] corner = {0, 0};
        matrix.mapPoints(corner);
        assertEquals(shown.right, corner[0], 0.5f);

        // Destroying the activity stores the last chosen aspect, here 4, under cropChooseSize in
        // the info preferences.
        controller.pause().stop().destroy();
        assertEquals(4, context.getSharedPreferences("info", 0).getInt("cropChooseSize", 0));
    }

    @Test
    public void cancelGivesCanceledAndMainKeepsItsPicture() {
        CropHActivity crop = open(Uri.fromFile(picture), 1, 1).get();
        crop.findViewById(R.id.btn_cancel).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the main picture starts the picker; a canceled result from it must not start any
        // further activity.
        TestSupport.tap(main.findViewById(R.id.iv_main));
        Intent pick = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void unreadablePictureMissingPermissionOrFailedWriteIsReported() throws Exception {
        CropHActivity crop = open(Uri.fromFile(new File(context.getCacheDir(), "gone.png")), 1, 1).get();
        assertTrue(crop.isFinishing());
        // A missing file ends the activity at once with result code 404 and the exception under
        // the error extra, which is kept for MainActivity below.
        assertEquals(404, shadowOf(crop).getResultCode());
        Throwable missing = (Throwable) shadowOf(crop).getResultIntent().getSerializableExtra("error");

        File text = new File(context.getCacheDir(), "note.png");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("not a picture");
        }
        crop = open(Uri.fromFile(text), 1, 1).get();
        assertTrue(crop.isFinishing());
        assertEquals(404, shadowOf(crop).getResultCode());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.tap(main.findViewById(R.id.iv_main));
        Intent pick = shadowOf(main).getNextStartedActivity();
        // MainActivity answers a 404 result by showing the exception's message as a toast.
        shadowOf(main).receiveResult(pick, 404, new Intent().putExtra("error", missing));
        assertTrue(ShadowToast.showedToast(missing.getMessage()));

        // Without write permission Done only shows a toast and keeps the screen open; after
        // granting it, Done saves and returns the path.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        crop = open(Uri.fromFile(picture), 1, 1).get();
        crop.findViewById(R.id.btn_done).performClick();
        assertTrue(ShadowToast.showedToast("权限获取不了，检查下手机系统设置"));
        assertFalse(crop.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        crop.findViewById(R.id.btn_done).performClick();
        waitUntil(crop::isFinishing);
        assertEquals(ImageUtils.getHandleBackPath(), shadowOf(crop).getResultIntent().getStringExtra("path"));

        new File(ImageUtils.getHandleBackPath()).delete();
        // A directory with the output file's name makes the save fail, so the result carries no
        // path and the second toast string is shown.
        new File(ImageUtils.getHandleBackPath()).mkdirs();
        crop = open(Uri.fromFile(picture), 1, 1).get();
        crop.findViewById(R.id.btn_done).performClick();
        waitUntil(crop::isFinishing);
        // One more idle delivers anything still queued on the main looper before the result and
        // toast are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(crop).getResultIntent().getStringExtra("path"));
        assertTrue(ShadowToast.showedToast("保存失败，请检查存储卡"));
    }
}
