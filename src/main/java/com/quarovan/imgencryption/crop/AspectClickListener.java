/*
 * Handles the crop screen's aspect icons and its rotate button. An icon tap finds the view's index
 * among the icons, highlights it through select, and copies that index's ratio and index into
 * aspectX, aspectY and cropChooseSize. Rotate advances rotationDegrees by 90 and rebuilds
 * cropModel from originalBitmap. Both paths end in showLoadingDialog.
 */
package com.quarovan.imgencryption.crop;

import android.view.View;
import android.widget.ImageView;

import com.quarovan.imgencryption.R;

// Aspect icons in order: free, 1:1, 3:2, 4:3, 16:9; and the rotate button
class AspectClickListener implements View.OnClickListener {
    /**
     * X[i]:Y[i] is the ratio for icon i; index 0 holds 0:0 for the free icon.
     */
    private static final int[] X = {0, 1, 3, 4, 16};
    private static final int[] Y = {0, 1, 2, 3, 9};
    private static final int[] SELECTED = {R.drawable.crop_free_down, R.drawable.crop_1_1_down,
            R.drawable.crop_3_2_down, R.drawable.crop_4_3_down, R.drawable.crop_16_9_down};
    private final CropHActivity activity;

    AspectClickListener(CropHActivity activity) {
        this.activity = activity;
    }

    private static ImageView[] icons(CropHActivity a) {
        return new ImageView[]{a.cropFreeIcon, a.cropOneOneIcon, a.cropThreeTwoIcon,
                a.cropFourThreeIcon, a.cropSixteenNineIcon};
    }

    // Index of the icon for aspect x:y, 0 (free) when none matches
    static int indexOf(int x, int y) {
        int i = 4;
        // Cross-multiplying matches equal ratios at any scale: 8:6 matches 4:3 at i=3, since 8*3
        // == 6*4. Index 0 is never tested, so a ratio such as 5:4 falls through to free.
        while (i > 0 && x * Y[i] != y * X[i]) {
            i--;
        }
        return i;
    }

    static void select(CropHActivity a, int index) {
        // The selected drawable is set after updateAspectIcons, so it is the last drawable applied
        // to that icon.
        a.updateAspectIcons();
        icons(a)[index].setImageResource(SELECTED[index]);
    }

    @Override
    public void onClick(View view) {
        CropHActivity a = activity;
        if (view.getId() == R.id.btn_rotate) {
            // The modulo keeps the angle in 0..270; 270 + 90 wraps to 0.
            a.rotationDegrees = (a.rotationDegrees + 90) % 360;
            // The new model always starts from originalBitmap, so rotations never compound on an
            // already rotated copy.
            a.cropModel = new CropModel(a.originalBitmap, a.rotationDegrees);
        } else {
            ImageView[] icons = icons(a);
            int i = 0;
            // The search stops at 4, so any view not among the first four is treated as index 4
            // (16:9) without being compared.
            while (i < 4 && icons[i] != view) {
                i++;
            }
            select(a, i);
            a.aspectX = X[i];
            a.aspectY = Y[i];
            a.cropChooseSize = i;
        }
        a.showLoadingDialog();
    }
}
