// Stand-in for the Ximalaya open SDK's XmlySsoHandler (not served by any registry). Ximalaya is an
// outside platform: authorising needs its app and servers, which are not here, so the listener is
// told of an XmlyException.
package com.ximalaya.ting.android.opensdk.auth.handler;

import android.app.Activity;

import com.ximalaya.ting.android.opensdk.auth.call.IXmlyAuthListener;
import com.ximalaya.ting.android.opensdk.auth.exception.XmlyException;
import com.ximalaya.ting.android.opensdk.auth.model.XmlyAuthInfo;

public class XmlySsoHandler {

    public XmlySsoHandler(Activity activity, XmlyAuthInfo authInfo) {
    }

    public void authorizeByThird(String thirdUid, String thirdToken, IXmlyAuthListener listener) {
        listener.onXmlyException(new XmlyException("Ximalaya cannot be reached to authorise"));
    }
}
