package com.cynovel.xpdumclr.base;

import android.app.Activity;

/**
 * Base of the app's own screens.
 */
public class ULEBaseActivity extends Activity {
}
