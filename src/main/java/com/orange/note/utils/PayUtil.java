/*
 * Runs an Alipay payment away from the main thread and reports the outcome back on the main
 * thread. aliPay starts a worker thread that calls PayTask.payV2 with the signed order string. It
 * then posts a Runnable to a main-looper Handler, which turns the result map into a PayModel,
 * shows a toast for any non-"9000" status, notifies the activity if it implements PayCallback, and
 * dismisses the progress dialog.
 */
package com.orange.note.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.orange.note.alipay.PayResult;
import com.orange.note.net.model.PayModel;
import com.orange.note.util.UiUtils;

import java.util.Map;

public class PayUtil {

  /**
   * Bound to the main looper, so the toasts, the callback and the dialog dismissal run on the UI
   * thread even though payV2 returns on the worker thread.
   */
  private static Handler handler = new Handler(Looper.getMainLooper());

  /**
   * 阿里pay
   */
  public static void aliPay(final Activity activity,String tradeNo, final String alipaySign) {
    Thread payThread = new Thread() {
      public void run() {
        PayTask alipay = new PayTask(activity);
        // payV2 blocks until the payment flow finishes, which is why it runs on its own thread;
        // result is final so the posted Runnable can read it.
        final Map<String, String> result = alipay.payV2(alipaySign, true);
        handler.post(new Runnable() {
          @Override
          public void run() {
            PayResult payResult = new PayResult(result);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            final PayModel info = new PayModel();
            if (TextUtils.equals(resultStatus, "9000")) {
              info.isSuccess = true;
            } else {
              // 判断resultStatus 为非"9000"则代表可能支付失败
              if (TextUtils.equals(resultStatus, "8000")) {
                toastShow(activity, "支付结果确认中");
                info.resultInfo = "支付结果确认中";
              } else if (TextUtils.equals(resultStatus, "4000")) {
                toastShow(activity, "订单支付失败");
                info.resultInfo = "订单支付失败";
              } else if (TextUtils.equals(resultStatus, "6001")) {
                toastShow(activity, "已取消支付");
                info.resultInfo = "已取消支付";
              } else if (TextUtils.equals(resultStatus, "6002")) {
                toastShow(activity,"网络连接出错");
                info.resultInfo = "网络连接出错";
              }else{
                toastShow(activity,"支付失败");
                info.resultInfo = "支付失败";
              }
              // Set for every status other than "9000"; resultCode keeps the raw status string so
              // callers can tell the failure branches apart.
              info.isSuccess = false;
              info.resultCode = resultStatus;
            }
              // An activity that does not implement PayCallback gets only the toast, but the
              // progress dialog is still dismissed below.
              if(activity instanceof PayCallback){
                  ((PayCallback)activity).onPayResult(info);
              }
            UiUtils.dismissProgressDialog();
          }
        });
      }
    };
    payThread.start();
  }

  private static void toastShow(Context context, String msg) {
    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
  }

    public interface PayCallback{
        void onPayResult(PayModel payObj);
    }
}
