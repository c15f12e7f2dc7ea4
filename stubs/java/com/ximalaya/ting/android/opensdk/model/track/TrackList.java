// Stand-in for the Ximalaya open SDK's TrackList (not served by any registry): the tracks of an
// album, as the SDK's JSON (read with Gson) describes them.
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class TrackList {

    private List<Track> tracks;

    public List<Track> getTracks() {
        return tracks;
    }
}
