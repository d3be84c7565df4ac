/*
 * Connects the corner-radius bar to MainActivity. A user drag copies the position into roundPx and
 * redraws the preview through updateRoundPreview. Touch start and stop do nothing.
 */
package com.quarovan.imgencryption;

import android.widget.SeekBar;

/**
 * Stores the bar position as roundPx and rounds the preview at that radius.
 */
final class RoundSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private MainActivity activity;

	RoundSeekBarListener(MainActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// fromUser is false for setProgress calls, so moving the bar from code never changes
		// roundPx or triggers a redraw.
		if(fromUser==true){
			// Before an image is loaded, drags are ignored and roundPx keeps its old value.
			if(activity.sourceBitmap!=null){
				activity.roundPx=progress;
				activity.updateRoundPreview(activity.roundPx);
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
