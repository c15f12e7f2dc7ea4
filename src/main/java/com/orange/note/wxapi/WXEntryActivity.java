/*
 * Receives WeChat SDK callbacks and forwards the code of a successful authorization on RxBus,
 * under an event picked by the state's suffix. The screen always finishes, so it never stays
 * visible.
 */
package com.orange.note.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.orange.note.app.AppKeys;
import com.orange.note.manager.RxBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权回调：把授权码通过 RxBus 交给登录页或网页的绑定
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, AppKeys.WEIXIN_APP_ID, false);
        // false means the intent held nothing for the SDK, so no callback will come.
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
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            // A null state counts as empty and matches neither suffix, so the code is dropped.
            String state = authResp.state == null ? "" : authResp.state;
            // Only the suffix is compared, so any prefix before "wechat_login" or "wechat_bind"
            // still routes.
            if (state.endsWith("wechat_login")) {
                RxBus.getInstance().post(new Intent(RxBus.EventNames.GET_WECHAT_LOGIN_CODE)
                        .putExtra("wechat_login_code", authResp.code));
            } else if (state.endsWith("wechat_bind")) {
                RxBus.getInstance().post(new Intent(RxBus.EventNames.GET_WECHAT_BIND_CODE)
                        .putExtra("wechat_bind_code", authResp.code));
            }
        }
        finish();
    }
}
