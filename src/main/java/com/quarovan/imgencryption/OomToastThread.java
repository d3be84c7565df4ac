/*
 * Shows a fixed out-of-memory notice as a long toast on its own Looper thread, using the crash
 * handler's context.
 */
package com.quarovan.imgencryption;

import android.os.Looper;
import android.widget.Toast;

final class OomToastThread extends Thread {
	private CrashHandler handler;
	OomToastThread(CrashHandler crashHandler) {
		handler = crashHandler;
	}

	@Override
	public final void run() {
		// The Looper is required for Toast on a plain thread. loop() keeps the thread alive until
		// the crash handler kills the process.
		Looper.prepare();
		Toast.makeText(
				handler.context,
				"堆内存溢出，尝试低分辨率图片或低质量图片，程序即将退出",
				Toast.LENGTH_LONG).show();
		
		Looper.loop();
	}
}
