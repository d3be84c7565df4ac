/*
 * Opens the donate popup through About.showPopup each time the donate text is tapped, building a
 * new popup every time.
 */
package com.quarovan.imgencryption.sitting;

import android.view.View;
import android.view.View.OnClickListener;

final class PopupClickListener implements OnClickListener {
	private About about;

	PopupClickListener(About about) {
		this.about = about;
	}
	
	@Override
	public final void onClick(View v) {
		about.showPopup();
	}

}
