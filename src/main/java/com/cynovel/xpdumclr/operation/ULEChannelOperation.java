/*
 * Reports the app's channel code as a map of the form {channelCode: value}, either through the
 * listener or as a returned result.
 */
package com.cynovel.xpdumclr.operation;

import com.cynovel.xpdumclr.service.ULEServiceManager;
import com.cynovel.xpdumclr.utils.ULEAppUtils;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ULEChannelOperation extends ULEOperation {
    @Override
    public void ule_execute() {
        super.ule_execute();

        ule_completeWithSuccess(ule_getChannelData());
    }

    @Override
    public Map<String, Object> ule_executeForResult() {
        super.ule_executeForResult();

        return ule_getResultData(ULEOperationCode.COMPLETTION, ule_getChannelData());
    }

    /**
     * Starts from the manifest meta-data ChannelCode and lets a non-empty channelCode from the
     * device service override it, so meta-data A and device B give B. If neither exists the value
     * is "", never null.
     */
    private Map<String, Object> ule_getChannelData() {
        String channelCode = ULEAppUtils.ule_getApplicationMetaData(ule_context, "ChannelCode");

        Map<String, Object> serviceData = ULEServiceManager.getInstance().ule_getService("device").ule_getServiceData();
        String deviceChannelCode = (String)serviceData.get("channelCode");

        if (!TextUtils.isEmpty(deviceChannelCode)) {
            channelCode = deviceChannelCode;
        }
        channelCode = channelCode == null ? "" : channelCode;

        Map<String, Object> data = new HashMap<>();
        data.put("channelCode", channelCode);
        return data;
    }
}
