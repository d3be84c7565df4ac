/*
 * Runs buildPreviewCard on a worker thread with a handler message on each side of it. The UI
 * thread can therefore act on the first message before the build starts, and it reads
 * previewBitmap only after the field has been assigned.
 */
package com.quarovan.imgencryption;

/**
 * Builds the preview card off the UI thread. Message 5 shows the waiting popup, 13 shows the card.
 */
final class ImageProcessThread extends Thread {
    private MainActivity activity;

    ImageProcessThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.handler.sendEmptyMessage(5);
        activity.previewBitmap = activity.buildPreviewCard();
        activity.handler.sendEmptyMessage(13);
    }
}
