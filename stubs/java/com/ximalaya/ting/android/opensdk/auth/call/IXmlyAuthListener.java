// Stand-in for the Ximalaya open SDK's IXmlyAuthListener (not served by any registry): told how an
// authorisation went.
package com.ximalaya.ting.android.opensdk.auth.call;

import android.os.Bundle;

import com.ximalaya.ting.android.opensdk.auth.exception.XmlyException;

public interface IXmlyAuthListener {

    void onComplete(Bundle values);

    void onXmlyException(XmlyException e);

    void onCancel();
}
