// Stand-in for the Ximalaya open SDK's XmlySsoHandler (not served by any registry). Ximalaya's
// sign-in is an outside service: a third-party uid and token (the app's main page gives them)
// complete with a new access token for that uid; empty ones are told of an XmlyException.
package com.ximalaya.ting.android.opensdk.auth.handler;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.auth.call.IXmlyAuthListener;
import com.ximalaya.ting.android.opensdk.auth.exception.XmlyException;
import com.ximalaya.ting.android.opensdk.auth.model.XmlyAuthInfo;

import java.util.UUID;

public class XmlySsoHandler {

    /** How long an access token lasts, in seconds. */
    private static final long EXPIRES_IN = 7200;

    public XmlySsoHandler(Activity activity, XmlyAuthInfo authInfo) {
    }

    public void authorizeByThird(String thirdUid, String thirdToken, IXmlyAuthListener listener) {
        if (TextUtils.isEmpty(thirdUid) || TextUtils.isEmpty(thirdToken)) {
            listener.onXmlyException(new XmlyException("No third-party account to authorise"));
            return;
        }
        Bundle values = new Bundle();
        values.putString("uid", thirdUid);
        // The token is a random UUID with its dashes removed, made on the device, while the SDK's
        // handler receives it from Ximalaya's server.
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", String.valueOf(EXPIRES_IN));
        listener.onComplete(values);
    }
}
