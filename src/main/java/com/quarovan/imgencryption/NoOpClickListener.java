/*
 * Click listener whose onClick does nothing; the activity passed in is not kept.
 */
package com.quarovan.imgencryption;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    NoOpClickListener(MainActivity activity) {
    }

    public final void onClick(View v) {
    }
}
