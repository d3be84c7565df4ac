/*
 * Decodes the file at imagePath into blurSource using the activity's quality setting, blurs it
 * through MainActivity.applyBlur, then messages the handler. This runs on a worker thread, and the
 * order matters: applyBlur receives the freshly decoded bitmap, and the message goes out only
 * after both steps finish.
 */
package com.quarovan.imgencryption;

/**
 * Decodes the 4:3 crop as the blur background, blurs it and asks for a new preview (message 9).
 */
final class BlurCropThread extends Thread {
    private MainActivity activity;

    BlurCropThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.blurSource = ImageUtils.decodeFile(activity.imagePath, activity.highQuality);
        MainActivity.applyBlur(activity, activity.blurSource);
        activity.handler.sendEmptyMessage(9);
    }
}
