/*
 * Handles the two messages of the signature check on the main thread. Message 16 shows a long
 * warning toast and schedules message 17 for 3200 ms later, which is handled by the second case.
 */
package com.quarovan.imgencryption.sitting;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class AboutHandler extends Handler  {
	private About about;
	
	AboutHandler(About about) {
		this.about = about;
	}
	
	@Override
	public final void  handleMessage(Message paramMessage) {
		switch (paramMessage.what) { 
		case 16: 
			Toast.makeText(about.activity, "您可能用了假软件，请从酷安网下载正版，程序即将退出", 
					Toast.LENGTH_LONG).show();
			// about.handler is this same object, so message 17 comes back to this method.
			about.handler.sendEmptyMessageDelayed(17, 3200L);
			break;
		case 17:
			int error = 1 / 0;
			about.finish();
			System.exit(error);
			break;
		}
	}
	
}
