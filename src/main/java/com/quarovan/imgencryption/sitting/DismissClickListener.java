/*
 * Closes the donate popup when its close button is pressed, by calling About.dismissPopup.
 */
package com.quarovan.imgencryption.sitting;

import android.view.View;
import android.view.View.OnClickListener;

final class DismissClickListener implements OnClickListener {
	private About about;

	DismissClickListener(About about) {
		this.about = about;
	}
	
	@Override
	public final void onClick(View v) {
		about.dismissPopup();
	}

}
