/*
 * Bridges the web page's audio requests to the Ximalaya SDK through one process-wide instance that
 * holds auth info built once from the SDK's app key and pack id. Authorization, album playback and
 * track purchase are all asynchronous. Each SDK callback reports its outcome through the matching
 * NativeAbility callback, which tags the result with the callback ID that NativeAbility stored
 * before calling in. Status "0" means success and "1" failure; authorization also uses "1" for
 * cancel and "2" for an invalid session or error.
 */
package com.orange.note.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.orange.note.BaseActivity;
import com.orange.note.XmlyPlayActivity;
import com.orange.note.XmlySuccessActivity;
import com.orange.note.app.MyApp;
import com.orange.note.napi.NativeAbility;
import com.ximalaya.ting.android.opensdk.auth.call.IXmlyAuthListener;
import com.ximalaya.ting.android.opensdk.auth.exception.XmlyException;
import com.ximalaya.ting.android.opensdk.auth.handler.XmlySsoHandler;
import com.ximalaya.ting.android.opensdk.auth.model.XmlyAuth2AccessToken;
import com.ximalaya.ting.android.opensdk.auth.model.XmlyAuthInfo;
import com.ximalaya.ting.android.opensdk.auth.utils.AccessTokenKeeper;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.XimalayaException;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmpayordersdk.b_2;
import com.ximalaya.ting.android.xmpayordersdk.c_2;
import com.ximalaya.ting.android.xmpayordersdk.d_2;

import java.util.HashMap;
import java.util.Map;

public class XmlyManager{

    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile XmlyManager instance = null;

    private XmlyAuthInfo mAuthInfo;
    private XmlyAuth2AccessToken accessToken;

    /**
     * If the SDK throws while reading its configuration, the trace is printed and mAuthInfo stays
     * null for the life of the singleton, because nothing here rebuilds it.
     */
    private XmlyManager(Context context) {
        try {
            mAuthInfo = new XmlyAuthInfo(context,
                    CommonRequest.getInstanse().getAppKey(),
                    CommonRequest.getInstanse().getPackId(),
                    AUTH_URL,
                    CommonRequest.getInstanse().getAppKey());
        } catch (XimalayaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first caller's context is used to build the instance; contexts passed on later
     * calls are ignored.
     */
    public static XmlyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (XmlyManager.class) {
                if (instance == null) {
                    instance = new XmlyManager(context);
                }
            }
        }
        return instance;
    }

    public static final String AUTH_URL = "http://api.ximalaya.com/openapi-collector-app/get_access_token";

    /**
     * Signs in with the app's own third-party uid and token from MyApp instead of a login screen;
     * the outcome arrives only through the listener.
     */
    public void authorize(final Activity activity) {
        XmlySsoHandler mSsoHandler = new XmlySsoHandler(activity,
                mAuthInfo);
        mSsoHandler.authorizeByThird(MyApp.getThirdUid(), MyApp.getThirdToken(), new IXmlyAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                accessToken = XmlyAuth2AccessToken.parseAccessToken(values);
                // A valid session is saved with AccessTokenKeeper and registered with
                // AccessTokenManager before status "0" is sent with the app login token and the
                // uid and access_token from the result bundle; an invalid session sends "2" with
                // no token fields.
                if (accessToken.isSessionValid()) {
                    AccessTokenKeeper.writeAccessToken(activity,
                            accessToken);
                    AccessTokenManager.getInstanse().setAccessTokenAndUidByThirdType(accessToken.getToken(),
                            accessToken.getExpiresAt(), values.getString("uid"),
                            values.getString("access_token"));
                    NativeAbility.NativE_xmlyAuth_callback("0", MyApp.getLoginToken(),
                            values.getString("uid"), values.getString("access_token"));
                } else {
                    NativeAbility.NativE_xmlyAuth_callback("2", null, null, null);
                }
            }

            @Override
            public void onXmlyException(XmlyException e) {
                NativeAbility.NativE_xmlyAuth_callback("2", null, null, null);
            }

            @Override
            public void onCancel() {
                NativeAbility.NativE_xmlyAuth_callback("1", null, null, null);

            }
        });
    }

    /**
     * Fetches the album's paid tracks, plays them and opens XmlyPlayActivity; the loading
     * indicator appears only for a BaseActivity and is dismissed on both success and error.
     */
    public void playAlbum(final Activity activity, final String track, String album){
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("album_id", album);
        // Only the first page of at most 200 tracks is requested, so a requested track beyond that
        // is not found and playback starts at index 0.
        params.put("page", "1");
        params.put("count", "200");
        CommonRequest.getPaidTrackByAlbum(params, new IDataCallBack<TrackList>() {


            @Override
            public void onSuccess(TrackList trackList) {
                if (activity != null && activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissLoading();
                }
                if(trackList != null && trackList.getTracks() != null && trackList.getTracks().size() != 0){

                    // start at the requested track, or at the first one if it isn't found
                    int index = 0;
                    // An empty or non-numeric track skips the search. For example, track "1002"
                    // against data IDs 1001, 1002, 1003 stops at index 1, while "abc" keeps index
                    // 0.
                    if (!TextUtils.isEmpty(track) && TextUtils.isDigitsOnly(track)) {
                        long dataId = Long.valueOf(track);
                        for(int i = 0; i < trackList.getTracks().size(); i++){
                            if (trackList.getTracks().get(i).getDataId() == dataId) {
                                index = i;
                                break;
                            }
                        }
                    }
                    XmPlayerManager.getInstance(activity).playList(trackList, index);
                    activity.startActivity(new Intent(activity, XmlyPlayActivity.class));
                    NativeAbility.NativE_xmlyPlay_callback("0");
                }else{
                    // A null or empty track list is reported as failure, the same as a request
                    // error.
                    NativeAbility.NativE_xmlyPlay_callback("1");
                }
            }

            @Override
            public void onError(int code, String message) {
                if (activity != null && activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissLoading();
                }
                NativeAbility.NativE_xmlyPlay_callback("1");
            }
        });
    }

    /**
     * Starts the purchase of one track through d_2.a. When the result's a() is 1,
     * XmlySuccessActivity opens; any other value shows b() as a toast and reports status "1".
     */
    public void buyTrack(final Activity activity, long track){
        d_2.a(track, activity, new b_2() {
            @Override
            public void a(c_2 payInfo) {
                if (payInfo.a() == 1) {
                    activity.startActivity(new Intent(activity, XmlySuccessActivity.class));
                }else{
                    Toast.makeText(activity, payInfo.b(), Toast.LENGTH_SHORT).show();
                    NativeAbility.NativE_xmlyBuy_callback("1", null);
                }
            }
        });
    }



}
