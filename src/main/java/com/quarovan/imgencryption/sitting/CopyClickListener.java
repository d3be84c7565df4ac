/*
 * Puts a fixed plain-text message on the system clipboard, shows a thank-you toast and closes the
 * donate popup through About.dismissPopup.
 */
package com.quarovan.imgencryption.sitting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

final class CopyClickListener implements OnClickListener {
	private About about;

	CopyClickListener(About about) {
		this.about = about;
	}
	
	@Override
	public final void onClick(View v) {
		ClipboardManager clipboardManager = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);

		// "000" is only the clip's label; the second argument is the text that gets pasted.
		ClipData clipData = ClipData.newPlainText("000", "#吱口令#长按复制此条消息，打开支付宝即可添加我为好友XXXXXXXXXX");
		clipboardManager.setPrimaryClip(clipData); 

		Toast.makeText(about.getApplicationContext(), "复制成功，非常感谢~", Toast.LENGTH_LONG).show();

		about.dismissPopup();
	}

}
