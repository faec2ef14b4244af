/*
 * Runs when a video is ready to play and registers a VideoSizeListener on that player, keeping the
 * activity and controller so the listener can reach both.
 */
package com.talbeno.android.digitalagency;

import android.media.MediaPlayer;
import android.widget.MediaController;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoActivity activity;
    final MediaController controller;

    VideoPreparedListener(VideoActivity activity, MediaController mediaController) {
        this.activity = activity;
        this.controller=mediaController;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));

    }
}
