/*
 * Keeps one shared list of SDK objects, built from the class names in the serviceClassPath array
 * of assets/project.json, and passes each Activity lifecycle call to every one of them in list
 * order. The list is filled only by setGLSurfaceView, which rebuilds it from the asset on every
 * call. So init and the lifecycle forwards reach only SDKs created by an earlier setGLSurfaceView;
 * before that they loop over an empty list. Each forwarding method is a plain loop with no error
 * handling, so an exception from one SDK keeps the later ones from being called.
 */
package com.cynovel.xpdumclr.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/*
 * 单例
 * 持有 assets/project.json 中 serviceClassPath 列出的SDK，并转发Activity的生命周期
 * */
public class ULESDKWrapper {
    private static final String TAG = "ULESDKWrapper";
    /**
     * Starts empty so that forwards made before the first load do nothing instead of failing; each
     * load replaces it with a new list.
     */
    private List<ULESDKInterface> ule_sdkClasses = new ArrayList<>();

    /**
     * The JVM builds the instance when getInstance first touches this holder class, and class
     * initialisation runs only once even across threads.
     */
    private static class ULESDKWrapperInstance {
        private static final ULESDKWrapper instance = new ULESDKWrapper();
    }
    //获取单例对象
    public static ULESDKWrapper getInstance() {
        return ULESDKWrapperInstance.instance;
    }

    private void ule_loadSDKClass(Context context) {
        // A fresh list on each load drops the SDK objects of any earlier load, so every
        // setGLSurfaceView call works with new instances.
        ule_sdkClasses = new ArrayList<>();
        try {
            StringBuilder json = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("project.json"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
            reader.close();
            // The lines are joined without their line breaks, which JSON does not need. A missing
            // file, bad JSON, a missing key, an unknown class or a class that is not a
            // ULESDKInterface all land in the catch below.
            JSONArray classPaths = new JSONObject(json.toString()).getJSONArray("serviceClassPath");
            for (int i = 0; i < classPaths.length(); i++) {
                // Each entry needs a public no-argument constructor. If entry i fails, entries 0
                // to i-1 stay in the list and the rest are skipped; with three names and the
                // second one unknown, only the first is loaded.
                ule_sdkClasses.add((ULESDKInterface) Class.forName(classPaths.getString(i)).newInstance());
            }
        } catch (Exception e) {
            // Logged at info level and swallowed, so the app runs on with whatever was loaded,
            // possibly nothing.
            Log.i(TAG, "no SDK loaded: " + e);
        }
    }

    /**
     * Reaches only SDKs loaded by a prior setGLSurfaceView call.
     */
    public void init(Context context) {
        for (ULESDKInterface sdk : ule_sdkClasses) {
            sdk.init(context);
        }
    }

    public void setGLSurfaceView(GLSurfaceView view, Context context) {
        // Reloads the list from the asset first, then hands the view to each newly created SDK.
        ule_loadSDKClass(context);
        for (ULESDKInterface sdk : ule_sdkClasses) {
            sdk.setGLSurfaceView(view);
        }
    }

    public void onResume() {
        for (ULESDKInterface sdk : ule_sdkClasses) {
            sdk.onResume();
        }
    }

    public void onPause() {
        for (ULESDKInterface sdk : ule_sdkClasses) {
            sdk.onPause();
        }
    }

    public void onDestroy() {
        for (ULESDKInterface sdk : ule_sdkClasses) {
            sdk.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ULESDKInterface sdk : ule_sdkClasses) {
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ULESDKInterface sdk : ule_sdkClasses) {
            sdk.onNewIntent(intent);
        }
    }

    public void onRestart() {
        for (ULESDKInterface sdk : ule_sdkClasses) {
            sdk.onRestart();
        }
    }

    public void onStop() {
        for (ULESDKInterface sdk : ule_sdkClasses) {
            sdk.onStop();
        }
    }

    public void onBackPressed() {
        for (ULESDKInterface sdk : ule_sdkClasses) {
            sdk.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (ULESDKInterface sdk : ule_sdkClasses) {
            sdk.onConfigurationChanged(newConfig);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (ULESDKInterface sdk : ule_sdkClasses) {
            sdk.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (ULESDKInterface sdk : ule_sdkClasses) {
            sdk.onSaveInstanceState(outState);
        }
    }

    public void onStart() {
        for (ULESDKInterface sdk : ule_sdkClasses) {
            sdk.onStart();
        }
    }
}
