// Stand-in for the Ximalaya open SDK's AccessTokenManager (not served by any registry): holds the
// access token that requests would carry.
package com.ximalaya.ting.android.opensdk.datatrasfer;

public class AccessTokenManager {

    private static final AccessTokenManager INSTANCE = new AccessTokenManager();

    private String accessToken;
    private long expiresAt;
    private String thirdUid;
    private String thirdToken;

    public static AccessTokenManager getInstanse() {
        return INSTANCE;
    }

    public void setAccessTokenAndUidByThirdType(String accessToken, long expiresAt, String thirdUid, String thirdToken) {
        this.accessToken = accessToken;
        this.expiresAt = expiresAt;
        this.thirdUid = thirdUid;
        this.thirdToken = thirdToken;
    }
}
