/*
 * Runs an Alipay payment off the main thread and reports the outcome in a dialog. payOrder starts
 * a new thread that calls PayTask.payV2 with the order string and posts the result map to
 * ule_handler. The handler wraps it in ULEPayResult and picks a message by status code: 9000 shows
 * the success text, 6001 shows nothing, and any other code shows the failure text followed by the
 * memo.
 */
package com.cynovel.xpdumclr.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.cynovel.xpdumclr.R;

import java.util.Map;

public class ULEAliPay {

    private static final String TAG = "XXAliPay";
    /**
     * Message codes that tell payment results from auth results in ule_handler; only SDK_PAY_FLAG
     * is sent from this class.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private Activity ule_context;

    public ULEAliPay(Activity context) {
        this.ule_context = context;
    }

    public void payOrder(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment flow ends, so it runs on this worker thread and
                // hands its result map to ule_handler.
                PayTask alipay = new PayTask(ule_context);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                ule_handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // 处理支付宝返回的结果
    @SuppressLint("HandlerLeak")
    private Handler ule_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SDK_PAY_FLAG:
            {
                @SuppressWarnings("unchecked")
                ULEPayResult payResult = new ULEPayResult((Map<String, String>) msg.obj);

                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                String resultInfo = payResult.getResult();

                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (resultStatus.equals("9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    ULEAliPay.showAlert(ule_context, ule_context.getString(R.string.ule_pay_success));
                } else if (resultStatus.equals("6001")) {

                } else {
                    // Example: status 4000 gives the failure string with the memo appended
                    // directly, with no separator.
                    String memo = payResult.getMemo();
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    String result = ule_context.getString(R.string.ule_pay_failure) + memo;
                    ULEAliPay.showAlert(ule_context, result);
                }
                break;
            }
            case SDK_AUTH_FLAG:
            {
                @SuppressWarnings("unchecked")
                ULEAuthResult authResult = new ULEAuthResult((Map<String, String>) msg.obj, true);
                // The auth result is parsed, but its status is not used.
                authResult.getResultStatus();
                break;
            }
            default:
                break;
            }
        }
    };

    /**
     * Posts to the UI thread, then calls the three-argument overload with no dismiss listener.
     */
    private static void showAlert(final Activity ctx, final String info) {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlert(ctx, info, null);
            }
        });
    }

    private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener m) {
        // Below API 17 no dialog is shown at all.
        if (Build.VERSION.SDK_INT >= 17) {
            new AlertDialog.Builder(ctx).setMessage(info)
                    .setPositiveButton(R.string.ule_confirm, null)
                    .setOnDismissListener(m).show();
        }
    }
}
