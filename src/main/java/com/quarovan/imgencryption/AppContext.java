/*
 * Installs the crash handler as the process-wide default for uncaught exceptions, then keeps this
 * Application in a static field that getAppContext returns.
 */
package com.quarovan.imgencryption;

import android.app.Application;

public class AppContext extends Application {
    private static AppContext instance;

    public static AppContext getAppContext() {
        // Returns null until onCreate has run, because instance is only assigned at its end.
        return instance;
    }

    @Override
    public void onCreate() {
		// The crash handler is installed before super.onCreate, so exceptions thrown during the
		// rest of application start-up are also caught.
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
        super.onCreate();
        instance = this;
    }
}
