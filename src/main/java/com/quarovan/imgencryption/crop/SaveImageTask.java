/*
 * Wraps the activity and a bitmap in a Runnable, so that CropHActivity.saveOutput can run on
 * whichever thread executes it.
 */
package com.quarovan.imgencryption.crop;

import android.graphics.Bitmap;

class SaveImageTask implements Runnable {
    private final CropHActivity activity;
    private final Bitmap bitmap;

    SaveImageTask(CropHActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        CropHActivity.saveOutput(activity, bitmap);
    }
}
