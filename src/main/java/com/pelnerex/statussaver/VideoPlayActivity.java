/*
 * The whole screen is one VideoView that plays the path at the intent's index, or at 0 when
 * "postion" is missing; the "path" extra must be present. Playback starts at once, with a
 * MediaController for its controls.
 */
package com.pelnerex.statussaver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the "postion" index of the "path" list.
 */
public class VideoPlayActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringArrayListExtra("path").get(getIntent().getIntExtra("postion", 0)));
        videoView.start();
    }
}
