// Stand-in for the Ximalaya open SDK's CommonRequest (not served by any registry). Ximalaya is an
// outside audio platform: it keeps the app key given at start, and answers album requests from a
// small in-memory catalogue in place of Ximalaya's servers.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ximalaya.ting.android.opensdk.httputil.XimalayaException;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.Map;

public class CommonRequest {

    /** Albums: id, title, then each track as dataId|title|intro|seconds, in album order. */
    private static final String[][] ALBUMS = {
            {"9001", "初中数学思维课", "30001|第1讲 从算式到方程|用方程描述数量关系|754",
                    "30002|第2讲 解一元一次方程|移项与合并同类项|812", "30003|第3讲 列方程解应用题|找等量关系|1290"},
            {"9002", "英语语法精讲", "30101|一般过去时|时间状语与动词过去式|640", "30102|过去进行时|was/were doing|3725"}};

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

    /**
     * One page of an album's tracks: page counts from 1, count tracks a page. An unknown album
     * has no tracks.
     */
    public static void getPaidTrackByAlbum(Map<String, String> params, IDataCallBack<TrackList> callback) {
        int page = Integer.parseInt(params.get("page")), count = Integer.parseInt(params.get("count"));
        JsonArray tracks = new JsonArray();
        for (String[] album : ALBUMS) {
            if (!album[0].equals(params.get("album_id"))) {
                continue;
            }
            JsonObject albumJson = new JsonObject();
            albumJson.addProperty("albumTitle", album[1]);
            for (int i = 2 + (page - 1) * count; i < album.length && i < 2 + page * count; i++) {
                String[] fields = album[i].split("\\|");
                JsonObject track = new JsonObject();
                track.addProperty("dataId", Long.parseLong(fields[0]));
                track.addProperty("trackTitle", fields[1]);
                track.addProperty("trackIntro", fields[2]);
                track.addProperty("duration", Integer.parseInt(fields[3]));
                track.add("album", albumJson);
                tracks.add(track);
            }
        }
        JsonObject list = new JsonObject();
        list.add("tracks", tracks);
        // The answer comes synchronously on the caller's thread and onError is never called,
        // unlike the SDK, which calls back after a network request, and coverUrlLarge stays null.
        callback.onSuccess(new Gson().fromJson(list, TrackList.class));
    }
}
