/*
 * Receives WeChat pay results, sends each one either to the native pay callback or into MyApp,
 * then closes.
 */
package com.orange.note.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.orange.note.app.AppKeys;
import com.orange.note.app.MyApp;
import com.orange.note.napi.NativeAbility;
import com.orange.note.net.model.PayModel;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调：结果交给购买页（MyApp.getPayModel）或网页的支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, AppKeys.WEIXIN_APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored apart from closing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayModel payModel = new PayModel();
            payModel.isSuccess = resp.errCode == BaseResp.ErrCode.ERR_OK;
            // The error code is kept as text, e.g. "0" for ERR_OK.
            payModel.resultCode = String.valueOf(resp.errCode);
            payModel.resultInfo = resp.errStr;
            // A pending callback id gets "0" for success or "1" otherwise. Without one, the full
            // model is stored in MyApp.
            if (!TextUtils.isEmpty(NativeAbility.pay_CALLBACK_ID)) {
                NativeAbility.NativE_pay_callback(payModel.isSuccess ? "0" : "1");
            } else {
                MyApp.setPayModel(payModel);
            }
        }
        finish();
    }
}
