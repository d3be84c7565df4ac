/*
 * Finishes the About activity when the back icon is tapped, which removes it from the task.
 */
package com.quarovan.imgencryption.sitting;

import android.view.View;
import android.view.View.OnClickListener;

final class FinishClickListener implements OnClickListener {
	private About about;

	FinishClickListener(About about) {
		this.about = about;
	}

	@Override
	public final void onClick(View v) {
		about.finish();
	}

}
