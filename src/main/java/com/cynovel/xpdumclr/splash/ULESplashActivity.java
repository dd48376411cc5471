/*
 * Shows a splash while ULECocosService prepares cocos resources in parallel, then opens
 * ULEAppActivity; BuildConfig.SPLASH picks either a raw-resource video or a 3-second timer. The
 * end of the splash and the resource callback meet through two flags under the activity's lock.
 * Whichever finishes later calls ule_gotoMain, which starts ULEAppActivity without animation and
 * finishes this activity. A resource error shows a toast and finishes instead, and onDestroy
 * cancels a pending timer.
 */
package com.cynovel.xpdumclr.splash;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.cynovel.xpdumclr.BuildConfig;
import com.cynovel.xpdumclr.R;
import com.cynovel.xpdumclr.activity.ULEAppActivity;
import com.cynovel.xpdumclr.app.ULEAppInfo;
import com.cynovel.xpdumclr.app.ULECocosService;
import com.cynovel.xpdumclr.base.ULEBaseActivity;
import com.cynovel.xpdumclr.service.ULEServiceManager;
import com.cynovel.xpdumclr.utils.ULEScreenUtils;

public class ULESplashActivity extends ULEBaseActivity {
    private static String TAG = "SplashActivity";
    
    private ULECocosService ule_cocosService;
    private VideoView ule_videoView;
    private MediaController ule_mediaController;
    
    /**
     * Each flag records that one side finished first; whichever side finishes second sees the
     * other's flag and calls ule_gotoMain, so the main screen is opened once. Both sides hold the
     * activity's lock while they check and set them.
     */
    private boolean ule_isSplashReady;
    private boolean ule_isCocosReady;
    
    /**
     * Built with the activity on the main thread, so the timer runnable runs there and can call
     * ule_gotoMain directly.
     */
    private Handler ule_handler = new Handler();
    private Runnable ule_runnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ULESplashActivity.this) {
                if (ule_isCocosReady) {
                    ule_gotoMain();
                }
                else {
                    ule_isSplashReady = true;
                }
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before a content view is set, which happens later only
        // in the mp4 branch.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideNavKey();
        
        Log.i(TAG, "onCreate begin");
    
        // Runs before the early finish below, so even a relaunch that closes at once stores its
        // launch URI.
        this.ule_getLaunchOptions();
        
        /* 点击手机桌面再次进入时不启动启动activity页，直接加载原有游戏 */
        if (!this.isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                this.finish();
                return;
            }
        }
        
        ULEServiceManager.getInstance().ule_setActivity(this);
        ULEServiceManager.getInstance().ule_onApplicationResume();
        
        // BuildConfig.SPLASH is "image" in this build, so the 3000 ms timer branch is the one that
        // runs and the video layout is never set.
        if (BuildConfig.SPLASH.equals("mp4")) {
            setContentView(R.layout.ule_activity_splash);
            this.ule_playVideo();
        }
        else {
            // If resources are already done when this fires, the runnable opens the main screen
            // itself; otherwise it sets ule_isSplashReady and onComplete opens it later.
            this.ule_handler.postDelayed(this.ule_runnable, 3000L);
        }
        
        this.ule_cocosService = new ULECocosService(this);
        this.ule_cocosService.prepareCocosResource(new ULECocosService.CocosServiceListener() {
            @Override
            public void onComplete() {
                Log.i(TAG, "cocos ready");
                
                /* cocos资源准备完成 */
                synchronized (ULESplashActivity.this) {
                    if (ule_isSplashReady) {
                        // The callback's thread is not set here, so opening the main screen is
                        // posted to the UI thread while the flag check stays under the lock.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ule_gotoMain();
                            }
                        });
                    }
                    else {
                        ule_isCocosReady = true;
                    }
                }
            }
            @Override
            public void onError(Exception e) {
                Log.i(TAG, "cocos error");
                // Closes the splash so the next launch unpacks again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ULESplashActivity.this, "资源准备失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
    
        Log.i(TAG, "onCreate end");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        this.hideNavKey();
        // The first resume creates the screen-size singleton from this activity; every later
        // caller gets the metrics measured here.
        ULEScreenUtils.getInstance(this);
        
        Log.i(TAG, "onResume begin");
        
        // Playback is set up again on each resume, so the video starts over when the user returns.
        if (BuildConfig.SPLASH.equals("mp4")) {
            this.ule_playVideo();
        }
        
        Log.i(TAG, "onResume end");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a still-pending 3 s timer, for example after a resource error or a back press,
        // from running ule_gotoMain on a finished activity.
        this.ule_handler.removeCallbacks(this.ule_runnable);
    }
    
    
    /* 隐藏底部导航栏 */
    public void hideNavKey  () {
        // API 12 to 18 can only hide the navigation bar, which comes back on the next touch; from
        // 19 the sticky immersive flag keeps both bars hidden and shows them only briefly after a
        // swipe. Below 12 nothing changes.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    
    /* 获取启动参数 */
    private void ule_getLaunchOptions() {
        Uri launchUri = getIntent().getData();
        // Without intent data, launchUrl keeps its earlier value.
        if (launchUri != null) {
            ULEAppInfo.getInstance().launchUrl = launchUri.toString();
        }
    }
    
    /* 跳转到主页面 */
    private void ule_gotoMain() {
        Log.i(TAG, "goto main");
        // Reached from the timer, the video completion listener or the UI-thread post in
        // onComplete, each only after the other side's flag was seen set.
        ULEAppActivity.startAction(this);
        overridePendingTransition(0, 0); // 取消切换动画
        this.finish();
    }
    
    /* 播放开屏视频 */
    private void ule_playVideo() {
        // Relies on the ule_activity_splash layout, which only the mp4 branch of onCreate sets.
        this.ule_videoView = findViewById(R.id.videoView);
    
        String path = "android.resource://" + this.getPackageName() + "/raw/2131492866";
        Uri mUri = Uri.parse(path);
        this.ule_videoView.setVideoURI(mUri);
        
        this.ule_mediaController = new MediaController(this);
        
        // 隐藏播放控制条
        ule_mediaController.setVisibility(View.GONE);
        this.ule_videoView.setMediaController(this.ule_mediaController);
        
        /* 设置响应 */
        this.ule_videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.i(TAG, "--------------视频准备完毕,可以进行播放.......");
            }
        });
    
        this.ule_videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//播放完成
            public void onCompletion(MediaPlayer mp) {
                Log.i(TAG, "------------------视频播放完毕..........");
    
                /* 播放完成后处理所有加载逻辑 */
                synchronized (ULESplashActivity.this) {
                    if (ule_isCocosReady) {
                        ule_gotoMain();
                    }
                    else {
                        ule_isSplashReady = true;
                    }
                }
            }
        });
    
        this.ule_videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "---------------------视频播放失败...........");
                // Returning false leaves the error unhandled here, to VideoView's own handling.
                return false;
            }
        });
        
        /* 开始播放 */
        this.ule_videoView.start();
    }
}
