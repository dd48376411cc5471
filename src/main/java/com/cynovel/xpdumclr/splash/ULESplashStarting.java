/*
 * Shows a full-screen, title-less dialog holding a loading view whose animation runs only while
 * the dialog is started.
 */
package com.cynovel.xpdumclr.splash;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.cynovel.xpdumclr.R;
import com.cynovel.xpdumclr.loading.ULEDYLoadingView;

/**
 * Full-screen loading dialog shown over the game until its first scene is up.
 */
public class ULESplashStarting extends Dialog {
    private static String TAG = "ULESplashStarting";

    private ULEDYLoadingView ule_loadingView;

    public ULESplashStarting(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ule_splash_starting);
        // Must be found here, because onStart and onStop both use the view and would throw if the
        // layout had no ule_loadingView.
        ule_loadingView = findViewById(R.id.ule_loadingView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ule_loadingView.ule_start();
    }

    @Override
    protected void onStop() {
        // Stops the animation before the base class stops the dialog.
        ule_loadingView.ule_stop();
        super.onStop();
    }
}
