/*
 * Writes a frame's width and height, rounded at scale 1, into the crop screen's two text views.
 * CropImageView calls it after each drag step, and LoadImageTask calls it once for the first
 * frame.
 */
package com.quarovan.imgencryption.crop;

import android.graphics.Rect;

public class CropViewListener {
    private final CropHActivity activity;

    CropViewListener(CropHActivity activity) {
        this.activity = activity;
    }

    // UI thread only: shows the frame's size in picture pixels
    void onFrameChanged(CropBounds bounds) {
        Rect rect = bounds.getCropRect(1.0F);
        activity.cropWidthText.setText("" + rect.width());
        activity.cropHeightText.setText("" + rect.height());
    }
}
