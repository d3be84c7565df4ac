/*
 * Clears the crop view and its frames before recycling the bitmap, so the view is never left
 * holding a recycled bitmap. A null or already recycled bitmap is skipped.
 */
package com.quarovan.imgencryption.crop;

import android.graphics.Bitmap;

class SaveFinishedTask implements Runnable {
    private final CropHActivity activity;
    private final Bitmap bitmap;

    SaveFinishedTask(CropHActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        activity.cropImageView.setImageModel(null, true);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
