/*
 * Settings screen. onCreate loads every option from the "info" preferences into fields, using
 * defaults derived from the screen size where needed, and marks the saved choices by swapping
 * button images. Separate listener objects change the fields and images directly, then call back
 * into saveSettings, toggleVir, resetSettings and returnToMain. Changes stay in the fields until
 * saveSettings writes all of them, which happens on leaving the screen and on each quality choice.
 * returnToMain saves, starts MainActivity with the resolution level read at start, and finishes
 * this screen.
 */
package com.quarovan.imgencryption.sitting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarovan.imgencryption.ImageUtils;
import com.quarovan.imgencryption.MainActivity;
import com.quarovan.imgencryption.R;

//所有设置界面
public class Sitting extends Activity {
	/**
	 * Display size in pixels, read once in onCreate. The size defaults in onCreate and
	 * resetSettings are derived from it.
	 */
	private int screenHeight;
	private int screenWidth;
	private WindowManager windowManager;

	private SharedPreferences prefs;
	private Editor editor;

	private TextView statusBarView;

	// 声明全局控件
	private ImageView virImage;
	private Button virButton;
	private TextView virSitView;

	/**
	 * Resolution level from 1 to 4, set by the 720/1080/1440/2160 buttons. It is package-private
	 * so SittingClickListener can write it.
	 */
	int picHd;
	/**
	 * The level read when the screen opened. It is sent unchanged to MainActivity as the
	 * "oldPicHD" extra, while picHd itself only goes to preferences.
	 */
	private int oldPicHd;
	private Boolean isVir;
	Boolean isHighQuality;
	private Boolean isOnlyColor;

	private int virResId;

	// 声明组件
	ImageView image720, image1080, image1440, image2160, highQualityImage, lowQualityImage;
	private ImageView backImage;

	/**
	 * These three are written only by resetSettings and are not loaded in onCreate.
	 */
	private String mySong;
	private int picShadeStyle;
	private int picStatShadeStyle;

	// 是否阴影效果
	private Boolean isShadeStatus;
	private Boolean isShadeMain;
	private float radiusSize;

	/**
	 * Stored under the key "isFirst132". resetSettings sets it back to true.
	 */
	private Boolean firstRun;
	private float roundPxSize;
	private int blurImageColor;
	private int mainImgShowHeight;
	private int mainImgShowWidth;
	private int titleHeight;
	private Boolean isMainAspect;
	private Boolean isMainToBlur;

	private Boolean isHideMain;

	// 点击事件
	private OnTouchListener virTouchListener = new VirTouchListener(this);
	private OnClickListener sittingClickListener = new SittingClickListener(this);
	private OnClickListener cleanClickListener;

	public Sitting() {
		// 弹出删除图片对话框的点击事件
		cleanClickListener = new CleanClickListener(this);
	}

	// 监听back键，返回到MainActivity
	@Override
	public void onBackPressed() {
		// Saves and opens MainActivity before the default back handling, which also finishes this
		// activity.
		returnToMain();
		super.onBackPressed();
	}

	// 返回到MainActivity
	final void returnToMain() {
		// 保存设置
		saveSettings();
		Intent intent = new Intent(Sitting.this, MainActivity.class);
		intent.putExtra("oldPicHD", oldPicHd);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置沉浸式状态栏（适用4.4及以上系统）
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitting);

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Worked defaults for a 1080x1920 screen: mainImgShowHeight = 1920/3 = 640,
		// mainImgShowWidth = 1080*67/72 = 1005, titleHeight = 1920*5/128+1 = 76. Integer division
		// truncates each result.
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		screenWidth = windowManager.getDefaultDisplay().getWidth();

		// Every key here must match saveSettings exactly, including the spellings
		// mainImgShowHight and titleHight.
		prefs = getSharedPreferences("info", MODE_PRIVATE);

		// 初始化
		picHd = prefs.getInt("picHD", 1);
		// 保存初始的picHd
		oldPicHd = picHd;

		isVir = prefs.getBoolean("isVir", false);
		isHighQuality = prefs.getBoolean("isHighQuality", true);
		isOnlyColor = prefs.getBoolean("isOnlyColor", false);

