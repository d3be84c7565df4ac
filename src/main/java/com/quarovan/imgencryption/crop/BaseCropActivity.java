/*
 * An empty subclass of Activity that adds no behaviour of its own.
 */
package com.quarovan.imgencryption.crop;

import android.app.Activity;

public class BaseCropActivity extends Activity {
}
