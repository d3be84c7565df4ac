/*
 * Runs an image crop screen. It decodes the image named by the launching intent's data URI, pairs
 * it with the image's rotation in a CropModel, and shows it in a CropImageView, with aspect and
 * rotate buttons around it. The output width, bitmap quality, spacer height and the cropChooseSize
 * value come from the private "info" preferences, and cropChooseSize is written back on destroy.
 * onSaveClicked copies the frame's rectangle out of the original bitmap and runs a SaveImageTask
 * with a progress dialog. saveOutput scales a cropped bitmap to the target width, writes it as a
 * PNG, returns the path in the result intent and finishes.
 */
package com.quarovan.imgencryption.crop;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarovan.imgencryption.ImageUtils;
import com.quarovan.imgencryption.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fields without private are package-visible, and the static helpers below take the activity as a
 * parameter and read or set them directly.
 */
public class CropHActivity extends BaseCropActivity {
    ImageView cropFreeIcon;// 自由裁剪
    ImageView cropOneOneIcon;// 1:1裁剪
    ImageView cropThreeTwoIcon;// 3:2裁剪
    ImageView cropFourThreeIcon;
    ImageView cropSixteenNineIcon;
    TextView cropWidthText;// 裁剪宽度显示
    TextView cropHeightText;// 裁剪高度显示
    private LinearLayout cropLayout;
    Bitmap originalBitmap;// 原始位图
    CropImageView cropImageView;// 裁剪图片View
    CropModel cropModel;// 裁剪Model，包含Bitmap和旋转信息
    /**
     * Requested aspect ratio from the extras "aspect_x" and "aspect_y"; both stay 0 when the
     * intent has no extras.
     */
    int aspectX;
    int aspectY;
    /**
     * Current crop frame; onSaveClicked does nothing while it is null.
     */
    CropBounds cropFrame;

    /**
     * Read in onCreate and passed into both CropModel instances built in this class.
     */
    int rotationDegrees;
    private Uri sourceUri;
    // 转动
    private ImageView rotateButton;

    // 设置图片大小
    int targetSize;
    /**
     * Created while the activity is constructed on the main thread, so tasks posted to it run on
     * the main thread.
     */
    final Handler uiHandler = new Handler();

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private TextView virView;

    /**
     * Loaded with default 0 and saved back in onDestroy, but only when external storage is
     * mounted.
     */
    int cropChooseSize;
    Boolean destroyed;

    /**
     * A single listener, built with this activity, serves all five aspect icons and the rotate
     * button.
     */
    private View.OnClickListener clickListener = new AspectClickListener(this);

    Boolean highQuality;
    /**
     * Set when a save starts and cleared only when the save is refused, so a second tap cannot
     * start another save while one runs.
     */
    boolean isCropping;
    boolean isProcessing;
    private int picResolutionLevel;
    private Boolean virEnabled;
    private WindowManager windowManager;
    private int screenWidth;
    private int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The translucent status flag exists only from API 19, so it is cleared only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4版本及以上
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        destroyed = false;
        setContentView(R.layout.crop__activity_crop);

        // The defaults apply until the values have been saved once.
        prefs = getSharedPreferences("info", Context.MODE_PRIVATE);
        // Level 1 is the default, which gives a 720-pixel output width below.
        picResolutionLevel = prefs.getInt("picHD", 1);
        highQuality = prefs.getBoolean("isHighQuality", true);

        virEnabled = prefs.getBoolean("isVir", false);

        cropChooseSize = prefs
                .getInt("cropChooseSize", 0);

        // 获取屏幕尺寸
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Width in pixels; the height is derived from it rather than read from the display.
        screenWidth = display.getWidth();
        // Height of a 16:9 portrait screen of this width, e.g. 1080 * 16 / 9 = 1920.
        screenHeight = screenWidth * 16 / 9;

        try {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();

            // A null data URI skips loading, leaves cropModel null, and the activity finishes
            // further down.
            sourceUri = intent.getData();
            if (extras != null) {
                aspectX = extras.getInt("aspect_x");
                aspectY = extras.getInt("aspect_y");
            }

        } catch (Exception exception) {
            Toast.makeText(getApplicationContext(),
                    "打开图片错误，尝试换个管理器打开图片", Toast.LENGTH_LONG)
                    .show();
            exception.printStackTrace();
        }

        cropLayout = (LinearLayout) findViewById(R.id.ll_crop);

        // 裁剪保存图片大小
        switch (picResolutionLevel) {
            // Maps the stored level to the output width in pixels; any level outside 1 to 4 leaves
            // targetSize at 0.
            case 1:
                targetSize = 720;
                break;
            case 2:
                targetSize = 1080;
                break;
            case 3:
                targetSize = 1440;
                break;
            case 4:
                targetSize = 2160;
                break;
        }

        cropWidthText = (TextView) findViewById(R.id.tv_crop_width);
        cropHeightText = (TextView) findViewById(R.id.tv_crop_hight);

