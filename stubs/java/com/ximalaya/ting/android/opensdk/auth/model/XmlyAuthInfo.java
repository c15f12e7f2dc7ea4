// Stand-in for the Ximalaya open SDK's XmlyAuthInfo (not served by any registry): the app's
// identity for authorisation (app key, package id, redirect URL, scope). The stand-in's
// XmlySsoHandler cannot reach Ximalaya, so it reads none of them.
package com.ximalaya.ting.android.opensdk.auth.model;

import android.content.Context;

public class XmlyAuthInfo {

    public XmlyAuthInfo(Context context, String appKey, String packId, String redirectUrl, String scope) {
    }
}
