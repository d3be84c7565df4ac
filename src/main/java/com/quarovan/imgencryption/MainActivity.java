/*
 * Drives one editing screen built around a preview card whose blur radius, corner rounding, shown
 * width and height, title height and background color are read from the "info" preferences in
 * onCreate and written back by saveSettings on pause and on exit. Seek bars, tabs, color swatches
 * and popups all report to shared listener objects that receive the activity and act on its
 * package-visible fields and static helpers. Picking an image goes through PickOrTakeImageActivity
 * and a crop step, and onActivityResult then starts ImageScrambleThread or BlurCropThread. The
 * finished mainBitmap can be saved as a PNG under Pictures/encryption, shared, or set as the
 * wallpaper.
 */
package com.quarovan.imgencryption;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quarovan.imgencryption.media.MediaScanner;
import com.quarovan.imgencryption.album.PickOrTakeImageActivity;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.quarovan.imgencryption.crop.CropIntentBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends Activity {
    int screenWidth;
    /**
     * Not measured: onCreate sets it to screenWidth * 16 / 9, so a 1080-wide display gives 1920
     * whatever the real height is.
     */
    int screenHeight;
    int defaultSize = 30;
    /**
     * 动态参数变量
     */
    //区域相关的
    int mainImgSizeWidth, mainImgShowWidth;
    /**
     * The Show pair is the preview card size in pixels (defaults 720 by 1280) and sets the seek
     * bar limits; the Size pair is only read from and written back to preferences in this class.
     */
    int mainImgSizeHeight, mainImgShowHeight;
    //图片相关的
    Bitmap smallBitmap;
    /**
     * 重要UI元素
     */
    ImageView ivMain;
    long lastActionTime = 0;
    TextView tvImage, tvParam;
    LinearLayout llImage, llParam;
    private ImageView ivChooseMain, ivChooseJ;
    /**
     * Default is screenHeight * 5 / 128 + 1, so a derived height of 1920 gives 75 + 1 = 76.
     */
    int titleHeight;
    // 底部
    ImageView ivBlur, ivTitleHeight, ivRound, ivMainWidth, ivMainHeight;
    private ImageView ivMColor1, ivMColor2, ivMColor3, ivMColor4, ivMColor5, ivMColor6,
            ivMColor7, ivMColor8, ivMColor9, ivMColor10, ivMColor11, ivMColor12;
    HorizontalScrollView colorScroll;
    TextView tvTab1, tvTab2, tvTab3, tvTab4, tvTab5;
    LinearLayout llControl;
    private ImageView ivTitle;
    /**
     * Built in field initializers, so each listener receives this activity before onCreate has
     * found any views.
     */
    private View.OnTouchListener imageTouchListener = new MainTouchListener(
            this);
    private View.OnTouchListener buttonTouchListener = new MenuTouchListener(
            this);
    /**
     * One instance serves every clickable view, so it has to tell them apart by the view it is
     * given.
     */
    private View.OnClickListener clickListener = new ControlClickListener(this);
    /**
     * Assigned only at the end of onCreate; openAppSettings dereferences it, so that method needs
     * onCreate to have finished.
     */
    Activity activity;
    ColorPicker colorPicker;
    /**
     * Holds blurColor as it was when the color popup opened.
     */
    int colorCache;// 暂存颜色
    EditText etColor, etSong;
    int blurColor;
    private ImageView ivColors;
    /**
     * Boxed and unboxed by saveSettings, so it must be non-null before settings are saved;
     * onCreate and onResume both load it.
     */
    Boolean isFirstPem;
    private WindowManager windowManager;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    ImageView btnSave, btnShare;
    ImageView btnWallpaper;
    Button btnSetting;
    private TextView tvVir;
    TextView tvMySong;
    private RelativeLayout rlDrag;
    // 临时数据改变记录
    float radius;
    /**
     * Preference "picHD" in 1 to 4; it selects hdTargetHeight and is also added to the blur
     * downscale factor.
     */
    int picHd;
    float roundPx;// 圆角
    /**
     * Boxed Boolean; when true buildPreviewCard leaves out the blurred background and shows only
     * blurColor.
     */
    Boolean onlyColor;
    private int picShadeStyle;
    /**
     * Stays 0 when picHd is outside 1 to 4, and then the round seek bar takes its limit from the
     * screen width.
     */
    private int hdTargetHeight;
    String mySong;
    /**
     * The translucent rectangle that createPreview builds before rounding; updateRoundPreview
     * rounds it again, and the width and height updates recycle it.
     */
    Bitmap sourceBitmap;
    /**
     * Chooses ARGB_8888 or RGB_565 for the downscaled blur bitmap and is passed on to corner
     * rounding.
     */
    Boolean highQuality;
    private Boolean hideMain;
    SeekBar blurSeek, titleHeightSeek, roundSeek, mainWidthSeek, mainHeightSeek;
    private TextView tvBlurLess, tvBlurPlus, tvRoundLess, tvRoundPlus;
    private TextView tvMainWidthLess, tvMainWidthPlus, tvTitleHeightLess,
            tvTitleHeightPlus;
    private TextView tvMainHeightLess, tvMainHeightPlus;
    TextView tvBlurShow, tvRoundShow, tvMainWidthShow, tvTitleHeightShow, tvMainHeightShow;
    LinearLayout llBlur, llTitleHeight, llRound, llMainWidth, llMainHeight;
    DrawerLayout drawerLayout;
    PopupWindow popupWaiting, popupSong;
    PopupWindow  popupSdDialog, popupColor, popupColorPick;
    private Button btnSdCancel, btnSdSure;
    private Button btnSongSurePick, btnSongCancelPick;
    private Button btnColorSure, btnColorCancel, btnColorPick;
    private Button btnColorSurePick, btnColorCancelPick, btnDragFinish, btnDragAbout;
    long scrambleStartTime;
    long scrambleEndTime;
    private Boolean isVir;
    Boolean controlsVisible;
    /**
     * False when a picture is picked through pickImage, true through pickImageForCrop, and saved
     * by saveMainPrefs before the picker starts.
     */
    private Boolean mainOrBlur;
    private Boolean mainToBlur;
    private File saveFile;
    Bitmap mainBitmap;// 主图
    Bitmap blurredBitmap;// 模糊图
    Bitmap blurSource;// 模糊背景原图
    double lastClickTime = 0;
    /**
     * cropPath is the "path" extra of the 6709 result and imagePath that of the 67090 result;
     * savePath is the last gallery file name.
     */
    String savePath, cropPath, imagePath;
    private int statShadeStyle;
    Bitmap previewBitmap;
    Boolean isFirst133;
    Handler handler = new MessageHandler(this);// 界面动作遥控器
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    private long mExitTime = 0;

    // 证书签名检测
    public static String getSignatureHash(Context context) {
        // Every failure (package not found, no package info, no signatures) returns the empty
        // string rather than throwing.
        String currentSignature = "";
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // The signatures array is only filled in when GET_SIGNATURES is passed.
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        Signature[] signatures = packageInfo.signatures;
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        // Only the first signer is used; its string form is passed through ImageUtils.md5String
        // and the result returned.
        Signature signature = signatures[0];
        String signStr = signature.toString();
        currentSignature = ImageUtils.md5String(signStr);
        return currentSignature;
    }

    // 先缩小再模糊，结果存入 blurredBitmap
    static void applyBlur(MainActivity activity, Bitmap source) {
        // A radius of exactly 0 skips scaling and blurring and stores the source bitmap itself as
        // blurredBitmap.
        if (activity.radius == 0.0F) {
            activity.blurredBitmap = source;
        } else {
            float scale;
            // The downscale factor grows with the radius up to 10 and is then held at picHd + 10,
            // e.g. radius 5 with picHd 2 gives 7, and radius 22 with picHd 1 gives 11.
            if (activity.radius < 10.0F) {
                scale = activity.radius + activity.picHd;
            } else {
                scale = activity.picHd + 10;
            }
            // Sizes are truncated: with factor 11 a 1080 by 810 source becomes 98 by 73; a side
            // shorter than the factor truncates to 0 and Bitmap.createBitmap throws.
            activity.smallBitmap = Bitmap.createBitmap((int) (source.getWidth() / scale),
                    (int) (source.getHeight() / scale),
                    activity.highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(activity.smallBitmap);
            // Scaling the canvas draws the whole source into the small bitmap, and bitmap
            // filtering smooths that reduction before the cheaper blur on few pixels.
            canvas.scale(1.0F / scale, 1.0F / scale);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(source, 0.0F, 0.0F, paint);
            // The float radius is truncated to int for ImageUtils.blurBitmap, and its result
            // replaces the small bitmap as blurredBitmap.
            activity.smallBitmap = ImageUtils.blurBitmap(activity.smallBitmap, (int) activity.radius, true);
            activity.blurredBitmap = activity.smallBitmap;
        }
    }

    // 按 blurColor 重画预览卡片并显示，在界面线程调用
    static void updateBlurColor(MainActivity activity, PopupWindow window) {
        // The card is rebuilt from the current blurColor, onlyColor and roundPx; the window
        // argument is not read.
        activity.previewBitmap = activity.buildPreviewCard();
        activity.ivMain.setImageBitmap(activity.previewBitmap);
    }

    /**
     * The preview card: the shown size filled with blurColor, the blurred background scaled over
     * it unless onlyColor or there is none, corners rounded by roundPx.
     */
    final Bitmap buildPreviewCard() {
        // Always ARGB_8888 so the fill color keeps its alpha before rounding.
        Bitmap card = Bitmap.createBitmap(mainImgShowWidth, mainImgShowHeight, Bitmap.Config.ARGB_8888);
        card.eraseColor(blurColor);
        if (!onlyColor && blurredBitmap != null) {
            // A null source rectangle stretches the whole blurred bitmap, which applyBlur made
            // small, over the card; the filter flag smooths the enlargement.
            new Canvas(card).drawBitmap(blurredBitmap, null,
                    new Rect(0, 0, mainImgShowWidth, mainImgShowHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return ImageUtils.roundBitmapCorners(card, roundPx, highQuality);
    }

    static void clearColorPopup(MainActivity activity, PopupWindow window) {
        // Only drops the reference; the popup window is not dismissed here.
        activity.popupColor = null;
    }

    private static void removeFile(String fName) {
        // A missing file is ignored, and the result of delete is not checked.
        File file = new File(fName);
        if (file.exists()) {
            file.delete();
        }
    }

    static boolean openSettingsForPermission(MainActivity activity, int requestCode) {
        // Opens the app details screen with request code 12345 and returns whether that screen
        // could be started.
        return activity.openAppSettings(12345);
    }

    // BlurCropThread 解码的模糊背景原图
    static Bitmap getBlurSource(MainActivity activity) {
        return activity.blurSource;
    }

    static void refreshPreview(MainActivity activity) {
        // Each call starts a new thread, so rapid calls can run several of these threads at once
        // on the same activity fields.
        new ImageProcessThread(activity).start();
    }

    // 通知系统重新扫描存储卡
    static void broadcastMediaMounted(MainActivity activity) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_MOUNTED);
        intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
        activity.sendBroadcast(intent);
    }

    static void scanImageFile(MainActivity activity, String path) {
        // The MIME type is looked up from the "png" extension through MimeTypeMap.
        new MediaScanner(activity).scanFiles(new String[]{path},
                new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("png")});
    }

    /**
     * The result comes back to onActivityResult under its request code, which matches none of the
     * crop cases there, so only the 404 branch can react to it.
     */
    final boolean openAppSettings(int requestCode) {

        try {
            // ACTION_APPLICATION_DETAILS_SETTINGS with a "package:" URI opens this app's own
            // system settings page.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    // 切换全屏与控制栏显示
    static void toggleControls(MainActivity activity) {
        // The window attributes are copied, changed and set back, because the fullscreen flag only
        // takes effect through setAttributes.
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        if (activity.controlsVisible) {
            activity.controlsVisible = false;
            activity.llControl.setVisibility(View.GONE);
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attributes);
            // Hidden controls mean fullscreen plus drawing past the screen limits; showing them
            // reverses both flags.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            activity.controlsVisible = true;
            activity.llControl.setVisibility(View.VISIBLE);
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attributes);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    static void applyWallpaper(MainActivity activity) {
        WallpaperManager wallpaperManager = (WallpaperManager) activity.getSystemService(Context.WALLPAPER_SERVICE);
        try {
            // An IOException from the wallpaper service is only logged, so the caller is not told
            // the wallpaper was not set.
            wallpaperManager.setBitmap(activity.mainBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static void saveToGallery(MainActivity activity) {
        // The name has second precision, so two saves within the same second write the same file
        // and the second replaces the first.
        activity.savePath = Environment.getExternalStorageDirectory() + "/Pictures/encryption/image-"
                + DateFormat.format("yyyy-MM-dd-", System.currentTimeMillis())
                + DateFormat.format("HH-mm-ss", System.currentTimeMillis()) + ".png";
        activity.saveBitmap(activity.mainBitmap, activity.savePath);
    }

    private void saveMainPrefs() {
        // Nothing is written unless external storage is mounted, even though preferences are
        // stored internally.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("mainOrBlur", mainOrBlur);
            prefsEditor.putInt("mainImgShowWidth", mainImgShowWidth);
            // commit writes synchronously, so the flag is on disk before the picker activity
            // starts.
            prefsEditor.commit();
        }
    }

    /**
     * Nav bar height is the full display height from getRealMetrics minus the height available to
     * the app, e.g. 1920 minus 1794 gives 126.
     */
    private int getNavigationBarHeight() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display dis = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        int realHeight = 0;
        try {
            // getRealMetrics is called by reflection; any exception, such as the method not
            // existing, is logged and gives 0.
            Class.forName("android.view.Display")
                    .getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(dis, dm);
            realHeight = dm.heightPixels;
            int curHeight = wm.getDefaultDisplay().getHeight();
            return realHeight - curHeight;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Also skipped when external storage is not mounted; keys spelled "Hight" must stay identical
     * to the ones onCreate reads.
     */
    public final void saveSettings() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            prefsEditor = prefs.edit();
            prefsEditor.putFloat("radiusSize", radius);//模糊度
            // The Boolean fields are unboxed here, so each must be non-null, which holds once
            // onCreate has run.
            prefsEditor.putBoolean("isVir", isVir);
            prefsEditor.putFloat("roundPxSize", roundPx);
            prefsEditor.putInt("titleHight", titleHeight);//顶部标题栏高度
            prefsEditor.putBoolean("isOnlyColor", onlyColor);
            prefsEditor.putInt("blurImageColor", blurColor);
            prefsEditor.putInt("mainImgShowHight", mainImgShowHeight);
            prefsEditor.putInt("mainImgShowWidth", mainImgShowWidth);
            prefsEditor.putInt("mainImgSizeWidth", mainImgSizeWidth);
            prefsEditor.putInt("mainImgSizeHight", mainImgSizeHeight);
            prefsEditor.putBoolean("isMainToBlur", mainToBlur);
            prefsEditor.putBoolean("isFirstPem", isFirstPem);
            prefsEditor.putString("my_song", mySong);
            prefsEditor.commit();
        }
    }

    /**
     * Rounds sourceBitmap afresh for each seek step, so it needs the rectangle createPreview makes
     * when hideMain is false; the label shows the truncated value.
     */
    public final void updateRoundPreview(float roundProgress) {
        tvRoundShow.setText("" + (int) roundProgress);
        previewBitmap = ImageUtils.roundBitmapCorners(sourceBitmap, roundProgress, highQuality);
        ivMain.setImageBitmap(previewBitmap);
    }

    /**
     * Updates only the label and preview; mainImgShowWidth itself is not changed here.
     */
    public final void updateMainWidth(int width) {
        tvMainWidthShow.setText("" + width);
        // 先回收中间变量 bitmap占用内存
        if (previewBitmap != null) {
            // The image view still holds the recycled previewBitmap until createPreview sets a new
            // one, so both steps have to run in the same pass on the UI thread.
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        // 删除一些中间文件节约空间
        removeFile(ImageUtils.getHandleBackPath());
        // The new width is paired with the stored shown height.
        createPreview(width, mainImgShowHeight);
    }

    /**
     * With hideMain the preview is a single transparent pixel and sourceBitmap is left as it was;
     * otherwise a rectangle of the given size is filled and rounded by roundPx.
     */
    public final void createPreview(int showWidth, int showHeight) {
        if (hideMain) {
            previewBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
            previewBitmap.eraseColor(0x00000000);
        } else {
            sourceBitmap = Bitmap.createBitmap(showWidth, showHeight, Bitmap.Config.ARGB_4444);
            // ARGB color with alpha 0x66, i.e. a partly transparent black card.
            sourceBitmap.eraseColor(0x66000000);
            previewBitmap = ImageUtils.roundBitmapCorners(sourceBitmap, roundPx, highQuality);
        }
        ivMain.setImageBitmap(previewBitmap);
    }

    /**
     * saveFile is only replaced when external storage is mounted; otherwise the previous file
     * object is written to.
     */
    public final void saveBitmap(Bitmap bitmap, String path) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            saveFile = new File(path);
        }
        FileOutputStream saveFos = null;
        try {
            saveFos = new FileOutputStream(saveFile);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, saveFos);
            saveFos.flush();
            saveFos.close();
        } catch (Exception e) {
            // A failed write is only logged; the caller gets no signal.
            e.printStackTrace();
        } finally {
            try {
                if (saveFos != null) saveFos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like the other preference writers, skipped when external storage is not mounted.
     */
    public final void saveFirstRunFlag() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("isFirst133", isFirst133);
            prefsEditor.commit();
        }
    }

    public final void updateMainHeight(int height) {
        tvMainHeightShow.setText("" + height);
        // The title bar may take only what the card leaves of the derived height, e.g. 1920 - 1280
        // = 640.
        titleHeightSeek.setMax(screenHeight - height);// 调整进度
        // 先回收中间变量 bitmap占用内存
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        // 删除一些中间文件节约空间
        removeFile(ImageUtils.getHandleBackPath());
        // The new height is paired with the stored shown width, and mainImgShowHeight itself is
        // not changed here.
        createPreview(mainImgShowWidth, height);
    }

    protected final void updateIcons() {
        // Restores all five tab icons to their base drawables and their labels to opaque white.
        ivBlur.setImageResource(R.drawable.blur);
        ivTitleHeight.setImageResource(R.drawable.title_hight);
        ivRound.setImageResource(R.drawable.round);
        ivMainWidth.setImageResource(R.drawable.main_width);
        ivMainHeight.setImageResource(R.drawable.main_hight);
        tvTab1.setTextColor(0xffffffff);
        tvTab2.setTextColor(0xffffffff);
        tvTab3.setTextColor(0xffffffff);
        tvTab4.setTextColor(0xffffffff);
        tvTab5.setTextColor(0xffffffff);
    }

    public final void updateTitleHeight(int height) {
        tvTitleHeightShow.setText("" + height);
        // Mirror of updateMainHeight: a title of 76 leaves the card 1920 - 76 - 10 = 1834.
        mainHeightSeek.setMax(screenHeight - height - 10);// 调整进度
    }

    protected final void hideControlPanels() {
        // Hides all five adjustment panels.
        llBlur.setVisibility(View.GONE);
        llRound.setVisibility(View.GONE);
        llTitleHeight.setVisibility(View.GONE);
        llMainWidth.setVisibility(View.GONE);
        llMainHeight.setVisibility(View.GONE);
    }

    protected final void showWaitingPopup() {
        View popupShow = LayoutInflater.from(MainActivity.this).inflate(
                R.layout.pic_waiting, null);
        // Full-screen and focusable, so it covers the activity and takes input while it is shown.
        popupWaiting = new PopupWindow(popupShow,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWaiting.setContentView(popupShow);
        View parent = LayoutInflater.from(MainActivity.this).inflate(
                R.layout.activity_main, null);
        popupWaiting.setBackgroundDrawable(null);
        popupWaiting.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    protected final void showColorPopup() {
        View popupShow = LayoutInflater.from(MainActivity.this).inflate(
                R.layout.popup_color, null);
        // A new popup is built on each call and stored in popupColor; clearColorPopup is what sets
        // the field back to null.
        popupColor = new PopupWindow(popupShow, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                true);
        popupColor.setContentView(popupShow);
        colorPicker = (ColorPicker) popupShow.findViewById(R.id.picker);
        SaturationBar saturationBar = (SaturationBar) popupShow.findViewById(R.id.saturationbar);
        ValueBar valueBar = (ValueBar) popupShow.findViewById(R.id.valuebar);
        btnColorSure = (Button) popupShow.findViewById(R.id.btn_color_sure);
        btnColorCancel = (Button) popupShow.findViewById(R.id.btn_color_cancel);
        btnColorPick = (Button) popupShow.findViewById(R.id.btn_color_pik);
        btnColorSure.setOnClickListener(clickListener);
        btnColorCancel.setOnClickListener(clickListener);
        btnColorPick.setOnClickListener(clickListener);
        //
        colorPicker.addSaturationBar(saturationBar);
        colorPicker.addValueBar(valueBar);
        // The picker's current and old center colors both start at blurColor, and colorCache keeps
        // that starting value.
        colorPicker.setColor(blurColor);
        //
        colorPicker.setOldCenterColor(blurColor);
        colorCache = blurColor;
        // Color changes are reported to a new ImageUtils bound to this activity.
        colorPicker.setOnColorChangedListener(new ImageUtils(this));
        //
        View parent = LayoutInflater.from(MainActivity.this).inflate(
                R.layout.activity_main, null);
        popupColor.setBackgroundDrawable(null);
        popupColor.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    protected final void showSongPopup() {
        View popupShow = LayoutInflater.from(MainActivity.this).inflate(
                R.layout.popup_song_pik, null);
        popupSong = new PopupWindow(popupShow,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupSong.setContentView(popupShow);
        //
        btnSongSurePick = (Button) popupShow.findViewById(R.id.btn_song_sure_pik);
        btnSongCancelPick = (Button) popupShow.findViewById(R.id.btn_song_cancel_pik);
        etSong = (EditText) popupShow.findViewById(R.id.et_song);
        // The field is pre-filled with the current mySong text.
        etSong.setText(mySong);
        btnSongSurePick.setOnClickListener(clickListener);
        btnSongCancelPick.setOnClickListener(clickListener);
        //
        View parent = LayoutInflater.from(MainActivity.this).inflate(
                R.layout.activity_main, null);
        popupSong.setBackgroundDrawable(null);
        popupSong.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    protected final void showColorPickPopup() {
        View popupShow = LayoutInflater.from(MainActivity.this).inflate(
                R.layout.popup_color_pik, null);
        popupColorPick = new PopupWindow(popupShow,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupColorPick.setContentView(popupShow);
        //
        btnColorSurePick = (Button) popupShow.findViewById(R.id.btn_color_sure_pik);
        btnColorCancelPick = (Button) popupShow.findViewById(R.id.btn_color_cancel_pik);
        // Unlike the song popup, the color text field starts empty.
        etColor = (EditText) popupShow.findViewById(R.id.et_color);
        btnColorSurePick.setOnClickListener(clickListener);
        btnColorCancelPick.setOnClickListener(clickListener);
        //
        View parent = LayoutInflater.from(MainActivity.this).inflate(
                R.layout.activity_main, null);
        popupColorPick.setBackgroundDrawable(null);
        popupColorPick.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    protected final void showSdDialog() {
        View popupShow = LayoutInflater.from(MainActivity.this).inflate(
                R.layout.popup_sd_dialog, null);
        // Full-screen like the waiting popup; its two buttons report to the shared click listener.
        popupSdDialog = new PopupWindow(popupShow,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupSdDialog.setContentView(popupShow);
        //
        btnSdCancel = (Button) popupShow.findViewById(R.id.btn_sd_cancel);
        btnSdSure = (Button) popupShow.findViewById(R.id.btn_sd_sure);
        btnSdCancel.setOnClickListener(clickListener);
        btnSdSure.setOnClickListener(clickListener);
        View parent = LayoutInflater.from(MainActivity.this).inflate(
                R.layout.activity_main, null);
        popupSdDialog.setBackgroundDrawable(null);
        popupSdDialog.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    public final void shareImage() {
        // A fixed file in the app's external data folder, so each share overwrites the previous
        // one.
        String sharePath = Environment.getExternalStorageDirectory() + "/Android/data/com.quarovan.imgencryption/.temp/.imageShare.png";
        saveBitmap(mainBitmap, sharePath);
        Uri uri = Uri.fromFile(new File(sharePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.putExtra(Intent.EXTRA_TEXT, "Share successful");
        // NEW_TASK starts the chooser in a separate task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "分享图片"));
    }

    public final void pickImage() {
        // Stored before the picker starts; its result returns under 9162 and leads to the 1:1
        // crop.
        mainOrBlur = false;
        saveMainPrefs();
        Intent intent = new Intent(MainActivity.this, PickOrTakeImageActivity.class);
        startActivityForResult(intent, 9162);
    }

    public final void pickImageForCrop() {
        // Its result returns under 91620 and leads to the 4:3 crop.
        mainOrBlur = true;
        saveMainPrefs();
        Intent intent = new Intent(MainActivity.this, PickOrTakeImageActivity.class);
        startActivityForResult(intent, 91620);
    }

    /**
     * There are two chains. 9162 crops 1:1 into the cache file "cropped" and comes back as 6709 to
     * ImageScrambleThread. 91620 crops 4:3 into "b" and comes back as 67090 to BlurCropThread. A
     * missing "path" extra ends the chain without any message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (resultCode == RESULT_OK && result != null) {
            switch (requestCode) {
                case 9162:
                    Uri srcUri = result.getData();
                    // A fixed cache file name, so every crop overwrites the previous output.
                    Uri destUri = Uri.fromFile(new File(this.getCacheDir(), "cropped"));
                    Intent intent = CropIntentBuilder.of(srcUri, destUri)
                            .withAspect(1, 1)
                            .getIntent(MainActivity.this);
                    this.startActivityForResult(intent, 6709);
                    break;
                case 91620:
                    srcUri = result.getData();
                    destUri = Uri.fromFile(new File(this.getCacheDir(), "b"));
                    intent = CropIntentBuilder.of(srcUri, destUri)
                            .withAspect(4, 3)
                            .getIntent(this);
                    this.startActivityForResult(intent, 67090);
                    break;
                case 67090:
                    // Stored on the activity before BlurCropThread starts.
                    imagePath = result.getStringExtra("path");
                    if (imagePath != null) {
                        new BlurCropThread(this).start();
                    }
                    break;
                case 6709:
                    cropPath = result.getStringExtra("path");
                    if (cropPath != null) {
                        new ImageScrambleThread(this).start();
                    }
                    break;
            }
        } else if (resultCode == 404) {
            // A 404 result must carry a Throwable under "error"; its message is shown as a toast.
            Throwable cause = (Throwable) result.getSerializableExtra("error");
            Toast.makeText(this, cause.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 沉浸式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Window flags are added before super.onCreate and setContentView so the layout is
            // built with the translucent bars.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 初始化文件夹
        File dir = new File(Environment.getExternalStorageDirectory()
                + "/Pictures/encryption");
        // Both the gallery folder and the temp folder are created on every launch if missing.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File dirB = new File(ImageUtils.getTempDir());
        if (!dirB.exists()) {
            dirB.mkdirs();
        }
        // 初始化设置
        prefs = getSharedPreferences("info", Context.MODE_APPEND);
        //
        radius = prefs.getFloat("radiusSize", 22);// 模糊度
        // Defaults: radius 22, picHD 1, corner 42, color 0xffededed.
        picHd = prefs.getInt("picHD", 1);
        isFirst133 = prefs.getBoolean("isFirst133", true);
        highQuality = prefs.getBoolean("isHighQuality", true);
        roundPx = prefs.getFloat("roundPxSize", 42);
        onlyColor = prefs.getBoolean("isOnlyColor", false);
        blurColor = prefs.getInt("blurImageColor", 0xffededed);// 背景颜色
        picShadeStyle = prefs.getInt("picShadeStyle", 1);
        mainImgSizeWidth = prefs.getInt("mainImgSizeWidth", 0);
        mainImgSizeHeight = prefs.getInt("mainImgSizeHight", 0);
        mainToBlur = prefs.getBoolean("isMainToBlur", false);
        isFirstPem = prefs.getBoolean("isFirstPem", true);
        hideMain = prefs.getBoolean("isHideMain", false);
        mySong = prefs.getString("my_song", "秋丛绕舍似陶家，遍绕篱边日渐斜。");
        // 获得屏幕尺寸
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        // The height is derived, not measured; 1080 gives 1920, and the seek bar limits and
        // defaults below use it.
        screenHeight = screenWidth * 16 / 9;
        statShadeStyle = prefs.getInt("picStatShadeStyle", 1);
        // 加载状态控制
        controlsVisible = true;
        Bitmap bmp = null;
        // Values 1 to 8 decode the matching shade image from the class resources; any other value
        // leaves bmp null.
        switch (picShadeStyle) {
            case 1:
                bmp = BitmapFactory
                        .decodeStream(getClass()
                                .getResourceAsStream("/res/drawable/shade_back01.png"));
                break;
            case 2:
                bmp = BitmapFactory
                        .decodeStream(getClass()
                                .getResourceAsStream("/res/drawable/shade_back02.png"));
                break;
            case 3:
                bmp = BitmapFactory
                        .decodeStream(getClass()
                                .getResourceAsStream("/res/drawable/shade_back03.png"));
                break;
            case 4:
                bmp = BitmapFactory
                        .decodeStream(getClass()
                                .getResourceAsStream("/res/drawable/shade_back04.png"));
                break;
            case 5:
                bmp = BitmapFactory
                        .decodeStream(getClass()
                                .getResourceAsStream("/res/drawable/shade_back05.png"));
                break;
            case 6:
                bmp = BitmapFactory
                        .decodeStream(getClass()
                                .getResourceAsStream("/res/drawable/shade_back06.png"));
                break;
            case 7:
                bmp = BitmapFactory
                        .decodeStream(getClass()
                                .getResourceAsStream("/res/drawable/shade_back07.png"));
                break;
            case 8:
                bmp = BitmapFactory
                        .decodeStream(getClass()
                                .getResourceAsStream("/res/drawable/shade_back08.png"));
                break;

        }
        switch (statShadeStyle) {// 阴影效果
            case 1:
                break;

        }
        //
        switch (picHd) {
            // picHd 1 to 4 gives 720, 1080, 1440 or 2160; any other value keeps hdTargetHeight at
            // 0.
            case 1:
                hdTargetHeight = 720;
                break;
            case 2:
                hdTargetHeight = 1080;
                break;
            case 3:
                hdTargetHeight = 1440;
                break;
            case 4:
                hdTargetHeight = 2160;
                break;
        }
        //
        mainImgShowHeight = prefs.getInt("mainImgShowHight", 1280);
        mainImgShowWidth = prefs.getInt("mainImgShowWidth", 720);
        // The title default depends on the derived screen height, so it must be read after that is
        // set.
        titleHeight = prefs.getInt("titleHight", screenHeight * 5 / 128 + 1);
        // 界面初始化
        ivMain = (ImageView) findViewById(R.id.iv_main);
        btnShare = (ImageView) findViewById(R.id.btn_share);
        btnWallpaper = (ImageView) findViewById(R.id.btn_wallpaper);
        btnSetting = (Button) findViewById(R.id.btn_sittinged);
        tvVir = (TextView) findViewById(R.id.v_vir);
        llControl = (LinearLayout) findViewById(R.id.ll_control);
        // 底部按钮
        ivChooseMain = (ImageView) findViewById(R.id.iv_choose_main);
        //
        ivBlur = (ImageView) findViewById(R.id.iv_blur);
        ivRound = (ImageView) findViewById(R.id.iv_round);
        ivTitleHeight = (ImageView) findViewById(R.id.iv_title_hight);
        ivMainWidth = (ImageView) findViewById(R.id.iv_main_width);
        ivMainHeight = (ImageView) findViewById(R.id.iv_main_hight);
        //
        ivBlur.setOnClickListener(clickListener);
        ivRound.setOnClickListener(clickListener);
        ivTitleHeight.setOnClickListener(clickListener);
        ivMainWidth.setOnClickListener(clickListener);
        ivMainHeight.setOnClickListener(clickListener);
        //
        tvImage = (TextView) findViewById(R.id.tv_image);
        tvParam = (TextView) findViewById(R.id.tv_param);
        tvImage.setOnClickListener(clickListener);
        tvParam.setOnClickListener(clickListener);
        llImage = (LinearLayout) findViewById(R.id.ll_image);
        llParam = (LinearLayout) findViewById(R.id.ll_param);
        //
        ivChooseJ = (ImageView) findViewById(R.id.iv_choose_j);
        tvTab1 = (TextView) findViewById(R.id.tp1);
        tvTab2 = (TextView) findViewById(R.id.tp2);
        tvTab3 = (TextView) findViewById(R.id.tp3);
        tvTab4 = (TextView) findViewById(R.id.tp4);
        tvTab5 = (TextView) findViewById(R.id.tp5);
        //
        tvTab1.setOnClickListener(clickListener);
        tvTab2.setOnClickListener(clickListener);
        tvTab3.setOnClickListener(clickListener);
        tvTab4.setOnClickListener(clickListener);
        tvTab5.setOnClickListener(clickListener);
        ivChooseJ.setOnClickListener(clickListener);
        //
        tvBlurShow = (TextView) findViewById(R.id.tv_blur_show);
        btnSave = (ImageView) findViewById(R.id.btn_save);
        //
        blurSeek = (SeekBar) findViewById(R.id.sb_blur);
        blurSeek.setMax(50);
        // Radius is truncated to int for the bar, whose range is 0 to 50.
        blurSeek.setProgress((int) radius);
        blurSeek.setOnSeekBarChangeListener(new BlurSeekBarListener(this));
        //
        titleHeightSeek = (SeekBar) findViewById(R.id.sb_title_hight);
        // With defaults 1920 - 1280 = 640.
        titleHeightSeek.setMax(screenHeight - mainImgShowHeight);
        titleHeightSeek.setProgress(titleHeight);
        titleHeightSeek.setOnSeekBarChangeListener(new TitleHeightSeekBarListener(this));
        //
        roundSeek = (SeekBar) findViewById(R.id.sb_rounded);
        // The limit is half the HD height when the screen is no wider than it, else half the
        // screen width: picHd 1 on a 1080-wide screen gives 540.
        double max = screenWidth <= hdTargetHeight
                ? hdTargetHeight / 2
                : screenWidth / 2;
        roundSeek.setMax((int) max);
        roundSeek.setProgress((int) roundPx);
        roundSeek.setOnSeekBarChangeListener(new RoundSeekBarListener(this));
        //
        mainWidthSeek = (SeekBar) findViewById(R.id.sb_main_width);
        // The bar is offset by 300: its range 0 to screenWidth - 300 stands for widths 300 to
        // screenWidth, so 720 on a 1080 screen is progress 420 of 780.
        mainWidthSeek.setMax(screenWidth - 300);
        mainWidthSeek.setProgress(mainImgShowWidth - 300);
        mainWidthSeek.setOnSeekBarChangeListener(new WidthSeekBarListener(this));
        //
        mainHeightSeek = (SeekBar) findViewById(R.id.sb_main_hight);
        // Offset by 10: progress is height - 10, so 1280 is progress 1270, with the limit 1920 -
        // 76 - 10 = 1834.
        mainHeightSeek.setMax(screenHeight - titleHeight - 10);
        mainHeightSeek.setProgress(mainImgShowHeight - 10);
        mainHeightSeek.setOnSeekBarChangeListener(new HeightSeekBarListener(this));
        //
        tvBlurLess = (TextView) findViewById(R.id.tv_blur_less);
        tvBlurPlus = (TextView) findViewById(R.id.tv_blur_plus);
        tvRoundPlus = (TextView) findViewById(R.id.tv_round_plus);
        tvRoundLess = (TextView) findViewById(R.id.tv_round_less);
        tvMainWidthLess = (TextView) findViewById(R.id.tv_main_width_less);
        tvMainWidthPlus = (TextView) findViewById(R.id.tv_main_width_plus);
        tvTitleHeightLess = (TextView) findViewById(R.id.tv_title_hight_less);
        tvTitleHeightPlus = (TextView) findViewById(R.id.tv_title_hight_plus);
        tvMainHeightLess = (TextView) findViewById(R.id.tv_main_hight_less);
        tvMainHeightPlus = (TextView) findViewById(R.id.tv_main_hight_plus);
        tvRoundShow = (TextView) findViewById(R.id.tv_round_show);
        tvMainWidthShow = (TextView) findViewById(R.id.tv_main_width_show);
        tvTitleHeightShow = (TextView) findViewById(R.id.tv_title_hight_show);
        tvMainHeightShow = (TextView) findViewById(R.id.tv_main_hight_show);
        //
        tvBlurLess.setOnClickListener(clickListener);
        tvBlurPlus.setOnClickListener(clickListener);
        tvRoundPlus.setOnClickListener(clickListener);
        tvRoundLess.setOnClickListener(clickListener);
        tvMainWidthLess.setOnClickListener(clickListener);
        tvMainWidthPlus.setOnClickListener(clickListener);
        tvTitleHeightLess.setOnClickListener(clickListener);
        tvTitleHeightPlus.setOnClickListener(clickListener);
        tvMainHeightLess.setOnClickListener(clickListener);
        tvMainHeightPlus.setOnClickListener(clickListener);
        //
        llBlur = (LinearLayout) findViewById(R.id.ll_blur);
        llTitleHeight = (LinearLayout) findViewById(R.id.ll_title_hight);
        llRound = (LinearLayout) findViewById(R.id.ll_round);
        llMainWidth = (LinearLayout) findViewById(R.id.ll_main_width);
        llMainHeight = (LinearLayout) findViewById(R.id.ll_main_hight);

        btnDragFinish = (Button) findViewById(R.id.drag_finish);
        ivColors = (ImageView) findViewById(R.id.iv_colors);
        ivMColor1 = (ImageView) findViewById(R.id.iv_m_color1);
        ivMColor2 = (ImageView) findViewById(R.id.iv_m_color2);
        ivMColor3 = (ImageView) findViewById(R.id.iv_m_color3);
        ivMColor4 = (ImageView) findViewById(R.id.iv_m_color4);
        ivMColor5 = (ImageView) findViewById(R.id.iv_m_color5);
        ivMColor6 = (ImageView) findViewById(R.id.iv_m_color6);
        ivMColor7 = (ImageView) findViewById(R.id.iv_m_color7);
        ivMColor8 = (ImageView) findViewById(R.id.iv_m_color8);
        ivMColor9 = (ImageView) findViewById(R.id.iv_m_color9);
        ivMColor10 = (ImageView) findViewById(R.id.iv_m_color10);
        ivMColor11 = (ImageView) findViewById(R.id.iv_m_color11);
        ivMColor12 = (ImageView) findViewById(R.id.iv_m_color12);
        colorScroll = (HorizontalScrollView) findViewById(R.id.hs_m_color);
        //
        btnDragAbout = (Button) findViewById(R.id.drag_about);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl);
        ivTitle = (ImageView) findViewById(R.id.iv_title);
        tvMySong = (TextView) findViewById(R.id.tv_my_song);
        rlDrag = (RelativeLayout) findViewById(R.id.rl_drag);
        rlDrag.setOnClickListener(new NoOpClickListener(this));
        //
        tvMySong.setText(mySong);
        //
        tvMySong.setOnClickListener(clickListener);
        ivTitle.setOnClickListener(clickListener);

        //
        isVir = prefs.getBoolean("isVir", false);
        // With isVir the spacer is 1/13 of the derived height (1920 gives 147). Otherwise it takes
        // getNavigationBarHeight's value, which can be 0.
        if (isVir == true) {
            // Its height comes from the derived screen height, not from the real navigation bar.
            tvVir.setHeight(screenHeight / 13);
        } else {
            tvVir.setHeight(getNavigationBarHeight());
        }

        //
        btnShare.setOnTouchListener(imageTouchListener);
        btnWallpaper.setOnTouchListener(imageTouchListener);
        btnSetting.setOnTouchListener(buttonTouchListener);
        btnSave.setOnTouchListener(imageTouchListener);
        //
        btnDragFinish.setOnTouchListener(buttonTouchListener);
        btnDragAbout.setOnTouchListener(buttonTouchListener);
        //
        if (!hideMain) {
            // The choose-main button only gets its touch handling when the main image is not
            // hidden.
            ivChooseMain.setOnTouchListener(imageTouchListener);
        }
        //
        ivMain.setOnTouchListener(imageTouchListener);
        //
        tvBlurShow.setOnClickListener(clickListener);
        tvBlurLess.setOnClickListener(clickListener);
        tvBlurPlus.setOnClickListener(clickListener);
        //
        ivColors.setOnClickListener(clickListener);
        ivMColor1.setOnClickListener(clickListener);
        ivMColor2.setOnClickListener(clickListener);
        ivMColor3.setOnClickListener(clickListener);
        ivMColor4.setOnClickListener(clickListener);
        ivMColor5.setOnClickListener(clickListener);
        ivMColor6.setOnClickListener(clickListener);
        ivMColor7.setOnClickListener(clickListener);
        ivMColor8.setOnClickListener(clickListener);
        ivMColor9.setOnClickListener(clickListener);
        ivMColor10.setOnClickListener(clickListener);
        ivMColor11.setOnClickListener(clickListener);
        ivMColor12.setOnClickListener(clickListener);
        //
        int oldPicHd = getIntent().getIntExtra("oldPicHD", 0);
        // An absent extra reads as 0; only a different earlier picHd rebuilds the preview and
        // calls getTempDir.
        if (oldPicHd != 0 && oldPicHd != picHd) {
            createPreview(mainImgShowWidth, mainImgShowHeight);
            ImageUtils.getTempDir();
        }
        //
        ImageUtils.getStatusBarHeight(MainActivity.this);
        // On first run message 12 is posted to the handler after 1200 ms.
        if (isFirst133) {
            handler.sendEmptyMessageDelayed(12, 1200);
        }
        // Set before the integrity thread starts, which receives the activity only after all views
        // are bound.
        activity = MainActivity.this;
        new IntegrityCheckThread(MainActivity.this).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A second back press within 2000 ms saves settings and exits; otherwise it only shows
            // a toast and restarts the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT)
                        .show();
                mExitTime = System.currentTimeMillis();
            } else {
                saveSettings();
                finish();
                // After finish, System.exit ends the whole process, not only this activity.
                System.exit(0);
            }
            // Returning true consumes every back press, so the default back handling never runs.
            return true;// 拦截事件处理
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Settings are saved each time the activity leaves the foreground, before the framework's
        // own pause work.
        saveSettings();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reloaded on every resume, so a value written to preferences while paused replaces the
        // in-memory flag.
        isFirstPem = prefs.getBoolean("isFirstPem", true);
        super.onResume();
    }
}
