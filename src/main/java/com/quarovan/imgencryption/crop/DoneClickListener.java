/*
 * Forwards a tap on the done button to the static CropHActivity.onSaveClicked, passing the
 * activity in.
 */
package com.quarovan.imgencryption.crop;

import android.view.View;

class DoneClickListener implements View.OnClickListener {
    private final CropHActivity activity;

    DoneClickListener(CropHActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CropHActivity.onSaveClicked(activity);
    }
}
