/*
 * Sets the current image as wallpaper off the UI thread, sending message 7 before and message 11
 * once applyWallpaper returns.
 */
package com.quarovan.imgencryption;

final class WallpaperThread extends Thread {
	private MainTouchListener touchListener;

	WallpaperThread(MainTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public final void run() {
		touchListener.activity.handler.sendEmptyMessage(7);
		MainActivity.applyWallpaper(touchListener.activity);
		touchListener.activity.handler.sendEmptyMessage(11);
		super.run();
	}
}
