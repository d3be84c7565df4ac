/*
 * Packs a source Uri, an output Uri and an optional aspect into an Intent for CropHActivity. It
 * also holds static helpers for the crop screen: finding the file behind a Uri, reading its EXIF
 * rotation, logging, and running a task on a new thread while a non-cancellable progress dialog
 * shows. The progress job is one Runnable that runs twice: first on the worker to run the task,
 * then posted to the handler to dismiss the dialog.
 */
package com.quarovan.imgencryption.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class CropIntentBuilder {
    private final Uri source;
    private final Uri output;
    /**
     * Both parts stay 0 unless withAspect is called, so the extras then carry 0:0.
     */
    private int aspectX;
    private int aspectY;

    private CropIntentBuilder(Uri source, Uri output) {
        this.source = source;
        this.output = output;
    }

    public static CropIntentBuilder of(Uri source, Uri output) {
        return new CropIntentBuilder(source, output);
    }

    public CropIntentBuilder withAspect(int x, int y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, CropHActivity.class).setData(source)
                .putExtra("aspect_x", aspectX).putExtra("aspect_y", aspectY)
                .putExtra(MediaStore.EXTRA_OUTPUT, output);
    }

    // The picture's file for a file: or content: Uri, else null
    static File resolveUri(Context context, ContentResolver resolver, Uri uri) {
        // A file: Uri maps straight to its path, without checking that the file exists.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // For content: Uris the DATA column is queried; an empty cursor or a null value
                // falls through to return null.
                cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA},
                        null, null, null);
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return new File(cursor.getString(0));
                }
            } catch (RuntimeException e) {
                logError("Cannot resolve " + uri, e);
            } finally {
                // The cursor is closed on every path, including the early return inside the try
                // block.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    static int getRotation(File file) {
        if (file == null) {
            return 0;
        }
        try {
            // A missing tag reads as 0. Only the three plain rotations map to degrees; every other
            // value, mirrored ones included, gives 0.
            int o = new ExifInterface(file.getAbsolutePath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 0);
            return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            // A file whose EXIF can't be read counts as unrotated.
            return 0;
        }
    }

    static void logError(String message, Throwable throwable) {
        Log.e("CropHActivity", message, throwable);
    }

    static void runWithProgress(Activity activity, String title, String message,
                                Runnable task, Handler handler) {
        // The dialog is indeterminate and cannot be cancelled, so the user cannot dismiss it while
        // the task runs.
        ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
        new Thread(new ProgressJob(dialog, task, handler)).start();
    }

    // Runs the task on the worker, then posts itself to dismiss the dialog
    private static class ProgressJob implements Runnable {
        private final ProgressDialog dialog;
        private final Runnable task;
        private final Handler handler;
        /**
         * Set once the task has finished; the next run, on the handler's thread, then only
         * dismisses the dialog.
         */
        private boolean done;

        ProgressJob(ProgressDialog dialog, Runnable task, Handler handler) {
            this.dialog = dialog;
            this.task = task;
            this.handler = handler;
        }

        @Override
        public void run() {
            if (done) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // the activity's window is already gone
                }
                return;
            }
            // The finally block posts the dismissal even when the task throws, and the exception
            // still propagates out of the worker afterwards.
            try {
                task.run();
            } finally {
                done = true;
                handler.post(this);
            }
        }
    }
}
