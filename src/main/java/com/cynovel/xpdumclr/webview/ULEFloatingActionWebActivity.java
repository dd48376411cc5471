/*
 * Loads the url extra in a WebView with JavaScript enabled, applies the orientation extra and
 * closes when the back button is pressed. When both a heartbeat address and a positive interval
 * are passed in, it sends a GET to that address every interval seconds. The heartbeat runnable
 * reposts itself on the main-thread handler, and onDestroy removes it, which ends the cycle.
 */
package com.cynovel.xpdumclr.webview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynovel.xpdumclr.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Web page opened by the game, with a floating button that closes it; while shown, it requests
 * the heartbeat address every interval seconds.
 */
public class ULEFloatingActionWebActivity extends Activity {
    private static String TAG = "ULEFloatingActionWebActivity";

    /**
     * One client serves every heartbeat. Its calls run on its own threads, so the handler thread
     * never waits on the network.
     */
    private OkHttpClient ule_httpClient = new OkHttpClient();
    private Handler ule_handler = new Handler();
    private String ule_heartbeat;
    private int ule_interval;

    private Runnable ule_heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Fire and forget: the outcome is ignored apart from closing the response. The next
            // beat is scheduled right away, without waiting for this one to finish.
            ule_httpClient.newCall(new Request.Builder().url(ule_heartbeat).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i(TAG, "heartbeat failed: " + e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closing the response frees its connection for reuse.
                    response.close();
                }
            });
            // The long multiplication avoids int overflow. An interval of 2 gives 2000 ms, so
            // beats fall at 2 s, 4 s and 6 s after creation.
            ule_handler.postDelayed(this, ule_interval * 1000L);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, the landscape constant.
        setRequestedOrientation(getIntent().getIntExtra("orientation", 0));
        setContentView(R.layout.ule_activity_web);

        WebView webView = findViewById(R.id.ule_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));

        findViewById(R.id.ule_backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ule_heartbeat = getIntent().getStringExtra("heartbeat");
        ule_interval = getIntent().getIntExtra("interval", 0);
        // The first beat waits one full interval; nothing is sent at creation.
        if (ule_heartbeat != null && ule_interval > 0) {
            ule_handler.postDelayed(ule_heartbeatRunnable, ule_interval * 1000L);
        }
    }

    @Override
    protected void onDestroy() {
        // Without this, the runnable would keep reposting itself and sending requests after the
        // page has closed.
        ule_handler.removeCallbacks(ule_heartbeatRunnable);
        super.onDestroy();
    }
}
