// Stand-in for the Ximalaya pay-order SDK's order result (shortened name kept; the real name is not
// known, not served by any registry): a() is the status, 1 when paid, and b() the message.
package com.ximalaya.ting.android.xmpayordersdk;

public class c_2 {

    private final int status;
    private final String message;

    c_2(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int a() {
        return status;
    }

    public String b() {
        return message;
    }
}
