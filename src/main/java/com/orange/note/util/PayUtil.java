/*
 * Starts payments through Alipay or WeChat and reports the Alipay outcome back to the caller.
 * Alipay's payV2 blocks, so it runs on a new thread. Its result map is then posted through a
 * main-looper Handler, so toasts, callbacks and dialog dismissal happen on the UI thread. The
 * result is delivered either to a native callback or to the activity when it implements
 * PayCallback. The WeChat path only builds and sends the request; its result is not handled here.
 */
package com.orange.note.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.orange.note.alipay.PayResult;
import com.orange.note.napi.NativeAbility;
import com.orange.note.net.model.PayModel;
import com.orange.note.wxapi.WxRespEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayUtil {

    public static final String ALIPAY = "alipay";
    public static final String WXPAY = "wxpay";

    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread whichever
     * thread posts it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface PayCallback {
        void onPayResult(PayModel payModel);
    }

    /**
     * Shorthand for payByAlipay with no order id.
     */
    public static void pay(final Activity activity, String orderString, NativeAbility nativeAbility) {
        payByAlipay(activity, null, orderString, nativeAbility);
    }

    /**
     * 支付宝支付
     *
     * @param activity 发起支付的页面，未传入nativeAbility时若实现了PayCallback则接收支付结果
     * @param orderId
     * @param orderString
     * @param nativeAbility 不为空时通过原生回调通知支付结果
     */
    public static void payByAlipay(final Activity activity, final String orderId, final String orderString, final NativeAbility nativeAbility) {

        // A new thread is started for every payment; the Activity is captured by it until the
        // result has been posted back.
        new Thread() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                final Map<String, String> result = alipay.payV2(orderString, true);
                // 更新UI,解析支付结果
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //支付宝支付结果是一个Map
                        PayResult payResult = new PayResult(result);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        String resultMsg = null;
                        PayModel payModel = new PayModel();

                        // Only status "9000" counts as success. "8000", "4000", "6001" and "6002"
                        // each produce their own toast and resultInfo text, and any other status
                        // falls through to the generic failure text. On failure the raw status is
                        // kept in resultCode for the receiver.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            payModel.isSuccess = true;
                        } else {
                            //交易失败
                            // 判断resultStatus 为非"9000"则代表可能支付失败
                            if (TextUtils.equals(resultStatus, "8000")) {
                                showToast(activity, "支付结果确认中");
                                resultMsg = "支付结果确认中";
                                payModel.resultInfo = resultMsg;
                            } else if (TextUtils.equals(resultStatus, "4000")) {
                                showToast(activity, "订单支付失败");
                                resultMsg = "订单支付失败";
                                payModel.resultInfo = resultMsg;
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                showToast(activity, "已取消支付");
                                resultMsg = "已取消支付";
                                payModel.resultInfo = resultMsg;
                            } else if (TextUtils.equals(resultStatus, "6002")) {
                                showToast(activity, "网络连接出错");
                                resultMsg = "网络连接出错";
                                payModel.resultInfo = resultMsg;
                            } else {
                                showToast(activity, "支付失败");
                                resultMsg = "支付失败";
                                payModel.resultInfo = resultMsg;
                            }
                            payModel.isSuccess = false;
                            payModel.resultCode = resultStatus;
                        }

                            // The native callback takes priority: "0" reports success and "1"
                            // anything else. The activity receives the full PayModel only when no
                            // NativeAbility was given and it implements PayCallback.
                            if (nativeAbility != null) {
                                NativeAbility.NativE_pay_callback(payModel.isSuccess ? "0" : "1");
                            } else if (activity instanceof PayCallback) {
                                ((PayCallback) activity).onPayResult(payModel);
                            }
                        // Runs after every outcome, so a progress dialog shown before calling pay
                        // is always dismissed.
                        UiUtils.dismissProgressDialog();
                    }
                });
            }
        }.start();
    }

    private static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 微信支付
     *
     * @param context
     * @param wxRespEntity
     */
    public static void payByWechat(Context context, WxRespEntity wxRespEntity) {
        // Each field of the server-provided entity is copied one to one into the request, so the
        // entity must already carry the server-computed sign.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        PayReq request = new PayReq();
        request.appId = wxRespEntity.app_id;
        request.partnerId = wxRespEntity.partner_id;
        request.prepayId = wxRespEntity.prepay_id;
        request.packageValue = wxRespEntity.package_value;
        request.nonceStr = wxRespEntity.nonce_str;
        request.timeStamp = wxRespEntity.timestamp;
        request.sign = wxRespEntity.sign;
        // 将该app注册到微信
        msgApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        msgApi.sendReq(request);
    }
}
