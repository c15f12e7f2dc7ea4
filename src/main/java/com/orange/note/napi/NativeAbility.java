/*
 * Holds the native handlers that the web page calls by name and the callbacks that answer it. Each
 * *_context method stores the page's callback ID in a static field for its kind of request and
 * then starts the work. The matching *_callback builds a JSON object with a status, any data and
 * that ID, and posts it on the NativeNotification singleton, whose observers pass it back to the
 * page. There is one static ID per kind, so a second request of the same kind made before the
 * first is answered overwrites the ID, and the earlier result is delivered under the newer ID.
 */
package com.orange.note.napi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.google.gson.Gson;
import com.orange.note.BaseActivity;
import com.orange.note.BuildConfig;
import com.orange.note.LoginActivity;
import com.orange.note.WebActivity;
import com.orange.note.app.MyApp;
import com.orange.note.manager.ActionDispatcher;
import com.orange.note.manager.XmlyManager;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.ActionEntity;
import com.orange.note.net.model.BuyAuthModel;
import com.orange.note.util.PayUtil;
import com.orange.note.util.QqGroupHelper;
import com.orange.note.wxapi.WxRespEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAbility{

    // 分享返回方法ID
    static String share_CALLBACK_ID;
    // 获取版本号返回方法ID
    static String getVersion_CALLBACK_ID;
    // 支付返回方法ID
    public static String pay_CALLBACK_ID;
    // 通用返回方法ID
    static String action_CALLBACK_ID;
    // 登录返回方法ID
    public static String login_CALLBACK_ID;
    //喜马拉雅授权
    public static String xmlyAuth_CALLBACK_ID;
    //喜马拉雅播放
    public static String xmlyPlay_CALLBACK_ID;
    //喜马拉雅购买
    public static String xmlyBuy_CALLBACK_ID;
    //H5显示加载
    public static String loading_CALLBACK_ID;
    //H5隐藏加载
    public static String hideLoading_CALLBACK_ID;

    static{
        // Every ID starts as "" rather than null, because org.json's put drops a key whose value
        // is null; a callback fired before any request therefore still posts a cbId key.
        share_CALLBACK_ID = "";
        getVersion_CALLBACK_ID = "";
        pay_CALLBACK_ID = "";
        action_CALLBACK_ID = "";
        login_CALLBACK_ID = "";
        xmlyAuth_CALLBACK_ID = "";
        xmlyPlay_CALLBACK_ID = "";
        xmlyBuy_CALLBACK_ID = "";
        loading_CALLBACK_ID = "";
        hideLoading_CALLBACK_ID = "";
    }

    public NativeAbility() {

    }

    // 分享

    public void NativE_share_context(Context context, String param, String cbId) {
        NativeAbility.share_CALLBACK_ID = cbId;
        ActionEntity action = new ActionEntity();
        action.type = "share";
        action.share = new Gson().fromJson(param, ActionEntity.Share.class);
        ActionDispatcher.dispatch(context, action);
    }

    /**
     * Unlike the pay, login, Ximalaya and loading callbacks, this one does not clear its ID, so
     * every later share result reuses the last ID that was set.
     */
    public static void NativE_share_callback(String channel, String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", channel);
            jsonObject.put("status", status);
            jsonObject.put("cbId", share_CALLBACK_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeNotification.getInstance().post(jsonObject);
    }

    // 关闭当前Activity

    public void NativE_pop_context(Context context) {
        // The context must be an Activity for the cast; a null context is ignored.
        if (context != null) {
            ((Activity) context).finish();
        }
    }

    // 取版本号

    public void NativE_getVersion_context(Context context, String cbId) {
        // Answers synchronously with the build's version name, so the callback is posted before
        // this method returns.
        if (context != null) {
            getVersion_CALLBACK_ID = cbId;
            NativE_getVersion_callback(BuildConfig.VERSION_NAME);
        }
    }

    public void NativE_getVersion_callback(String version) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", version);
            jsonObject.put("cbId", getVersion_CALLBACK_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeNotification.getInstance().post(jsonObject);
    }

    // toast
    public void NativE_toast_context(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    // web打开新链接
    public void NativE_openUrl_context(Context context, String url) {
        // Loads the URL in place only when the caller is a WebActivity and the URL passes
        // URLUtil's format check; otherwise the request is dropped and nothing is posted back.
        if (context != null && !TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
            if (context instanceof WebActivity) {
                    ((WebActivity) context).loadUrl(url);
            }
        }
    }

    // 加入QQ群
    public void NativE_joinQQGroup_context(Context context) {
        if (context != null) {
            // Joins the group whose key MyApp supplies.
            QqGroupHelper.joinGroup(context, MyApp.getQqAndroidKey());
        }
    }

    // 加入QQ群2，可以多个群
    public void NativE_joinQQGroup2_context(Context context, String name, String key) {
        // Joins the group for the given key; an empty key does nothing.
        if (context != null && !TextUtils.isEmpty(key)) {
            QqGroupHelper.joinGroup(context, key);
        }
    }

    // 支付1，支付宝直接支付，微信后台签名后支付

    public void NativE_pay_context(final Context context,
                                   String goodId, String payWay,
                                   String salesPlanId,
                                   String cbId) {
        // Asks the server for an order with the login token, good, sales plan and payment way,
        // then pays with whichever method the reply names. A reply with success false, or a
        // request failure, posts status "1"; nothing is posted here when a payment is started.
        if (context != null) {
            NativeAbility.pay_CALLBACK_ID = cbId;
            ServiceApi.buyAuthCode(MyApp.getLoginToken(), goodId, salesPlanId, payWay, new ServiceApi.ResultCallback<BuyAuthModel>() {
                @Override
                public void onAlert(String msg) {

                }

                @Override
                public void onSuccess(BuyAuthModel model) {
                    if (model.success) {
                        // Only the exact value "alipay" takes the Alipay path and passes this
                        // object along. Any other value, including null, is treated as WeChat Pay,
                        // and the server's signed fields are copied into a WxRespEntity.
                        if ("alipay".equals(model.content.paymethod)) {
                            PayUtil.payByAlipay((Activity) context,
                                    model.content.tradeNo,
                                    model.content.payinfo,
                                    NativeAbility.this);
                        } else {
                            WxRespEntity entity = new WxRespEntity();
                            entity.app_id = model.content.wxpayAppId;
                            entity.partner_id = model.content.wxpayPartnerId;
                            entity.prepay_id = model.content.wxpayPrepayId;
                            entity.package_value = model.content.wxpayPackageValue;
                            entity.nonce_str = model.content.wxpayNonceStr;
                            entity.timestamp = model.content.wxpayTimeStamp;
                            entity.sign = model.content.wxpaySign;
                            PayUtil.payByWechat(context, entity);
                        }
                    } else {
                        NativE_pay_callback("1");
                    }

                }

                @Override
                public void onFailure(String errMsg) {
                    NativE_pay_callback("1");
                }
            });
        }
    }

    // 支付2，支付宝直接支付，微信后台签名后支付

    public void NativE_payWithSign_context(Context context,
                                           String payInfo,
                                           String payWay,
                                           String cbId) {
        // Works like NativE_pay_context, but the caller already holds the signed order. For
        // "alipay", payInfo goes to PayUtil unchanged; otherwise it must be a JSON object with all
        // seven wxpay* keys.
        if (context != null) {
            NativeAbility.pay_CALLBACK_ID = cbId;
            if ("alipay".equals(payWay)) {
                PayUtil.pay((Activity) context, payInfo, this);
            } else {
                try {
                    // getString throws on a missing or null key, and a payInfo that is not JSON
                    // throws as well; either case lands in the catch and posts status "1".
                    JSONObject contentObj = new JSONObject(payInfo);
                    WxRespEntity entity = new WxRespEntity();
                    entity.app_id = contentObj.getString("wxpayAppId");
                    entity.partner_id = contentObj.getString("wxpayPartnerId");
                    entity.prepay_id = contentObj.getString("wxpayPrepayId");
                    entity.package_value = contentObj.getString("wxpayPackageValue");
                    entity.nonce_str = contentObj.getString("wxpayNonceStr");
                    entity.timestamp = contentObj.getString("wxpayTimeStamp");
                    entity.sign = contentObj.getString("wxpaySign");
                    PayUtil.payByWechat(context, entity);
                } catch (Exception e) {
                    e.printStackTrace();
                    NativE_pay_callback("1");
                }
            }
        }
    }

    public static void NativE_pay_callback(String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("cbId", pay_CALLBACK_ID);
            // Cleared after it is copied into the result, so any further pay answer carries an
            // empty ID until a new request sets one.
            pay_CALLBACK_ID = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NativeNotification.getInstance().post(jsonObject);
    }

    public void NativE_action_context(Context context, String param, String cbId){
        if(context != null){
            action_CALLBACK_ID = cbId;
            // Turns the param JSON into an ActionEntity for ActionDispatcher; the ID stays set
            // after either action callback, so repeated answers reuse it.
            ActionEntity action_entity = new Gson().fromJson(param, ActionEntity.class);
            ActionDispatcher.dispatch(context, action_entity);
        }
    }

    public void NativE_action_callback(String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("cbId", action_CALLBACK_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NativeNotification.getInstance().post(jsonObject);
    }

    /**
     * Same as the one-argument form, plus a newCallback field that carries newCbId to the page.
     */
    public void NativE_action_callback(String status, String newCbId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("newCallback", newCbId);
            jsonObject.put("status", status);
            jsonObject.put("cbId", action_CALLBACK_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NativeNotification.getInstance().post(jsonObject);
    }


    public void NativE_login_context(Context context, String cbId) {
        if (context != null) {
            NativeAbility.login_CALLBACK_ID = cbId;
            // With no login token stored, this opens LoginActivity and leaves the answer for
            // later; otherwise it answers at once with status "0" and the current token.
            if (TextUtils.isEmpty(MyApp.getLoginToken())) {
                context.startActivity(new Intent(context, LoginActivity.class));
            }else{
                NativE_login_callback("0", MyApp.getLoginToken());
            }
        }
    }

    public static void NativE_login_callback(String status, String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("token", token);
            jsonObject.put("cbId", login_CALLBACK_ID);
            login_CALLBACK_ID = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NativeNotification.getInstance().post(jsonObject);
    }

    public void NativE_xmlyAuth_context(Context context, String cbId) {
        if (context != null) {
            NativeAbility.xmlyAuth_CALLBACK_ID = cbId;
            XmlyManager.getInstance(context).authorize((Activity)context);
        }
    }

    /**
     * A null token, uid or accessToken leaves that key out of the JSON, because org.json's put
     * removes a key that is given null; a failure result therefore carries only status and cbId.
     */
    public static void NativE_xmlyAuth_callback(String status, String token, String uid, String accessToken) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("token", token);
            jsonObject.put("uid", uid);
            jsonObject.put("accessToken", accessToken);
            jsonObject.put("cbId", xmlyAuth_CALLBACK_ID);
            xmlyAuth_CALLBACK_ID = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NativeNotification.getInstance().post(jsonObject);
    }

    public void NativE_xmlyPlay_context(Context context, String track, String album, String cbId) {
        if (context != null) {
            NativeAbility.xmlyPlay_CALLBACK_ID = cbId;
            // The context must be an Activity; playAlbum answers through NativE_xmlyPlay_callback
            // once the track list arrives or the request fails.
            XmlyManager.getInstance(context).playAlbum((Activity)context, track, album);
        }
    }

    public static void NativE_xmlyPlay_callback(String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("cbId", xmlyPlay_CALLBACK_ID);
            xmlyPlay_CALLBACK_ID = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NativeNotification.getInstance().post(jsonObject);
    }

    public void NativE_xmlyBuy_context(Context context, String phone, String track, String url, String cbId) {
        if (context != null) {
            NativeAbility.xmlyBuy_CALLBACK_ID = cbId;
            try{
                // Long.valueOf throws on a null, empty or non-numeric track; the exception is
                // caught here and posts status "1" without reaching buyTrack.
                XmlyManager.getInstance(context).buyTrack((Activity)context, Long.valueOf(track));
            }catch(Exception e){
                e.printStackTrace();
                NativeAbility.NativE_xmlyBuy_callback("1", null);
            }
        }
    }

    public static void NativE_xmlyBuy_callback(String status, String location) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("location", location);
            jsonObject.put("cbId", xmlyBuy_CALLBACK_ID);
            xmlyBuy_CALLBACK_ID = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NativeNotification.getInstance().post(jsonObject);
    }

    public void NativE_loading_context(Context context, String time, String cbId) {
        if (context != null) {
            NativeAbility.loading_CALLBACK_ID = cbId;
            // Only a BaseActivity can show the indicator, so any other context answers "1" at
            // once.
            if(context instanceof BaseActivity){
                ((BaseActivity)context).showLoading();
                NativE_loading_callback("0");
            }else{
                NativE_loading_callback("1");
            }
        }
    }

    public static void NativE_loading_callback(String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("cbId", loading_CALLBACK_ID);
            loading_CALLBACK_ID = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NativeNotification.getInstance().post(jsonObject);
    }

    public void NativE_hideLoading_context(Context context, String cbId) {
        if (context != null) {
            NativeAbility.hideLoading_CALLBACK_ID = cbId;
            // Mirrors the loading handler: a BaseActivity hides its indicator and answers "0", and
            // any other context answers "1".
            if(context instanceof BaseActivity){
                ((BaseActivity)context).dismissLoading();
                NativE_hideLoading_callback("0");
            }else{
                NativE_hideLoading_callback("1");
            }
        }
    }

    public static void NativE_hideLoading_callback(String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("cbId", hideLoading_CALLBACK_ID);
            hideLoading_CALLBACK_ID = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NativeNotification.getInstance().post(jsonObject);
    }

}
