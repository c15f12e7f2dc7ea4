// Stand-in for the Ximalaya open SDK's XmPlayerManager (not served by any registry). Ximalaya is an
// outside audio platform with no audio here: the player holds the play list and moves through it,
// but never plays; play() reports an error to the listeners.
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XmPlayerManager {

    private static final XmPlayerManager INSTANCE = new XmPlayerManager();

    private final List<IXmPlayerStatusListener> listeners = new ArrayList<>();
    private List<Track> tracks = Collections.emptyList();
    private int index = -1;

    public static XmPlayerManager getInstance(Context context) {
        return INSTANCE;
    }

    public void playList(TrackList list, int startIndex) {
        tracks = list.getTracks();
        index = startIndex;
    }

    public Track getTrack(int index) {
        return index >= 0 && index < tracks.size() ? tracks.get(index) : null;
    }

    public int getCurrentIndex() {
        return index;
    }

    public boolean isPlaying() {
        return false;
    }

    public void play() {
        for (IXmPlayerStatusListener listener : new ArrayList<>(listeners)) {
            listener.onError(new XmPlayerException("No audio platform to play on"));
        }
    }

    public void pause() {
    }

    public void stop() {
    }

    public void playPre() {
        switchTo(index - 1);
    }

    public void playNext() {
        switchTo(index + 1);
    }

    private void switchTo(int newIndex) {
        if (newIndex < 0 || newIndex >= tracks.size()) {
            return;
        }
        Track last = getTrack(index);
        index = newIndex;
        for (IXmPlayerStatusListener listener : new ArrayList<>(listeners)) {
            listener.onSoundSwitch(last, tracks.get(newIndex));
        }
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        listeners.remove(listener);
    }
}
