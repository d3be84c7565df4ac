/*
 * Saves the current image off the UI thread, bracketing the save with handler messages 7 and 10.
 */
package com.quarovan.imgencryption;

final class SaveThread extends Thread {
	private MainTouchListener touchListener;

	SaveThread(MainTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public final void run() {
		touchListener.activity.handler.sendEmptyMessage(7);
		// Queued before saving starts, so message 18 arrives 8200 ms after the start whether or
		// not saving has finished.
		touchListener.activity.handler.sendEmptyMessageDelayed(18, 8200);
		MainActivity.saveToGallery(touchListener.activity);
		touchListener.activity.handler.sendEmptyMessage(10);
		super.run();
	}
}