        cropFreeIcon = (ImageView) findViewById(R.id.iv_crop_free);
        cropOneOneIcon = (ImageView) findViewById(R.id.iv_crop_1);
        cropThreeTwoIcon = (ImageView) findViewById(R.id.iv_crop_2);
        cropFourThreeIcon = (ImageView) findViewById(R.id.iv_crop_3);
        cropSixteenNineIcon = (ImageView) findViewById(R.id.iv_crop_4);
        virView = (TextView) findViewById(R.id.v_vir);
        rotateButton = (ImageView) findViewById(R.id.btn_rotate);

        cropFreeIcon.setOnClickListener(this.clickListener);
        cropOneOneIcon.setOnClickListener(this.clickListener);
        cropThreeTwoIcon.setOnClickListener(this.clickListener);
        cropFourThreeIcon.setOnClickListener(this.clickListener);
        cropSixteenNineIcon.setOnClickListener(this.clickListener);
        rotateButton.setOnClickListener(this.clickListener);

        if (virEnabled) {
            // For a 1080-pixel-wide screen this gives 1920 / 13 = 147 pixels; when disabled the
            // spacer is kept at 1 pixel.
            virView.setHeight(screenHeight / 13);
        } else {
            virView.setHeight(1);
        }

        isProcessing = false;
        cropLayout.setVisibility(View.GONE);

        cropImageView = (CropImageView) findViewById(R.id.crop_image);
        // Back-reference so the view can reach this activity's state.
        cropImageView.hostActivity = this;
        cropImageView.setListener(new CropViewListener(this));

        findViewById(R.id.btn_cancel).setOnClickListener(
                new CancelClickListener(this));

        findViewById(R.id.btn_done).setOnClickListener(
                new DoneClickListener(this));

        // 加载图片
        if (sourceUri != null) {

            // Rotation is read first so the CropModel can be built with it right after decoding.
            rotationDegrees = CropIntentBuilder.getRotation(CropIntentBuilder
                    .resolveUri(this, getContentResolver(), sourceUri));

            try {
                originalBitmap = ImageUtils.decodeUri(getApplicationContext(), sourceUri,
                        highQuality);

                cropModel = new CropModel(originalBitmap, rotationDegrees);
            } catch (Exception e) {
                CropIntentBuilder.logError("Error reading image: " + e.getMessage(),
                        e);
                finishWithError(e);
            } catch (OutOfMemoryError e) {
                CropIntentBuilder.logError("OOM reading image: " + e.getMessage(),
                        e);
                finishWithError(e);
            }

        }

