/*
 * Full-screen player for the VIDEO_URL extra, with the platform's media controls; playback stops
 * when the activity is destroyed.
 */
package com.example.qbcode.message.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.example.qbcode.message.R;

/**
 * 学习视频播放（"VIDEO_URL"）
 */
public class VideoActivity extends Activity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.videopage_1);
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        // The intent has to carry VIDEO_URL, since its value goes straight to Uri.parse.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("VIDEO_URL")));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player before the shared IndexActivity flag is cleared.
        videoView.stopPlayback();
        if (IndexActivity.IsStartIntent) {
            IndexActivity.IsStartIntent = false;
        }
    }
}
