package com.elnenix.volunteer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** Job 3: the video screen plays a media server path, or an absolute url as given. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	private static VideoViewActivity play(String url, boolean http) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
				.putExtra("url", url).putExtra("http", http);
		// setup() runs create, start and resume, so playback has been set up before the checks
		// read the view.
		return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
	}

	@Test
	public void playsPathOnMediaServerOrAbsoluteUrl() {
		VideoViewActivity path = play("/video/demo.mp4", false);
		ShadowVideoView video = shadowOf((VideoView) path.findViewById(R.id.video_video));
		assertEquals("http://media.example:8001/video/demo.mp4", video.getVideoURIString());
		// START means start() was called on the view during setup.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals("视频文件加载中,请稍侯...", ((TextView) path.findViewById(R.id.video_toast)).getText().toString());

		VideoViewActivity http = play("http://volunteer.example:8001/video/demo.mp4", true);
		video = shadowOf((VideoView) http.findViewById(R.id.video_video));
		assertEquals("http://volunteer.example:8001/video/demo.mp4", video.getVideoURIString());
		assertEquals(http.getString(R.string.video_connect), ((TextView) http.findViewById(R.id.video_toast)).getText().toString());
	}
}
