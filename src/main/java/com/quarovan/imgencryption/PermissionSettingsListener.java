/*
 * Handles the settings button of the same dialog: it calls openSettingsForPermission with 12345
 * and clears isFirstPem. Unlike the ignore button, it does not start image picking here.
 */
package com.quarovan.imgencryption;

import android.content.DialogInterface;

final class PermissionSettingsListener implements DialogInterface.OnClickListener {
    private ControlClickListener clickListener;

    PermissionSettingsListener(ControlClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity.openSettingsForPermission(this.clickListener.activity, 12345);
        this.clickListener.activity.isFirstPem = false;
    }
}
