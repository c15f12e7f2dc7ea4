// Stand-in for Umeng U-Share's PlatformConfig (not served by any registry). The stand-in hands a
// share to the installed WeChat or QQ app with a plain intent, which needs no app keys.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
