/*
 * Opens the MeiQia customer-chat screen. At application creation it initializes the MeiQia SDK
 * with the app key taken from manifest meta-data. Each execute has the base class copy "userId"
 * and "agentId" parameters into the public fields, then starts the chat activity from
 * ule_activity.
 */
package com.cynovel.xpdumclr.service;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.Map;

/**
 * @module 用户聊天
 */
public class ULEMeiQiaService extends ULEService {

    /**
     * These fields are not reset between calls, so a value from an earlier execute stays in effect
     * when a later call leaves it out.
     */
    public String userId;   //用户标识
    public String agentId;  //指定客服

    @Override
    public void ule_onApplicationCreate() {
        super.ule_onApplicationCreate();

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = ule_context.getPackageManager().getApplicationInfo(
                    ule_context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String meiqiaKey = applicationInfo.metaData.getString("com.meiqia.APP_KEY");
        // Both callbacks are empty, so the result of initialization is not passed on.
        MQConfig.init(ule_context, meiqiaKey, new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {

            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    @Override
    public void ule_execute(String ule_identifier, Map<String, Object> ule_parameters, ULEServiceListener ule_listener) {
        super.ule_execute(ule_identifier, ule_parameters, ule_listener);

        MQIntentBuilder meiqiaIntent = new MQIntentBuilder(ule_activity);
        // A null field leaves the builder's own default for that setting.
        if (userId != null) {
            meiqiaIntent.setCustomizedId(userId);
        }
        if (agentId != null) {
            meiqiaIntent.setScheduledAgent(agentId);
        }

        Intent intent = meiqiaIntent.build();
        ule_activity.startActivity(intent);

    }

    @Override
    public String ule_serviceName() {
        return "meiqia";
    }
}
