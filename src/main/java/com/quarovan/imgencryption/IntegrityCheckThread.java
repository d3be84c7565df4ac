/*
 * Compares the hash that getSignatureHash returns for the activity with a fixed string. On a
 * mismatch it posts message 16, whose handler shows a toast and then schedules the exit.
 */
package com.quarovan.imgencryption;

final class IntegrityCheckThread extends Thread {
    private MainActivity activity;

    IntegrityCheckThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!MainActivity.getSignatureHash(this.activity.activity).equals("72a09caf44205b41cdcafd69b75967d2")) {
            this.activity.handler.sendEmptyMessage(16);
        }
        super.run();
    }
}
