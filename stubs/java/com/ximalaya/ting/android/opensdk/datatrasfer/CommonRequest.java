// Stand-in for the Ximalaya open SDK's CommonRequest (not served by any registry). Ximalaya is an
// outside audio platform: it keeps the app key given at start, and a request that needs
// Ximalaya's servers reports an error to its callback.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.httputil.XimalayaException;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.Map;

public class CommonRequest {

    private static final int ERROR_NO_SERVER = -1;

    private static final CommonRequest INSTANCE = new CommonRequest();

    private Context context;
    private String appKey;

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    public void init(Context context, String appKey) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    public String getAppKey() throws XimalayaException {
        if (appKey == null) {
            throw new XimalayaException("CommonRequest.init has not been called");
        }
        return appKey;
    }

    public String getPackId() throws XimalayaException {
        if (context == null) {
            throw new XimalayaException("CommonRequest.init has not been called");
        }
        return context.getPackageName();
    }

    public static void getPaidTrackByAlbum(Map<String, String> params, IDataCallBack<TrackList> callback) {
        callback.onError(ERROR_NO_SERVER, "Ximalaya's servers cannot be reached");
    }
}
