// Stand-in for the Ximalaya open SDK's XmPlayerException (not served by any registry): the player
// could not play.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {

    public XmPlayerException(String message) {
        super(message);
    }
}
