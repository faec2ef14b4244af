/*
 * Plays a sequence of videos in a VideoView with media controls. onCreate sets the first source.
 * The completion listener then advances currentVideoIndex through videoUrls, and after the last
 * entry it resets the index to 0 and stops. A VideoPreparedListener attaches the controller again
 * once each video's size is known.
 */
package com.talbeno.android.digitalagency;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import app.sync.AutoLogoutActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class VideoActivity extends AutoLogoutActivity {

    VideoView videoView;
    /**
     * Playlist walked by the completion listener, which only reaches entries after index 0.
     */
    ArrayList<String> videoUrls = new ArrayList<>(Arrays.asList(
            "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/BigBuckBunny.mp4",
            "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ElephantsDream.mp4"
    ));
    /**
     * Index into videoUrls of the current video. It starts at 0 whether the first source came from
     * the extra or from the list, so after a URL extra the first completion plays entry 1.
     */
    int currentVideoIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        String videoUrl = getIntent().getStringExtra("URL");


        videoView = findViewById(R.id.videoView);

        MediaController mediaController = new MediaController(this);
        // The controller is anchored to the video view so its controls appear over it.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        // The first source is the "URL" extra read above, or the first entry of videoUrls when it
        // is absent.
        Uri videoUri = Uri.parse(videoUrl != null ? videoUrl : videoUrls.get(0));
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();

        videoView.setOnPreparedListener(new VideoPreparedListener(this, mediaController));

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Toast.makeText(getApplicationContext(), "Video over", Toast.LENGTH_SHORT).show();
                // With the two entries: the first completion moves the index to 1 and plays entry
                // 1. The next completion makes it 2, equal to the size, so the index resets to 0
                // and playback stops.
                if (++currentVideoIndex==videoUrls.size()){
                    currentVideoIndex=0;
                    videoView.stopPlayback();
                    Toast.makeText(getApplicationContext(), "Videos completed", Toast.LENGTH_SHORT).show();
                }else{
                    videoView.setVideoURI(Uri.parse(videoUrls.get(currentVideoIndex)));
                    videoView.start();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                Log.d("API123", "What " + i + " extra " + i1);
                // Returning false lets the platform run its default error handling, which then
                // calls the completion listener.
                return false;
            }
        });
    }

}
