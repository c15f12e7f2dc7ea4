/*
 * Handles the page's wechatAuth action by starting WeChat authorization and reporting the bind
 * result back to the page. On the first call it subscribes to RxBus intents carrying the
 * authorization code and observes the WebVM bind result. A code shows a loading dialog and calls
 * webVM.bindWechat; the LiveData result then dismisses the dialog and answers through
 * callbackToH5. The webView and callbackID fields are overwritten on every call, so a result
 * answers the most recent page request.
 */
package com.orange.note.napi.js;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.orange.note.WebActivity;
import com.orange.note.common.BaseApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.common.util.LoadingDialogUtil;
import com.orange.note.manager.RxBus;
import com.orange.note.util.ToastUtils;
import com.orange.note.viewmodel.Resource;
import com.orange.note.viewmodel.WebVM;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.functions.Func1;
import rx.Subscriber;
import rx.Subscription;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class WechatAuthJavaScriptInterface extends BaseJavaScriptInterface {
    /**
     * Guards registerEvent so the Rx subscription and the LiveData observer are set up once per
     * instance, bound to the first activity passed in.
     */
    private boolean isRegister;
    private WebVM webVM;
    private Dialog dialog;
    private Subscription subscription;
    /**
     * The page's latest call, which the bind result answers.
     */
    private WebView webView;
    private String callbackID;
    @Override
    public void onActionEvent(final WebActivity webActivity, final WebView webView, String action, final String callbackID) {
        // These are stored before the UI-thread work so the asynchronous observers can reach this
        // call's page and callback id.
        this.webView = webView;
        this.callbackID = callbackID;
        if (null != webActivity) {
            // The bridge calls in on a background thread, while the dialog, toast, ViewModel and
            // LiveData work need the UI thread.
            webActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    registerEvent(webActivity);
                    boolean wechatBinded = SettingsStore.getBooleanOrFalse(SettingsStore.wechatBindedKey);
                    // An account that is already bound is answered at once with status true, and
                    // no WeChat request is sent.
                    if (wechatBinded){
                        callbackToH5(webView,callbackID,true,"已绑定");
                        return;
                    }
                    IWXAPI api = WXAPIFactory.createWXAPI(BaseApp.get(), "YOUR_WECHAT_APP_ID", true);
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    boolean isWechatUsable = api.isWXAppInstalled();
                    if (isWechatUsable) {
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        // The state is the package name followed by "wechat_bind"; for example,
                        // package a.b gives "a.bwechat_bind".
                        req.state = webActivity.getPackageName() + "wechat_bind";
                        api.sendReq(req);
                    } else {
                        // In this branch only a toast is shown; the page receives no callback.
                        ToastUtils.showShortText(webActivity, "未安装微信客户端");
                    }
                }
            });

        }
    }

    private void registerEvent(final WebActivity webActivity) {
       if(! isRegister){
           isRegister = true;
           // ViewModelProviders returns the WebVM scoped to this activity, so it lives as long as
           // that activity.
           webVM = ViewModelProviders.of(webActivity).get(WebVM.class);
           // The observer is tied to the activity's lifecycle, so LiveData drops it when the
           // activity is destroyed.
           webVM.wechatBindResult.observe(webActivity, new Observer<Resource<Object>>() {
               @Override
               public void onChanged(@Nullable Resource<Object> resource) {
                   LoadingDialogUtil.dismissDialog(dialog);
                   if (null != resource) {
                       Throwable throwable = resource.getError();
                       if (null != throwable) {
                           ToastUtils.showShortText(webActivity, throwable.getMessage());
                           //回调h5
                           callbackToH5(webView, callbackID, false, throwable.getMessage());
                       } else {
                           //回调h5
                           callbackToH5(webView, callbackID, true, "微信绑定成功");
                       }
                   }
               }
           });
           // Only intents whose action is GET_WECHAT_BIND_CODE pass, and each is reduced to its
           // wechat_bind_code extra before it reaches onNext.
           subscription = RxBus.getInstance().toObservable(Intent.class).filter(new Func1<Intent, Boolean>() {
               @Override
               public Boolean call(Intent intent) {
                   return RxBus.EventNames.GET_WECHAT_BIND_CODE.equals(intent.getAction());
               }
           }).map(new Func1<Intent, String>() {
               @Override
               public String call(Intent intent) {
                   return intent.getStringExtra("wechat_bind_code");
               }
           }).subscribe(new Subscriber<String>() {
               @Override
               public void onNext(String code) {
                   dialog = LoadingDialogUtil.showLoadingDialog(webActivity);
                   // The dialog is kept in a field so the LiveData observer can dismiss it when
                   // the bind result arrives.
                   webVM.bindWechat(code);
               }

               @Override
               public void onError(Throwable e) {
                  callbackToH5(webView,callbackID,false,e.getMessage());
               }

               @Override
               public void onCompleted() {

               }
           });
       }
    }

    @Override
    protected void onDestroy() {
        // Only the Rx subscription needs ending here; the LiveData observer goes away with its
        // activity.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Sends {"status":bool,"msg":text} to the page; a successful bind, for example, sends status
     * true with msg 微信绑定成功.
     */
    private void callbackToH5(WebView webView, String callbackID, boolean bindResult, String errorMsg) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("status", bindResult);
            jsonObject.put("msg", errorMsg);
            onMessageBack(webView, callbackID, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