        // Both failure paths above leave cropModel null and end here; finishWithError only sets
        // the result, and this call closes the screen.
        if (cropModel == null) {// something went wrong
            this.finish();

        } else {// 首次载入
            showLoadingDialog();
            // Message 1001 reaches messageHandler 780 ms later.
            messageHandler.sendEmptyMessageDelayed(1001, 780L);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when loading failed in onCreate.
        if (cropModel != null) {
            cropModel.recycle();
        }
        destroyed = true;
        // 使用SD卡才存储
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            prefsEditor = prefs.edit();

            // 保存当前选择的裁剪比例
            prefsEditor.putInt("cropChooseSize", cropChooseSize);
            prefsEditor.commit();
        }
    }

    private void finishWithError(Throwable throwable) {
        // The Throwable travels as a Serializable extra under "error", with result code 404.
        setResult(404, new Intent().putExtra("error", throwable));
    }

    /**
     * Field initializers run at construction, so this handler exists before onCreate even though
     * it is declared here. It is sent 1001 after loading starts, 1002 when scaling fails and 1003
     * when saving fails.
     */
    final Handler messageHandler = new CropMessageHandler(
            this);

    final void showLoadingDialog() {
        // Avoids starting the load task once the activity is finishing.
        if (!CropHActivity.this.isFinishing()) {
            cropImageView.setImageModel(this.cropModel,
                    true);
            CropIntentBuilder.runWithProgress(this, null,
                    getResources().getString(R.string.crop__wait),
                    new LoadImageTask(this),
                    this.uiHandler);
        }
    }

    // 将位图以PNG格式保存到指定路径
    static String saveBitmap(Bitmap bitmap, String abPath) {
        File file = new File(abPath);

        FileOutputStream fileoutputstream = null;
        try {
            // PNG is lossless, so the quality argument 100 has no effect. The bitmap is recycled
            // after writing, so callers must not draw it afterwards.
            fileoutputstream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                    fileoutputstream);
            fileoutputstream.flush();// flush写输出流缓存
            fileoutputstream.close();// 关闭流
            bitmap.recycle();
        } catch (Exception exception) {
            // A failed write reaches the caller, which reports it and returns no path.
            throw new RuntimeException(exception);
        } finally {
            try {
                // Closes the stream when compress or flush threw before the close above.
                if (fileoutputstream != null) fileoutputstream.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return abPath;
    }

    // 按目标宽度缩放裁剪结果，保存到临时文件并返回路径
    static void saveOutput(CropHActivity activity, Bitmap bitmap) {
        // The temporary directory is created if missing; a second check catches a failed mkdirs.
        File file = new File(ImageUtils.getTempDir());
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!file.exists()) {
            // Toast needs a Looper on the thread that creates it, so one is prepared here;
            // Looper.loop then keeps this thread processing messages.
            Looper.prepare();
            Toast.makeText(activity.getApplicationContext(),
                    "检查下存储卡有没有正确挂载，确保软件能够获取SD卡根目录+/Android/data/路径",
                    Toast.LENGTH_LONG).show();
            activity.finish();
            Looper.loop();
        } else {
            String savedPath = null;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            double targetWidth = activity.targetSize;
            // Computed in int before widening, so it truncates: a 3000x2000 crop at width 1080
            // gives 2000*1080/3000 = 720, and 1000x333 at 720 gives 239760/1000 = 239.
            double targetHeight = height * activity.targetSize / width;
            Bitmap scaledBitmap;
            try {
                scaledBitmap = ImageUtils.scaleBitmap(bitmap, targetWidth, targetHeight);
            } catch (Exception exception) {
                // When scaling throws, the full original bitmap is written instead.
                scaledBitmap = activity.originalBitmap;
                activity.messageHandler.sendEmptyMessage(1002);
                exception.printStackTrace();
            }
            try {
                // Always writes the same hidden file, so each save replaces the previous one; on
                // failure savedPath stays null.
                savedPath = saveBitmap(scaledBitmap,
                        Environment.getExternalStorageDirectory()
                        + "/Android/data/com.quarovan.imgencryption/.temp/.imagehandlebackh");
            } catch (Exception exception) {
                activity.messageHandler.sendEmptyMessage(1003);
                exception.printStackTrace();
            }
            // RESULT_OK is set even when savedPath is null, so the receiver must check the "path"
            // extra.
            Intent intent = new Intent();
            intent.putExtra("path", savedPath);
            activity.setResult(RESULT_OK, intent);
            // Runs on the main thread with the bitmap that was written.
            activity.uiHandler.post(new SaveFinishedTask(activity, scaledBitmap));
            activity.finish();
        }
    }

    // 按裁剪框从原图截取位图，并在后台保存
    static void onSaveClicked(CropHActivity activity) {
        // Only one save at a time, and only once a crop frame exists.
        if (activity.cropFrame != null && !activity.isCropping) {
            activity.isCropping = true;
            // The crop rectangle is in the original bitmap's pixel coordinates, so its size is the
            // size of the output.
            Rect cropRect = activity.cropFrame.getCropRect(1.0F);
            int width = cropRect.width();
            int height = cropRect.height();
            if (width > 0 && height > 0) {
                // ARGB_8888 keeps alpha at 4 bytes per pixel; RGB_565 drops alpha and uses 2.
                Bitmap bitmap = Bitmap.createBitmap(width, height,
                        activity.highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                Rect destRect = new Rect(0, 0, width, height);
                // Source and destination rectangles have the same size, so pixels are copied 1:1
                // without scaling.
                canvas.drawBitmap(activity.originalBitmap, cropRect, destRect, null);
                if (bitmap != null) {
                    // Shows the cropped result in place of the original and removes the crop
                    // frames from the view.
                    activity.cropImageView.setImageModel(
                            new CropModel(bitmap, activity.rotationDegrees), true);
                    activity.cropImageView.refresh();
                    activity.cropImageView.cropFrames.clear();
                }
                // Without write access nothing is saved and the activity stays open.
                if (ContextCompat.checkSelfPermission(activity.getApplication(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (bitmap != null) {
                        // Saving runs as a SaveImageTask behind a "saving" progress dialog.
                        CropIntentBuilder.runWithProgress(activity, null,
                                activity.getResources().getString(R.string.crop__saving),
                                new SaveImageTask(activity, bitmap), activity.uiHandler);
                    } else {
                        activity.finish();
                    }
                } else {
                    Toast.makeText(activity.getApplicationContext(),
                            "权限获取不了，检查下手机系统设置",
                            Toast.LENGTH_LONG).show();
                    // Cleared so the user can try again after granting permission.
                    activity.isCropping = false;
                }
            } else {
                Toast.makeText(activity.getApplicationContext(),
                        "裁剪框太小辣,返回重新裁剪", Toast.LENGTH_LONG).show();
                // A crop frame with zero width or height is rejected, and isCropping is cleared so
                // the user can adjust it and retry.
                activity.isCropping = false;
            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false keeps the search UI from opening over the crop screen.
        return false;
    }


    /**
     * Resets each of the five aspect icons to its plain drawable; no icon is marked as selected
     * here.
     */
    public final void updateAspectIcons() {
        cropFreeIcon.setImageResource(R.drawable.crop_free);
        cropOneOneIcon.setImageResource(R.drawable.crop_1_1);
        cropThreeTwoIcon.setImageResource(R.drawable.crop_3_2);
        cropFourThreeIcon.setImageResource(R.drawable.crop_4_3);
        cropSixteenNineIcon.setImageResource(R.drawable.crop_16_9);

    }
}
