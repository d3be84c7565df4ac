/*
 * One listener serves three views, and the view id chooses the branch. The reset entry opens a
 * centred confirmation popup and registers this same object on the popup's two buttons, whose
 * clicks then reach the cancel or confirm branch. popup holds the window from the opening click
 * until a button is pressed. Confirming dismisses it and calls Sitting.resetSettings.
 */
package com.quarovan.imgencryption.sitting;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.quarovan.imgencryption.R;

final class CleanClickListener implements OnClickListener {
	private Sitting sitting;
	private PopupWindow popup;


	CleanClickListener(Sitting sitting) {
		this.sitting = sitting;
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clean: // 恢复默认设置
			View view = LayoutInflater.from(sitting).inflate(R.layout.popup_clean, null);
			popup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, true);
			view.findViewById(R.id.btn_clean_sure).setOnClickListener(this);
			view.findViewById(R.id.btn_clean_cancel).setOnClickListener(this);
			popup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.btn_clean_cancel: // 取消
			// popup was set by the tv_clean branch, and that branch is the only place these
			// buttons get this listener.
			popup.dismiss();
			break;
		case R.id.btn_clean_sure: // 确定
			popup.dismiss();
			sitting.resetSettings();
			break;
		}
	}

}
