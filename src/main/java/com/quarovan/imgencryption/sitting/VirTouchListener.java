/*
 * Gives the vir row pressed feedback and toggles it on release. ACTION_DOWN sets the pressed
 * colour, while ACTION_UP restores the normal colour and calls Sitting.toggleVir for btn_vir.
 * ACTION_CANCEL restores the colour without toggling.
 */
package com.quarovan.imgencryption.sitting;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.quarovan.imgencryption.R;

final class VirTouchListener implements OnTouchListener {
	private Sitting sitting;

	VirTouchListener(Sitting sitting) {
		this.sitting = sitting;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 改变背景颜色
			switch (v.getId()) {
			case R.id.btn_vir:
				break;
			}
			v.setBackgroundColor(sitting.getResources().getColor(R.color.item_pressed_color));
			break;
		case MotionEvent.ACTION_UP:
			// 点击事件
			switch (v.getId()) {
			case R.id.btn_vir:
				sitting.toggleVir();
				break;
			}
			v.setBackgroundColor(sitting.getResources().getColor(R.color.sitting_item_color));
			break;
		// Sent when the gesture is taken away, for example when the finger moves out. Only the
		// colour is restored, so vir is not toggled.
		case MotionEvent.ACTION_CANCEL:
			// 当手指移动到view外面，会cancel
			v.setBackgroundColor(sitting.getResources().getColor(R.color.sitting_item_color));
			return false;
		}
		// Returning true on ACTION_DOWN makes the view keep sending this gesture's events, so the
		// UP or CANCEL event reaches this method.
		return true;
	}

}
