/*
 * Screen with a back button that closes it. On KitKat and above it lays out under translucent
 * system bars and sizes a spacer to the status bar height.
 */
package com.quarovan.imgencryption;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

public class History extends Activity {
	private ImageView backButton;
	private TextView statusBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flags are added before super.onCreate and setContentView, so they apply when
		// the layout is first built.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(LayoutParams.FLAG_LAYOUT_INSET_DECOR);
			getWindow().addFlags(LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().addFlags(LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);

		backButton = (ImageView) this.findViewById(R.id.iv_history_back);
		backButton.setOnClickListener(new HistoryBackListener(this));

		statusBarView = (TextView) this.findViewById(R.id.v_high_history);
		// Below KitKat the bars are not translucent, so the spacer is collapsed to zero height and
		// GONE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			statusBarView.setHeight(ImageUtils.getStatusBarHeight(this));
			statusBarView.setVisibility(View.VISIBLE);
		}
		else {
			statusBarView.setHeight(0);
			statusBarView.setVisibility(View.GONE);
		}
	}
}
