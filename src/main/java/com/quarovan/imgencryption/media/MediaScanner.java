/*
 * A thin wrapper over MediaScannerConnection.scanFile. It passes no completion callback, so
 * callers are never told when scanning ends; paths and mimeTypes go through unchanged.
 */
package com.quarovan.imgencryption.media;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Hands saved files to the system's media scanner, so they show in the gallery.
 */
public final class MediaScanner {
    private Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    public final void scanFiles(String[] paths, String[] mimeTypes) {
        MediaScannerConnection.scanFile(context, paths, mimeTypes, null);
    }
}
