/*
 * Handles the "ignore" button of the permission dialog by clearing the first-time flag and going
 * straight to image picking for crop.
 */
package com.quarovan.imgencryption;

import android.content.DialogInterface;

final class PermissionNegativeListener implements
		DialogInterface.OnClickListener {
	private MainTouchListener touchListener;

	PermissionNegativeListener(MainTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Clearing the flag first means later taps on the choose button skip the dialog.
		touchListener.activity.isFirstPem=false;
		touchListener.activity.pickImageForCrop();
	}
}
