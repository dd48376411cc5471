/*
 * Contract for an SDK attached to an activity that hosts a GLSurfaceView. The SDK is initialised
 * with a context and given the surface view, then receives each lifecycle, configuration,
 * activity-result and new-intent callback that the host activity forwards to it.
 */
package com.cynovel.xpdumclr.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

public interface ULESDKInterface {

    public void init(Context context);

    public void setGLSurfaceView(GLSurfaceView glSurfaceView);

    public void onBackPressed();

    public void onStart();

    public void onRestart();

    public void onStop();

    public void onPause();

    public void onResume();

    public void onDestroy();

    public void onSaveInstanceState(Bundle outState);

    public void onRestoreInstanceState(Bundle savedInstanceState);

    public void onConfigurationChanged(Configuration newConfig);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onNewIntent(Intent intent);

}
