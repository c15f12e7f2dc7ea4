// Stand-in for the Ximalaya open SDK's XmPlayerManager (not served by any registry). The player is
// a device, and there is no sound here: it holds the play list and index and plays it silently,
// moving a position through each track on the main looper, once a second, and telling the status
// listeners of start, pause, stop, progress, completion and each switch of track.
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XmPlayerManager {

    private static final int TICK_MS = 1000;

    private static XmPlayerManager instance;

    private final List<IXmPlayerStatusListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<Track> tracks = Collections.emptyList();
    private int index = -1;
    /** Position in the current track, in milliseconds. */
    private int position;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position += TICK_MS;
            int duration = tracks.get(index).getDuration() * 1000;
            if (position < duration) {
                for (IXmPlayerStatusListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayProgress(position, duration);
                }
                handler.postDelayed(this, TICK_MS);
                return;
            }
            for (IXmPlayerStatusListener listener : new ArrayList<>(listeners)) {
                listener.onSoundPlayComplete();
            }
            if (index + 1 < tracks.size()) {
                playNext();
            } else {
                stop();
            }
        }
    };

    /**
     * The context is ignored, and one plain object plays on the main looper, while the SDK's
     * manager drives a separate player service.
     */
    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager();
        }
        return instance;
    }

    /** Holds the list at startIndex, stopped; play() starts it. */
    public void playList(TrackList list, int startIndex) {
        stop();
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
        return playing;
    }

    public void play() {
        if (playing || getTrack(index) == null) {
            return;
        }
        playing = true;
        handler.postDelayed(tick, TICK_MS);
        for (IXmPlayerStatusListener listener : new ArrayList<>(listeners)) {
            listener.onPlayStart();
        }
    }

    public void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        handler.removeCallbacks(tick);
        for (IXmPlayerStatusListener listener : new ArrayList<>(listeners)) {
            listener.onPlayPause();
        }
    }

    public void stop() {
        handler.removeCallbacks(tick);
        position = 0;
        if (playing) {
            playing = false;
            for (IXmPlayerStatusListener listener : new ArrayList<>(listeners)) {
                listener.onPlayStop();
            }
        }
    }

    public void playPre() {
        switchTo(index - 1);
    }

    public void playNext() {
        switchTo(index + 1);
    }

    /** A switch starts the new track from its beginning, still playing if the last one was. */
    private void switchTo(int newIndex) {
        if (newIndex < 0 || newIndex >= tracks.size()) {
            return;
        }
        boolean wasPlaying = playing;
        handler.removeCallbacks(tick);
        playing = false;
        position = 0;
        Track last = getTrack(index);
        index = newIndex;
        for (IXmPlayerStatusListener listener : new ArrayList<>(listeners)) {
            listener.onSoundSwitch(last, tracks.get(newIndex));
        }
        if (wasPlaying) {
            play();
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
