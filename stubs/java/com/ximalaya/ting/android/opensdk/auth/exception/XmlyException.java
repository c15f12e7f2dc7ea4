// Stand-in for the Ximalaya open SDK's XmlyException (not served by any registry): authorisation
// failed.
package com.ximalaya.ting.android.opensdk.auth.exception;

public class XmlyException extends Exception {

    public XmlyException(String message) {
        super(message);
    }
}
