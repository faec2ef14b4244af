/*
 * Each time the player reports a new video size, attaches the activity's media controller to its
 * video view again and re-anchors it there, reaching both through the prepared listener.
 */
package com.talbeno.android.digitalagency;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener{
    final VideoPreparedListener preparedListener;

    VideoSizeListener(VideoPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {
        preparedListener.activity.videoView.setMediaController(preparedListener.controller);
        preparedListener.controller.setAnchorView(preparedListener.activity.videoView);
    }
}
