/*
 * Handles the "go to settings" button of the permission dialog by opening the app settings with
 * request code 12345 and clearing the first-time flag.
 */
package com.quarovan.imgencryption;

import android.content.DialogInterface;

final class PermissionPositiveListener implements DialogInterface.OnClickListener {
	private MainTouchListener touchListener;

	PermissionPositiveListener(MainTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		touchListener.activity.openAppSettings(12345);
		// No image is picked here, so the user must tap the choose button again after returning
		// from settings.
		touchListener.activity.isFirstPem=false;
	}
}
