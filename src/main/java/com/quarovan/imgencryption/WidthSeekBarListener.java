/*
 * Maps the main-width seek bar to mainImgShowWidth with an offset of 300, so progress 0 means
 * width 300 and progress 780 means 1080. Only user drags are applied, so the plus and minus
 * buttons' setProgress calls do not come back through here.
 */
package com.quarovan.imgencryption;

import android.widget.SeekBar;

final class WidthSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private MainActivity activity;

    WidthSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.activity.mainImgShowWidth = progress + 300;
            this.activity.updateMainWidth(this.activity.mainImgShowWidth);
        }
    }
}
