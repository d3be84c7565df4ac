/*
 * Maps the main-height seek bar to mainImgShowHeight with an offset of 10, so progress 0 means
 * height 10 and progress 490 means 500. Only user drags are applied, so the setProgress calls from
 * the plus and minus buttons do not come back through here.
 */
package com.quarovan.imgencryption;

import android.widget.SeekBar;

final class HeightSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private MainActivity activity;

    HeightSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.activity.mainImgShowHeight = progress + 10;
            this.activity.updateMainHeight(this.activity.mainImgShowHeight);
        }
    }
}
