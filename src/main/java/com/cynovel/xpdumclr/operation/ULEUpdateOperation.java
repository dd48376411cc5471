/*
 * Saves a non-empty url field in default shared preferences under ULEConstants.ULEUpdateKey,
 * replacing any earlier value; commit writes synchronously. An empty or missing url changes
 * nothing.
 */
package com.cynovel.xpdumclr.operation;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cynovel.xpdumclr.app.ULEConstants;

import cz.msebera.android.httpclient.util.TextUtils;

public class ULEUpdateOperation extends ULEOperation {

    public String url;

    @Override
    public void ule_execute() {
        super.ule_execute();

        if (!TextUtils.isEmpty(url)) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ule_context).edit();
            editor.putString(ULEConstants.ULEUpdateKey, url);
            editor.commit();
        }
    }
}
