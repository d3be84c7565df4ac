/*
 * A pass-through activity. On first creation it opens the system picker for any image type; when
 * the picker returns, it hands only the picked Uri back to its own caller and finishes.
 */
package com.quarovan.imgencryption.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the system's image picker and returns the picked picture's Uri as data, or cancels.
 */
public class PickOrTakeImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is skipped when restoring saved state, so a recreated activity does not open a
        // second picker while the first is still pending.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel, missing data or a missing Uri all become RESULT_CANCELED, so callers see
        // RESULT_OK only together with a Uri.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            setResult(RESULT_OK, new Intent().setData(data.getData()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
