// Stand-in for the Ximalaya open SDK's Track (not served by any registry): one audio track, as the
// SDK's JSON (read with Gson) describes it. Duration is in seconds.
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Track extends PlayableModel {

    private long dataId;
    private String trackTitle;
    private String trackIntro;
    private String coverUrlLarge;
    private int duration;
    private Album album;

    public long getDataId() {
        return dataId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getTrackIntro() {
        return trackIntro;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public int getDuration() {
        return duration;
    }

    public Album getAlbum() {
        return album;
    }

    public static class Album {

        private String albumTitle;

        public String getAlbumTitle() {
            return albumTitle;
        }
    }
}
