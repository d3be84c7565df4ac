/*
 * Closes the crop screen without a result. RESULT_CANCELED is set before finish, so the caller's
 * onActivityResult receives a cancel.
 */
package com.quarovan.imgencryption.crop;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    private final CropHActivity activity;

    CancelClickListener(CropHActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
