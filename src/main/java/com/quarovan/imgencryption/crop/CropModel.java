/*
 * Pairs a bitmap with its rotation, normalised so negative and large values wrap: -90 gives 270
 * and 450 gives 90. recycle frees the bitmap once and then drops it.
 */
package com.quarovan.imgencryption.crop;

import android.graphics.Bitmap;

class CropModel {
    Bitmap bitmap;
    final int rotation;// 0, 90, 180 or 270

    CropModel(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = (rotation % 360 + 360) % 360;
    }

    void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
