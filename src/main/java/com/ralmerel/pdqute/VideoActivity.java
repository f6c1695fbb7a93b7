/*
 * Streams the video at the intent's video_url and reports the screen, with the video_id extra, to
 * analytics in the background.
 */
package com.ralmerel.pdqute;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.ralmerel.pdqute.service.AnalyticsService;

/** Plays the video at the extra video_url as a stream. */
public class VideoActivity extends AppCompatActivityExt {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        VideoView video = findViewById(R.id.video);
        // Uri.parse throws on null, so video_url must be set.
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("video_url")));
        video.start();

        // video_id is read as a String extra, for example "7".
        AnalyticsService.sendAnalytics(this, this.getClass().getSimpleName(), getIntent().getStringExtra("video_id"));
    }
}
