/*
 * Runs shareImage off the UI thread, sending message 7 before it and message 8 after it returns.
 */
package com.quarovan.imgencryption;

final class ShareThread extends Thread {
	private MainTouchListener touchListener;

	ShareThread(MainTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public final void run() {
		touchListener.activity.handler.sendEmptyMessage(7);
		touchListener.activity.shareImage();
		touchListener.activity.handler.sendEmptyMessage(8);
		super.run();
	}
}
