/*
 * Off the main thread, compares the package signature hash with a fixed string. On a mismatch it
 * posts message 16 to the About handler, which shows the warning on the UI thread.
 */
package com.quarovan.imgencryption.sitting;

final class SignatureCheckThread extends Thread {
	private About about;
	
	SignatureCheckThread(About about) {
		this.about = about;
	}
	
	@Override
	public final void run() {
		// An empty result from getSignatureHash also fails this comparison and sends message 16.
		if (!About.getSignatureHash(about.activity).equals("72a09caf44205b41cdcafd69b75967d2"))
			about.handler.sendEmptyMessage(16);
		super.run();
	}

}
