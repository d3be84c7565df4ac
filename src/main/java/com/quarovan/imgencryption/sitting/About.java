/*
 * Shows the about screen. onCreate makes the window draw behind translucent system bars, sizes a
 * spacer view to the status bar height, and wires the back icon and the donate text to listeners.
 * It then starts a background thread that compares the package signature hash with a fixed string.
 * That thread reads the activity field and posts to handler, so both must exist before start().
 * handler is built with the object and activity is assigned just before the thread starts. The
 * popup made by showPopup is kept in popupWindow, so the listeners and onResume can close it
 * through dismissPopup.
 */
package com.quarovan.imgencryption.sitting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarovan.imgencryption.ImageUtils;
import com.quarovan.imgencryption.R;

//查看APP详情
public class About extends Activity {
	//声明组建组建
	private ImageView backImage;
	private TextView statusBarView;
	private TextView donateView;
	private PopupWindow popupWindow;
	private TextView popupTextView;
	private Button closeButton;
	private Button copyButton;

	/**
	 * Created while the activity is constructed on the main thread, so it uses that thread's
	 * looper. Messages posted from SignatureCheckThread are therefore handled on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new AboutHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 设置沉浸式状态栏（适用4.4及以上系统）
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Added before super.onCreate and setContentView, so the window already lays out under
			// the status and navigation bars when the content is attached.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		backImage = (ImageView) findViewById(R.id.iv_about_back);
		// 点击返回退出Activity
		backImage.setOnClickListener(new FinishClickListener(this));

		statusBarView = (TextView) findViewById(R.id.v_high_about);

		// 4.4及以上的版本
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From 4.4 on, the content draws under the translucent status bar, so this spacer
			// takes the bar's height to push the rest of the layout below it. Below 4.4 it is
			// collapsed.
			statusBarView.setHeight(ImageUtils.getStatusBarHeight(this));
			statusBarView.setVisibility(View.VISIBLE);
		} else {
			statusBarView.setHeight(0);
			statusBarView.setVisibility(View.GONE);
		}
		
		donateView = (TextView) findViewById(R.id.tv_donate);
		donateView.setOnClickListener(new PopupClickListener(this));

		// Read by SignatureCheckThread and AboutHandler, so it must be set before the thread
		// starts two steps later.
		activity = About.this;
		
		SignatureCheckThread checkThread = new SignatureCheckThread(
				this);
		checkThread.start();
		
	}
	Activity activity;

	protected final void showPopup() {
		// Each call inflates a new popup and replaces popupWindow, so only the latest one can be
		// closed by dismissPopup. The last constructor argument (true) makes the popup focusable.
		View view = LayoutInflater.from(this).inflate(R.layout.popup_d, null);
		popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setContentView(view);

		// 详情
		popupTextView = (TextView) view.findViewById(R.id.tv_1);
		popupTextView.setText("如果您非常喜欢本应用,有钱的捧个钱场,没钱的捧个人场,以支持本应用的持续开发，支付前请确保是从酷安网下载的软件");

		// 复制
		copyButton = (Button) view.findViewById(R.id.btn_2);
		copyButton.setOnClickListener(new CopyClickListener(this));

		// 关闭
		closeButton = (Button) view.findViewById(R.id.btn_3);
		closeButton.setOnClickListener(new DismissClickListener(this));

		View aboutView = LayoutInflater.from(this).inflate(R.layout.about, null);

		popupWindow.setBackgroundDrawable(null);
		popupWindow.showAtLocation(aboutView, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * Does nothing if no popup has been shown yet.
	 */
	final void dismissPopup() {
		if (popupWindow != null)
			popupWindow.dismiss();
	}
	
	/**
	 * Asks the package manager for this package's signatures and hashes the toString() text of the
	 * first one with ImageUtils.md5String. It returns an empty string if the package is not found,
	 * the info is null, or there are no signatures.
	 */
	public static String getSignatureHash(Context context) {
		String sig = "";
		String pkgName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
		} catch (NameNotFoundException e) {
			// Couldn't get signature.
			return sig;
		}
		if (null == packageInfo) {
			return sig;
		}
		Signature[] signatures = packageInfo.signatures;
		if (signatures == null || signatures.length == 0) {
			return sig;
		}
		Signature signature = packageInfo.signatures[0];
		sig = ImageUtils.md5String(signature.toString());
		return sig;
	}

	@Override
	protected void onResume() {
		// Closes any popup still open when the activity comes back to the foreground.
		dismissPopup();
		super.onResume();
	}

}
