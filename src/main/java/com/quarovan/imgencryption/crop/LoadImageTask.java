/*
 * The frame field tells the two halves of the job apart. While it is null, the call is on the
 * worker and still has to compute the frame. Once it is set, the call is the one posted to
 * uiHandler, and it installs the frame as cropFrame, as the view's only frame, and in the size
 * display.
 */
package com.quarovan.imgencryption.crop;

import android.graphics.Bitmap;
import android.graphics.RectF;

// Runs on a worker to make the first frame, then posts itself to put it on the view
class LoadImageTask implements Runnable {
    private final CropHActivity activity;
    private CropBounds frame;

    LoadImageTask(CropHActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (frame == null) {
            Bitmap bitmap = activity.originalBitmap;
            float pw = bitmap.getWidth(), ph = bitmap.getHeight();
            // The frame starts at 4/5 of each side; with a ratio, the width is cut to fit and the
            // height follows. For a 400x300 picture at 16:9: w = min(320, 240*16/9 ≈ 426.7) = 320,
            // h = 180, centred at (40, 60).
            float w = pw * 4 / 5, h = ph * 4 / 5;
            float aspect = 0;
            // A ratio needs both parts above zero; otherwise aspect stays 0 and the frame is free.
            if (activity.aspectX > 0 && activity.aspectY > 0) {
                aspect = (float) activity.aspectX / activity.aspectY;
                w = Math.min(w, h * aspect);
                h = w / aspect;
            }
            float l = (pw - w) / 2, t = (ph - h) / 2;
            frame = new CropBounds(new RectF(0, 0, pw, ph), new RectF(l, t, l + w, t + h), aspect);
            activity.uiHandler.post(this);
            return;
        }
        activity.cropFrame = frame;
        CropImageView view = activity.cropImageView;
        view.cropFrames.clear();
        view.cropFrames.add(frame);
        view.refresh();
        new CropViewListener(activity).onFrameChanged(frame);
    }
}
