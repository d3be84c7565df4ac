/*
 * Catches any uncaught exception and handles it in order: log it, copy the stack trace to the
 * clipboard, start a toast thread, wait, then kill the process. The toast thread is OomToastThread
 * when the trace starts with the OutOfMemoryError class name, otherwise ErrorLogToastThread. Both
 * threads read context from this singleton, so init must run before the first crash.
 */
package com.quarovan.imgencryption;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * 程序崩溃日志自动收集程序，当程序发生未捕获的异常时保存日志到剪贴板
 *
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	/**
	 * Set by init. Used both for the clipboard and by the toast threads, so it must be non-null
	 * before a crash occurs.
	 */
	Context context;
	
	private CrashHandler(){}

	public static CrashHandler getInstance() {
		return instance;
	}
	public final void init(Context context){
		this.context = context;
		// Registers the shared singleton rather than this, so every caller of init installs the
		// same handler.
		Thread.setDefaultUncaughtExceptionHandler(instance);
	}
	
	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
  	    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        PrintStream printStream = new PrintStream(byteArrayOutputStream);
        ex.printStackTrace(printStream);
        String errorLog = byteArrayOutputStream.toString();
        Log.e("error", errorLog);
        ClipboardManager clipboard=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip=ClipData.newPlainText("errorLog", errorLog);
        clipboard.setPrimaryClip(clip);
        
        // A stack trace begins with the exception's class name. "java.lang.OutOfMemoryError" is
        // exactly 26 characters long (10 + 16), so this is a prefix test.
        if(errorLog.substring(0, 26).equals("java.lang.OutOfMemoryError")) {
        	new OomToastThread(this).start();
        }
        else{
        	new ErrorLogToastThread(this, errorLog).start();
        }
        try {
        	// Gives the toast thread about three seconds to show its message before the process is
        	// killed.
        	Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        Process.killProcess(Process.myPid());
        System.exit(-1);
	}
}