		isShadeStatus = prefs.getBoolean("isShadeStatus", true);
		isShadeMain = prefs.getBoolean("isShadeMain", true);
		isMainAspect = prefs.getBoolean("isMainAspect", true);
		isMainToBlur = prefs.getBoolean("isMainToBlur", false);
		isHideMain = prefs.getBoolean("isHideMain", false);

		radiusSize = prefs.getFloat("radiusSize", 22.0F);
		firstRun = prefs.getBoolean("isFirst132", true);
		roundPxSize = prefs.getFloat("roundPxSize", 15.0F);
		blurImageColor = prefs.getInt("blurImageColor", 0xFFF3E2BE);
		mainImgShowHeight = prefs.getInt("mainImgShowHight", screenHeight / 3);
		mainImgShowWidth = prefs.getInt("mainImgShowWidth", screenWidth * 67 / 72);
		titleHeight = prefs.getInt("titleHight", (screenHeight * 5 / 128 + 1));

		// 特效的初始化
		virImage = (ImageView) findViewById(R.id.iv_vir);
		virButton = (Button) findViewById(R.id.btn_vir);
		virButton.setOnTouchListener(virTouchListener);
		virSitView = (TextView) findViewById(R.id.v_vir_sit);

		image720 = (ImageView) findViewById(R.id.iv_720);
		image1080 = (ImageView) findViewById(R.id.iv_1080);
		image1440 = (ImageView) findViewById(R.id.iv_1440);
		image2160 = (ImageView) findViewById(R.id.iv_2160);

		// 是否保持最佳质量
		highQualityImage = (ImageView) findViewById(R.id.iv_high_quality);
		lowQualityImage = (ImageView) findViewById(R.id.iv_low_qualityed);

		backImage = (ImageView) findViewById(R.id.iv_sitting_back);

		// 设置监听事件 返回监听
		image720.setOnClickListener(sittingClickListener);
		image1080.setOnClickListener(sittingClickListener);
		image1440.setOnClickListener(sittingClickListener);
		image2160.setOnClickListener(sittingClickListener);
		highQualityImage.setOnClickListener(sittingClickListener);
		lowQualityImage.setOnClickListener(sittingClickListener);
		backImage.setOnClickListener(sittingClickListener);
		findViewById(R.id.tv_clean).setOnClickListener(cleanClickListener);

		// Only the saved quality button gets its pressed image. The other keeps the image set by
		// the layout.
		if (isHighQuality) {
			highQualityImage.setImageResource(R.drawable.high_quality_down);
		} else {
			lowQualityImage.setImageResource(R.drawable.low_quality_down);
		}

		// 是否高清与按钮样式刷新
		switch (picHd) {
		case 1:
			image720.setImageResource(R.drawable.m720_down);
			break;
		case 2:
			image1080.setImageResource(R.drawable.m1080_down);
			break;
		case 3:
			image1440.setImageResource(R.drawable.m1440_down);
			break;
		case 4:
			image2160.setImageResource(R.drawable.m2160_down);
			break;
		}

		if (isVir) {
			virResId = R.drawable.ss_true;
			// When vir is on, the spacer is a thirteenth of the screen height, for example 1920/13
			// = 147 px. When it is off, the spacer is 1 px.
			virSitView.setHeight(screenHeight / 13);
		} else {
			virResId = R.drawable.ss_false;
			virSitView.setHeight(1);
		}
		
		virImage.setImageResource(virResId);

