/*
 * Reports the device service's data map, with its channel code resolved, through the listener or
 * as the data of a sync result.
 */
package com.cynovel.xpdumclr.operation;

import com.cynovel.xpdumclr.service.ULEServiceManager;
import com.cynovel.xpdumclr.utils.ULEAppUtils;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.Map;

public class ULEDeviceOperation extends ULEOperation {
    @Override
    public void ule_execute() {
        super.ule_execute();

        ule_completeWithSuccess(ule_deviceData());
    }

    @Override
    public Map<String, Object> ule_executeForResult() {
        super.ule_executeForResult();

        return ule_getResultData(ULEOperationCode.COMPLETTION, ule_deviceData());
    }

    /**
     * The manifest ChannelCode is used only when the device map's own channelCode is empty, and
     * the chosen value is written into the map returned by the service. When both are empty the
     * key is left as it was.
     */
    private Map<String, Object> ule_deviceData() {
        String channelCode = ULEAppUtils.ule_getApplicationMetaData(ule_context, "ChannelCode");

        Map<String, Object> serviceData = ULEServiceManager.getInstance().ule_getService("device").ule_getServiceData();
        String deviceChannelCode = (String)serviceData.get("channelCode");

        if (!TextUtils.isEmpty(deviceChannelCode)) {
            channelCode = deviceChannelCode;
        }

        if (!TextUtils.isEmpty(channelCode)) {
            serviceData.put("channelCode", channelCode);
        }
        return serviceData;
    }
}
