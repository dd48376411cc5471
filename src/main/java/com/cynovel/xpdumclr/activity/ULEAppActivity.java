/*
 * Hosts the Cocos2d-x game screen and bridges it to native features. Each lifecycle callback is
 * forwarded to the ULESDKWrapper singleton, and create, resume, pause and destroy also go to
 * ULEServiceManager. Static methods called from the script side reach the activity through
 * __shareInstance and hand named operations, with parameter maps, to its ULEOperationManager.
 * Results return to script through ule_onNativeCallback, which turns a map into JSON and evaluates
 * cc.nativeBridge.onNativeCallback on the GL thread. __shareInstance and ule_operationManager are
 * set only in onCreate, after the task-root check passes, so the static entry points rely on a
 * root instance having been created first.
 */
package com.cynovel.xpdumclr.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.cynovel.xpdumclr.app.ULEConstants;
import com.cynovel.xpdumclr.app.ULESDKWrapper;
import com.cynovel.xpdumclr.operation.ULEOperationListener;
import com.cynovel.xpdumclr.operation.ULEOperationManager;
import com.cynovel.xpdumclr.service.ULEServiceManager;
import com.cynovel.xpdumclr.splash.ULESplashStarting;
import com.cynovel.xpdumclr.webview.ULEFloatingActionWebActivity;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class ULEAppActivity extends Cocos2dxActivity {

    private static String TAG = "ULEAppActivity";
    /**
     * Parameters of a saveImage request held while the storage permission prompt is open;
     * onRequestPermissionsResult replays them once both permissions are granted.
     */
    private static Map<String, Object> __parameters;

    /**
     * Last instance that finished onCreate as task root; every static bridge method dispatches
     * through it.
     */
    public static ULEAppActivity __shareInstance;

    /**
     * Splash dialog shown from onCreate; it is set back to null when hidden, so a later
     * ule_showSplashScreen builds a fresh one.
     */
    private ULESplashStarting ule_loading;
    
    public ULEOperationManager ule_operationManager;
    
    public static void startAction(Context context) {
        context.startActivity(new Intent(context, ULEAppActivity.class));
    }

    /**
     * Any message sent here closes the splash on this handler's thread, which lets
     * hideSplashScreen be called from the GL thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            ule_hideSplashScreen();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash is shown before the task-root check, so an instance that returns early still
        // shows it.
        ule_showSplashScreen();
        // DO OTHER INITIALIZATION BELOW
        //需要判断本Task是否是根Task，不是则直接返回
        if (!isTaskRoot()){
            // Returning here leaves the SDK, services, __shareInstance and the operation manager
            // as they were, so any earlier root instance keeps serving the bridge.
            return;
        }
        
        ULESDKWrapper.getInstance().init(this);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ULEServiceManager.getInstance().ule_setActivity(this);
        ULEServiceManager.getInstance().ule_onActivityCreate(savedInstanceState);

        __shareInstance = this;
        
        // Created last, after the SDK and services are set up; static bridge calls reach it
        // through __shareInstance.
        ule_operationManager = new ULEOperationManager(this);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {

        // The config chooser below asks for 5/6/5 colour bits, no alpha, a 16-bit depth buffer and
        // an 8-bit stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // ULEAppActivity should create EGLContext with RGB565 color
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        ULESDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        ULESDKWrapper.getInstance().onResume();
        // After a deep link the splash was the services' activity; the game screen takes it back.
        ULEServiceManager.getInstance().ule_setActivity(this);
        ULEServiceManager.getInstance().ule_onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ULESDKWrapper.getInstance().onPause();
        ULEServiceManager.getInstance().ule_onActivityPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ULESDKWrapper.getInstance().onDestroy();
        ULEServiceManager.getInstance().ule_onActivityDestroyed();
    }
    
    // requestCode 200 是 openWebView 打开的 WebView 返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ULESDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);

        // Any return from the web view started by openWebView, whatever its resultCode, is
        // reported to script as a returnToHall completion with code "0".
        if (requestCode == ULEConstants.ULEACTIVITY_CODE_RETURN_HALL) {
            ule_onNativeCallback(new HashMap<String, Object>() {
                {
                    put("code", "0");
                    put("msg", "completion");
                    put("name", "returnToHall");
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ULESDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ULESDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ULESDKWrapper.getInstance().onStop();
    }

    @Override
    public void onBackPressed() {
        // From here on the wrapper is notified before super, whereas the lifecycle callbacks above
        // call super first.
        ULESDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ULESDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        ULESDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ULESDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        ULESDKWrapper.getInstance().onStart();
        super.onStart();
    }
    
    public void ule_showSplashScreen(){
        // Reuses the existing dialog if there is one, and the isShowing check keeps a repeated
        // call from showing it twice.
        if (ule_loading == null){
            ule_loading = new ULESplashStarting(this);
            ule_loading.setCancelable(false);
        }
        if (!ule_loading.isShowing()) {
            ule_loading.show();
        }
    }

    public void ule_hideSplashScreen(){
        if (ule_loading != null && ule_loading.isShowing()) {
            ule_loading.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show creates a new one.
        ule_loading = null;
    }
    
    /**
     * Returns true below API 23. Otherwise, if either read or write storage permission is missing,
     * it requests both under request code 100 and returns false, and the caller waits for
     * onRequestPermissionsResult.
     */
    public Boolean ule_hasFilePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

            if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                return false;
            }
        }
        return true;
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[],int[] grantResults) {
        // Request code 100 matches ule_hasFilePermission; when both grants come back positive the
        // stored __parameters are sent to saveImage, otherwise a short toast reports that saving
        // failed.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&  grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                __shareInstance.ule_operationManager.ule_asyncInvoke("saveImage",__parameters,null);
            }else {
                Toast.makeText(this,"保存失败！",Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    // 在GL线程中把结果以JSON传给JS层
    public static void ule_onNativeCallback(final Map<String,Object> data) {
        // Only failures while posting the runnable are caught and logged; the JSON is built later,
        // on the GL thread.
        try {
            __shareInstance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String json = "{}";
                    if (data != null) {
                        // Example: a map with code "0" and name "returnToHall" ends up as a call
                        // to cc.nativeBridge.onNativeCallback with that object, e.g.
                        // {"code":"0","name":"returnToHall"}; a null map is sent as {}.
                        json = new JSONObject(data).toString();
                    }
                    
                    Log.i(TAG, "onNativeCallback: " + json);
                    //调用JS层
                    Cocos2dxJavascriptJavaBridge.evalString("cc.nativeBridge.onNativeCallback(" + json + ")");
                }
            });
        }catch (Exception e) {
            Log.e(TAG,"onNativeCallback failed");
        }
    }

    // 游戏首个场景就绪后调用，bridge调用在GL线程，所以交给mHandler关闭加载框
    public static void hideSplashScreen() {
        // The message's what value is ignored by mHandler.
        __shareInstance.mHandler.sendEmptyMessage(0);
    }

    /**
     * Synchronous operation: its result map goes straight back to script through
     * ule_onNativeCallback.
     */
    public static void getDeviceInfo() {
        Map<String,Object> result = __shareInstance.ule_operationManager.ule_syncInvoke("getDeviceInfo");
        ule_onNativeCallback(result);
    }

    public static void getChannelData() {
        Map<String,Object> result = __shareInstance.ule_operationManager.ule_syncInvoke("getChannelData");
        ule_onNativeCallback(result);
    }

    public static void userInfo(final String uid, final String version) {
        // Skipped only when both values are null; a single null is sent as an empty string.
        if (uid == null && version == null) {
            return;
        }
        
        __shareInstance.ule_operationManager.ule_asyncInvoke("userInfo",new HashMap<String,Object>(){
            {
                put("uid", uid == null ? "" : uid);
                put("version", version == null ? "" : version);
            }
        }, null);
    }

    public static void open(final String url) {
        // Null or empty input is dropped with no callback to script.
        if (url == null || url.length() == 0) {
            return;
        }
        
        __shareInstance.ule_operationManager.ule_asyncInvoke("open",new HashMap<String,Object>(){{
            put("url", url);
        }}, null);
    }

    public static void alipay(final String orderInfo) {
        if (orderInfo == null || orderInfo.length() == 0) {
            return;
        }
        
        __shareInstance.ule_operationManager.ule_asyncInvoke("alipay",new HashMap<String,Object>(){{
            put("orderInfo", orderInfo);
        }}, null);
    }

    public static void clearCache() {
        __shareInstance.ule_operationManager.ule_asyncInvoke("clearCache");
    }

    public static void openChatWindow(String userId, String agentId) {
        // Only non-null ids are put in the map, so openChatWindow() sends an empty map.
        Map<String,Object> parameters = new HashMap<>();
        if (userId != null) {
            parameters.put("userId", userId);
        }
        
        if (agentId != null) {
            parameters.put("agentId", agentId);
        }
        
        __shareInstance.ule_operationManager.ule_asyncInvoke("openChatWindow", parameters, null);
    }

    public static void openChatWindow() {
        openChatWindow(null, null);
    }

    public static void saveImage(String file) {
        Map<String,Object> parameters = new HashMap<>();
        if (file != null) {
            parameters.put("file", file);
        }
        // Without permission the request is parked in __parameters for onRequestPermissionsResult;
        // another saveImage call before the result arrives replaces it.
        if (__shareInstance.ule_hasFilePermission()) {
            __shareInstance.ule_operationManager.ule_asyncInvoke("saveImage", parameters, null);
        }else {
            __parameters = parameters;
        }
    }

    public static void openAlbum() {
        // Passes null parameters instead of a map, unlike the other operations.
        __shareInstance.ule_operationManager.ule_asyncInvoke("openAlbum", null, null);
    }

    public static void openWebView(String url, String orientation,String heartbeat,String interval) {
        if (url == null || url.length() == 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(__shareInstance, ULEFloatingActionWebActivity.class);
        // orientation is parsed as a decimal int, e.g. "1" becomes 1; interval is parsed only when
        // heartbeat is given.
        intent.putExtra("orientation",Integer.valueOf(orientation));
        intent.putExtra("url", url);
        if (heartbeat != null) {
            intent.putExtra("heartbeat",heartbeat);
            intent.putExtra("interval",Integer.valueOf(interval));
        }
        // 关闭后在onActivityResult中通过requestCode 200回调
        __shareInstance.startActivityForResult(intent, ULEConstants.ULEACTIVITY_CODE_RETURN_HALL);
    }

    public static void copy(final String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        
        // The clipboard write is posted to the UI thread, as bridge calls arrive on the GL thread.
        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // "Label" is only the clip's description; the copied content is text.
                    ClipData clipData = ClipData.newPlainText("Label", text);
                    clipboard.setPrimaryClip(clipData);
                }
            };
            __shareInstance.runOnUiThread(runnable);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void authorizeLogin(final String packageNames,final String urls,final String download) {
        // urls is stored under the key URLs; null arguments are left out of the map.
        Map<String,Object> parameters= new HashMap<>();
        if (packageNames != null) {
            parameters.put("packageNames", packageNames);
        }
        if (urls != null) {
            parameters.put("URLs", urls);
        }
        if (download != null) {
            parameters.put("download", download);
        }
        
        // Unlike the other async calls, this one passes a listener that forwards the completion
        // map to script.
        __shareInstance.ule_operationManager.ule_asyncInvoke("authorizeLogin", parameters, new ULEOperationListener() {
            @Override
            public void ule_onCompletion(Map<String, Object> result) {
                ule_onNativeCallback(result);
            }
        });
    }

}
