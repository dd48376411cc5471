/*
 * Hands orderInfo to ULEAliPay on the UI thread, creating that helper on first use; ule_context
 * must be an Activity.
 */
package com.cynovel.xpdumclr.operation;

import android.app.Activity;

import com.cynovel.xpdumclr.alipay.ULEAliPay;

public class ULEAliPayOperation extends ULEOperation {

    public String orderInfo;
    private ULEAliPay aliPay;

    @Override
    public void ule_execute() {
        super.ule_execute();
        try {
            ((Activity)ule_context).runOnUiThread(new Runnable() {
                public void run() {
                    if (aliPay == null) {
                        aliPay = new ULEAliPay((Activity)ule_context);
                    }
                    aliPay.payOrder(orderInfo);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
