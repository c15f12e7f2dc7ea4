/*
 * Shows the track the shared player is on and controls it. onCreate binds the views and calls
 * refreshTrack, which fills the titles, a round cover, a blurred background and the time labels
 * from the player's current track. The play, previous and next buttons drive the same player
 * singleton. The activity is the player's status listener only from onResume to onPause, so
 * callbacks switch the play icon, rebuild the screen on a track switch and move the progress bar.
 * Leaving the screen for good stops playback in onDestroy.
 */
package com.orange.note;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.orange.note.util.StatusBarUtils;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

public class XmlyPlayActivity extends BaseActivity implements View.OnClickListener, IXmPlayerStatusListener {

    RelativeLayout rlContainer;
    TextView contentTitle;
    TextView subContentTitle;
    ImageView cover;
    ImageView playButton;
    TextView leftTime;
    ProgressBar durationBar;
    TextView rightTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.applyStatusBarColor(this, this.getResources().getColor(R.color.black));
        StatusBarUtils.applyStatusBar(this, this.getResources().getColor(R.color.black), true);
        setContentView(R.layout.activity_xmlyplay);

        rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
        contentTitle = (TextView) findViewById(R.id.tv_content_title);
        subContentTitle = (TextView) findViewById(R.id.tv_sub_content_title);
        cover = (ImageView) findViewById(R.id.iv_cover);
        playButton = (ImageView) findViewById(R.id.iv_play);
        // Only the play button is kept in a field, since its icon follows the player state; prev
        // and next just get the click listener.
        playButton.setOnClickListener(this);
        findViewById(R.id.iv_prev).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        leftTime = (TextView) findViewById(R.id.tv_left);
        durationBar = (ProgressBar) findViewById(R.id.pb_duration);
        rightTime = (TextView) findViewById(R.id.tv_right);

        refreshTrack();
    }

    /**
     * Reads the track at the player's current index, so the player must already hold a play list
     * when this runs. Every call resets the icon to play and the bar to 0, so callers that know
     * playback is running must put the pause icon back afterwards, as onResume does. The toolbar
     * text view it sets is inherited from the base activity.
     */
    private void refreshTrack() {
        Track currentTrack = XmPlayerManager.getInstance(this).getTrack(XmPlayerManager.getInstance(this).getCurrentIndex());
        tv_toolbar_text.setText(currentTrack.getAlbum().getAlbumTitle());
        contentTitle.setText(currentTrack.getTrackTitle());
        subContentTitle.setText(currentTrack.getTrackIntro());
        // The front cover is cropped to a circle, taking its bitmaps from Glide's shared pool.
        Glide.with(this).load(currentTrack.getCoverUrlLarge()).bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(this).getBitmapPool())}).into(cover);
        // blurred cover as the page background
        Glide.with(this).load(currentTrack.getCoverUrlLarge()).dontAnimate().bitmapTransform(new Transformation[]{new BlurTransformation(this, Glide.get(this).getBitmapPool(), 12)}).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animate) {
                // The cast expects the loaded drawable to be bitmap-backed; its bitmap is wrapped
                // as the container background.
                rlContainer.setBackgroundDrawable(new BitmapDrawable(((GlideBitmapDrawable) resource).getBitmap()));
            }
        });
        playButton.setImageResource(R.drawable.cg_play);
        // Here the track duration is treated as seconds: 3600 or more switches both labels to
        // hours. For a duration of 4000 the left label reads "00:00:00" and the right "01:06:40".
        leftTime.setText(formatTime(currentTrack.getDuration() >= 3600, 0));
        rightTime.setText(formatTime(currentTrack.getDuration() >= 3600, currentTrack.getDuration()));
        durationBar.setProgress(0);
    }

    /**
     * Splits seconds into hours, minutes and seconds. For 3725 it gives "01:02:05" with showHH and
     * "02:05" without, because the short form drops the hour part instead of adding it to the
     * minutes, so showHH must be set whenever the value can reach an hour.
     */
    private String formatTime(boolean showHH, int seconds) {
        int hour = seconds / 3600;
        int minute = (seconds % 3600) / 60;
        int second = seconds % 60;
        if (showHH) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play: {
                // The player's current state decides the action, so one button toggles between
                // pause and play.
                if (XmPlayerManager.getInstance(this).isPlaying()) {
                    XmPlayerManager.getInstance(this).pause();
                } else {
                    XmPlayerManager.getInstance(this).play();
                }
                break;
            }
            case R.id.iv_prev: {
                XmPlayerManager.getInstance(this).playPre();
                break;
            }
            case R.id.iv_next: {
                XmPlayerManager.getInstance(this).playNext();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback does not outlive this screen: destroying it stops the shared player.
        XmPlayerManager.getInstance(this).stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status callbacks update this screen only between onResume and onPause, so what changed
        // meanwhile is shown first.
        refreshTrack();
        // refreshTrack has just reset the icon to play, so a running player gets its pause icon
        // back here.
        if (XmPlayerManager.getInstance(this).isPlaying()) {
            onPlayStart();
        }
        XmPlayerManager.getInstance(this).addPlayerStatusListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the add in onResume, so the player does not call back into a paused screen.
        XmPlayerManager.getInstance(this).removePlayerStatusListener(this);
    }

    @Override
    public void onPlayStart() {
        // Pause icon while playing; onPlayPause and onPlayStop put the play icon back.
        playButton.setImageResource(R.drawable.cg_pause);
    }

    @Override
    public void onPlayPause() {
        playButton.setImageResource(R.drawable.cg_play);
    }

    @Override
    public void onPlayStop() {
        playButton.setImageResource(R.drawable.cg_play);
    }

    @Override
    public void onSoundPlayComplete() {

    }

    @Override
    public void onSoundPrepared() {

    }

    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
        // A new track resets titles, cover, times and bar from the player's current index.
        refreshTrack();
    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingStop() {

    }

    @Override
    public void onBufferProgress(int percent) {

    }

    @Override
    public void onPlayProgress(int currPos, int duration) {
        // currPos is the position and duration the total, both in milliseconds. For example, 30000
        // of 120000 sets the bar to 25, the left label to "00:30" and the right label to the
        // remaining "01:30".
        durationBar.setProgress(duration == 0 ? 0 : currPos * 100 / duration);
        // These values are milliseconds, so the hour threshold is 3600000; both labels test the
        // total duration so they share one format.
        leftTime.setText(formatTime(duration >= 3600000, currPos / 1000));
        rightTime.setText(formatTime(duration >= 3600000, (duration - currPos) / 1000));
    }

    @Override
    public boolean onError(XmPlayerException e) {
        return false;
    }

}
