/*
 * onCreate checks the URL, registers the prepared, error and completion listeners, and only then
 * sets the URI. Preparing hides the spinner and starts playback, an error shows a toast, and the
 * end of the video closes the screen. onPause pauses playback.
 */
package com.galdalia.other.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.calriza.im.BaseActivity;

/**
 * Plays the video at extra "video_url" (a user's certification video) with the platform
 * VideoView and its media controller.
 */
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener {
	private VideoView video_view;
	private ProgressBar pb_video;
	private LinearLayout back_Layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		pb_video = (ProgressBar) findViewById(R.id.pb_video);
		video_view = (VideoView) findViewById(R.id.video_view);
		String url = getIntent().getStringExtra("video_url");
		// The literal text "null" counts as no video, as do null and empty; returning here leaves
		// the player without listeners or URI.
		if (url == null || url.length() == 0 || url.equals("null")) {
			pb_video.setVisibility(View.GONE);
			showToast("暂无视频");
			return;
		}
		// Listeners are set before setVideoURI so that preparation and errors reach them.
		video_view.setMediaController(new MediaController(this));
		video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				pb_video.setVisibility(View.GONE);
				video_view.start();
			}
		});
		video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				pb_video.setVisibility(View.GONE);
				showToast("视频播放失败");
				// Returning true marks the error handled, so the completion listener is not called
				// and the screen stays open with the toast.
				return true;
			}
		});
		video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		video_view.setVideoURI(Uri.parse(url));
	}

	@Override
	protected void onPause() {
		super.onPause();
		video_view.pause();
	}

	@Override
	public void onClick(View v) {
		// Only the back layout is registered, so this always means back.
		finish();
	}
}