		statusBarView = (TextView) findViewById(R.id.v_high_sitting);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			statusBarView.setHeight(ImageUtils.getStatusBarHeight(this));
			statusBarView.setVisibility(View.VISIBLE);
		} else {
			statusBarView.setHeight(0);
			statusBarView.setVisibility(View.GONE);
		}
	}

	/**
	 * Flips isVir and the switch image. The new value stays in the field until saveSettings writes
	 * it.
	 */
	public final void toggleVir() {
		if (isVir) {
			virResId = R.drawable.ss_false;
			virImage.setImageResource(virResId);
			isVir = false;
		} else {
			virResId = R.drawable.ss_true;
			virImage.setImageResource(virResId);
			isVir = true;
		}
	}

	// 保存设置
	public final void saveSettings() {
		// All values are written in one commit, but only when external storage reports mounted.
		// Otherwise a toast is shown and nothing is saved.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			editor = prefs.edit();
			editor.putInt("picHD", picHd);
			editor.putBoolean("isVir", isVir);
			editor.putBoolean("isHighQuality", isHighQuality);
			editor.putBoolean("isOnlyColor", isOnlyColor);
			editor.putBoolean("isShadeStatus", isShadeStatus);
			editor.putBoolean("isShadeMain", isShadeMain);
			editor.putBoolean("isFirst132", firstRun);
			editor.putFloat("radiusSize", radiusSize);
			editor.putFloat("roundPxSize", roundPxSize);
			editor.putInt("blurImageColor", blurImageColor);
			editor.putInt("mainImgShowHight", mainImgShowHeight);
			editor.putInt("mainImgShowWidth", mainImgShowWidth);
			editor.putInt("titleHight", titleHeight);
			editor.putBoolean("isMainAspect", isMainAspect);
			editor.putBoolean("isMainToBlur", isMainToBlur);
			editor.putBoolean("isHideMain", isHideMain);

			editor.commit();
		} else {
			Toast.makeText(this, "保存设置不成功，请检查SD卡", Toast.LENGTH_LONG).show();
		}
	}

	// 重置设置
	protected final void resetSettings() {
		picShadeStyle = prefs.getInt("picShadeStyle", 1);
		picStatShadeStyle = prefs.getInt("picStatShadeStyle", 1);

		// 基本设置
		mySong = prefs.getString("my_song", "十里楼台倚翠微，百花深处杜鹃啼。");
		mySong = "十里楼台倚翠微，百花深处杜鹃啼。";// 默认值

		ImageUtils.getTempDir();
		// Restores every field to the same default onCreate would use, recomputing the
		// screen-derived sizes. Only the three extra keys below are written here; the rest reach
		// preferences on the next saveSettings, such as on leaving the screen.
		picHd = 1;
		isVir = false;
		isHighQuality = true;
		isOnlyColor = false;

		// 默认阴影效果显示
		isShadeStatus = true;
		isShadeMain = true;
		radiusSize = 22.0F;
		firstRun = true;

		roundPxSize = 15.0F;

		isMainAspect = true;
		isMainToBlur = false;
		isHideMain = false;

		blurImageColor = 0xFFF3E2BE;
		mainImgShowHeight = screenHeight / 3;
		mainImgShowWidth = screenWidth * 67 / 72;
		titleHeight = screenHeight * 5 / 128 + 1;

		picShadeStyle = 1;
		picStatShadeStyle = 1;

		// 刷新画质和高清
		image720.setImageResource(R.drawable.m720_down);
		image1080.setImageResource(R.drawable.m1080);
		image1440.setImageResource(R.drawable.m1440);
		image2160.setImageResource(R.drawable.m2160);
		lowQualityImage.setImageResource(R.drawable.low_quality);
		highQualityImage.setImageResource(R.drawable.high_quality_down);
		virResId = R.drawable.ss_false;
		virImage.setImageResource(virResId);

		// Writes only the three keys that saveSettings does not handle, under the same
		// external-storage condition.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			editor = prefs.edit();
			editor.putInt("picShadeStyle", picShadeStyle);
			editor.putInt("picStatShadeStyle", picStatShadeStyle);
			editor.putString("my_song", mySong);
			editor.commit();
		} else {
			Toast.makeText(this, "保存设置不成功，请检查SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sets all four resolution buttons to their unselected images. SittingClickListener calls this
	 * before marking the chosen one.
	 */
	protected final void resetQualitySelection() {
		image720.setImageResource(R.drawable.m720);
		image1080.setImageResource(R.drawable.m1080);
		image1440.setImageResource(R.drawable.m1440);
		image2160.setImageResource(R.drawable.m2160);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
