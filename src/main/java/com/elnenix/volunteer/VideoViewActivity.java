/*
 * Plays one video full screen from a URL passed in the launching intent's extras, then closes
 * itself. onCreate builds the URL from the "url" extra, prefixing a fixed server base unless the
 * "http" flag is set. It then attaches a MediaController and starts playback. Listeners hide the
 * loading text and spinner once prepared, and finish the activity on completion or error. onPause
 * and onResume pause and restart the same VideoView.
 */
package com.elnenix.volunteer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

public class VideoViewActivity extends Activity {
    private Bundle bundle;
    private ProgressBar progressBar;
    private TextView textView;
    private String videoUrl;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // no title bar, full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature requested above must come before this call, since Android rejects
        // features requested after content is set.
        setContentView(R.layout.videoview_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Callers must supply extras here; the bundle is read again below for the same flag.
        this.bundle = getIntent().getExtras();
        // "http" marks an absolute url; otherwise the url is a path on the media server
        if (this.bundle.getBoolean("http", false)) {
            this.videoUrl = this.bundle.getString("url");
        } else {
            // For example, a url of "/v/a.mp4" is appended directly to the base, so a relative
            // path needs its own leading slash.
            this.videoUrl = "http://media.example:8001" + this.bundle.getString("url");
        }
        System.out.println(this.videoUrl);
        this.videoView = (VideoView) findViewById(R.id.video_video);
        this.textView = (TextView) findViewById(R.id.video_toast);
        // The same flag picks the loading message: a string resource for absolute URLs, inline
        // text otherwise.
        if (this.bundle.getBoolean("http", false)) {
            this.textView.setText(R.string.video_connect);
        } else {
            this.textView.setText("视频文件加载中,请稍侯...");
        }
        this.progressBar = (ProgressBar) findViewById(R.id.video_bar);
        MediaController controller = new MediaController(this);
        this.videoView.setMediaController(controller);
        this.videoView.setVideoURI(Uri.parse(this.videoUrl));
        this.videoView.start();
        this.videoView.requestFocus();
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
                // The loading text and spinner stay until the first prepare.
                VideoViewActivity.this.progressBar.setVisibility(View.GONE);
                VideoViewActivity.this.textView.setVisibility(View.GONE);
                // Passing 0 removes any layout background so the video surface is visible.
                VideoViewActivity.this.videoView.setBackgroundResource(0);
            }
        });
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                VideoViewActivity.this.finish();
            }
        });
        this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(VideoViewActivity.this, "无法播放", Toast.LENGTH_LONG).show();
                VideoViewActivity.this.finish();
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        this.videoView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so start is called twice on first launch.
        this.videoView.start();
        super.onResume();
    }
}
