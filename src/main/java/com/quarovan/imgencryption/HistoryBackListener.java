/*
 * Click handler that finishes the History activity it was built with.
 */
package com.quarovan.imgencryption;

import android.view.View;

final class HistoryBackListener implements View.OnClickListener {
	private History history;

	HistoryBackListener(History history) {
		this.history = history;
	}

	@Override
	public final void onClick(View v) {
		history.finish();
	}
}
