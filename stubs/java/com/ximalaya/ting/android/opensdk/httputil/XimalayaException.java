// Stand-in for the Ximalaya open SDK's XimalayaException (not served by any registry): a request to
// the SDK could not be made.
package com.ximalaya.ting.android.opensdk.httputil;

public class XimalayaException extends Exception {

    public XimalayaException(String message) {
        super(message);
    }
}
