// Stand-in for the Ximalaya pay-order SDK's result listener (shortened name kept; the real name is
// not known, not served by any registry).
package com.ximalaya.ting.android.xmpayordersdk;

public interface b_2 {

    void a(c_2 result);
}
