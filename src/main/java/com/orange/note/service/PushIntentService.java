/*
 * Handles callbacks from the push SDK's GTIntentService. Transparent message payloads are parsed
 * as JSON into an ActionEntity and handed to ActionDispatcher. A newly issued client id is sent to
 * the server only while the user is logged in, and the other callbacks are left empty.
 */
package com.orange.note.service;

import android.content.Context;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.manager.ActionDispatcher;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.ActionEntity;

/**
 * 推送服务Service
 */
public class PushIntentService extends GTIntentService {

    public PushIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        try {
            // new String(bytes) decodes the payload with the platform default charset. Any parse
            // or dispatch exception is caught and printed, so a bad payload does not escape the
            // callback.
            ActionEntity action = new Gson().fromJson(new String(msg.getPayload()),ActionEntity.class);
            ActionDispatcher.dispatch(context, action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // The client id is sent only while the stored login flag is true, together with the
        // current login token.
        if (SettingsStore.getBooleanOrFalse(SettingsStore.isLoginKey)) {
            ServiceApi.savePushId(MyApp.getLoginToken(), clientid, null);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

}
