/*
 * Shows the full crash log as a long toast from its own thread, using the context held by the
 * crash handler.
 */
package com.quarovan.imgencryption;

import android.os.Looper;
import android.widget.Toast;

final class ErrorLogToastThread extends Thread {
	private final String errorLog;
	private CrashHandler handler;

	ErrorLogToastThread(CrashHandler crashHandler, String log) {
		handler = crashHandler;
		errorLog = log;
	}

	@Override
	public final void run() {
		// Toast needs a Looper on the calling thread. loop() then blocks and keeps this thread
		// alive until the process is killed.
		Looper.prepare();
		Toast.makeText(
				handler.context,
				"<哎呀程序出现了点小问题呢>\n剪贴板里已复制错误日志了噢，请尽快粘贴到酷安网@sample_dev\n\n"
						+ errorLog, Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
