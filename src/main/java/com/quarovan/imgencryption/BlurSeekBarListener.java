/*
 * Drives the blur radius from a seek bar. While the user drags, each progress step stores the
 * radius, shows it as a whole number and reblurs the source through applyBlur. Releasing the bar
 * posts message 9, which makes the handler refresh the preview. Both steps are skipped when there
 * is no blur source or onlyColor is set.
 */
package com.quarovan.imgencryption;

import android.widget.SeekBar;

final class BlurSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private MainActivity activity;

    BlurSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (MainActivity.getBlurSource(this.activity) != null && !this.activity.onlyColor) {
            this.activity.handler.sendEmptyMessage(9);
        }
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && MainActivity.getBlurSource(this.activity) != null && !this.activity.onlyColor) {
            this.activity.radius = progress;
            this.activity.tvBlurShow.setText("" + ((int) this.activity.radius));
            MainActivity.applyBlur(this.activity, MainActivity.getBlurSource(this.activity));
        }
    }
}
