/*
 * Handles the ignore button of the dialog that ControlClickListener shows before picking. It
 * clears isFirstPem so that dialog is not shown again, then goes straight to pickImage.
 */
package com.quarovan.imgencryption;

import android.content.DialogInterface;

final class PermissionDeclineListener implements DialogInterface.OnClickListener {
    private ControlClickListener clickListener;

    PermissionDeclineListener(ControlClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.clickListener.activity.isFirstPem = false;
        this.clickListener.activity.pickImage();
    }
}
