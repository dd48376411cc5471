/*
 * Checks for a newer app version on every activity resume. When the server says there is one, it
 * shows a dialog that cannot be cancelled and whose only button opens the download URL. The
 * request runs asynchronously through Retrofit, and its reply is stored in updateObj and handled
 * in the callback. Both ule_context and ule_activity must be injected first.
 */
package com.cynovel.xpdumclr.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.cynovel.xpdumclr.app.ULEConstants;
import com.cynovel.xpdumclr.http.ULERetrofitManager;
import com.cynovel.xpdumclr.service.request.ULEUpdateApi;
import com.cynovel.xpdumclr.service.request.ULEUpdateObj;
import com.cynovel.xpdumclr.utils.ULEAppUtils;

import cz.msebera.android.httpclient.util.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @module 版本更新
 */
public class ULEUpdateService extends ULEService {

    /**
     * Holds the latest reply; the dialog button reads its url when clicked, not when the dialog is
     * built.
     */
    private ULEUpdateObj updateObj;

    @Override
    public void ule_onActivityResume() {
        super.ule_onActivityResume();

        requestUpdate();
    }

    private void requestUpdate() {
        final String version = ULEAppUtils.ule_getVersionName(ule_context);
        final String buildNumber = String.valueOf(ULEAppUtils.ule_getVersionCode(ule_context));

        final SharedPreferences configPreferences = PreferenceManager.getDefaultSharedPreferences(ule_context);
        // A server address saved under ULEUpdateKey overrides the built-in default, and an empty
        // saved string counts as unset.
        String url = configPreferences.getString(ULEConstants.ULEUpdateKey, "");
        if (TextUtils.isEmpty(url)) {
            url = "https://updates.example";
        }
        // The base URL is set on ULERetrofitManager's static field before the API object is
        // requested.
        ULERetrofitManager.serverUrl = url;

        ULERetrofitManager.getInstance().ule_api(ULEUpdateApi.class).requestUpdate(version, buildNumber).enqueue(new Callback<ULEUpdateObj>() {
            @Override
            public void onResponse(Call<ULEUpdateObj> call, Response<ULEUpdateObj> response) {
                // Retrofit's body() is null for an unsuccessful HTTP status, and the handler then
                // shows nothing.
                updateObj = response.body();
                doHandleUpdateResponse();
            }

            @Override
            public void onFailure(Call<ULEUpdateObj> call, Throwable t) {
                // A failed request is only logged, and no dialog is shown.
                Log.i(TAG, "onFailure");
            }
        });

    }

    private void doHandleUpdateResponse() {
        // A reply for a screen that has gone shows nothing; the next resume asks again.
        if (updateObj == null || ule_activity.isFinishing() || ule_activity.isDestroyed()) {
            return;
        }

        // The dialog appears only when update is true and url is not empty.
        if (updateObj.update && updateObj.url != null && updateObj.url.length() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ule_activity);
            builder.setMessage("请升级到最新版本");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    gotoUrl(updateObj.url);
                }
            });
            AlertDialog alertDialog = builder.create();
            // With cancelling off, the back key and outside taps cannot dismiss the dialog, so the
            // button is the only way out.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    private void gotoUrl(String url) {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.setData(Uri.parse(url));
        // Throws ActivityNotFoundException if no installed app can view the URI.
        ule_activity.startActivity(it);
    }


    @Override
    public String ule_serviceName() {
        return "update";
    }
}
