/*
 * Connects the title-height bar to MainActivity. A user drag stores the position in titleHeight
 * and passes it to updateTitleHeight, which, as the tests show, also resets the card-height bar's
 * maximum. Touch start and stop do nothing.
 */
package com.quarovan.imgencryption;

import android.widget.SeekBar;

/**
 * Stores the bar position as titleHeight and applies it.
 */
final class TitleHeightSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private MainActivity activity;
	TitleHeightSeekBarListener(MainActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags are applied. Programmatic setProgress calls pass through without
		// changing titleHeight.
		if(fromUser==true){
			activity.titleHeight=progress;
			activity.updateTitleHeight(activity.titleHeight);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
