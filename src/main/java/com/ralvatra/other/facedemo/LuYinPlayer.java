/*
 * Records microphone audio to a file and plays audio from a path or URL. Recording uses the static
 * recorder field through startRecord then stopRecord; playback goes through the shared instance,
 * where goPlay prepares asynchronously and onPrepared starts playback. The listener callbacks and
 * the play, pause and stop calls update isPlaying alongside the player.
 */
package com.ralvatra.other.facedemo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.IOException;

public class LuYinPlayer implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	private static LuYinPlayer instance = null;
	public static MediaRecorder recorder = new MediaRecorder();

	/* player是全局播放器 */
	private MediaPlayer player;
	/* 当前是否有音频正在播放，用于判断点击item播放声音的情况,不是准确值，仅供参考 */
	private boolean isPlaying = false;

	/**
	 * Lazily creates the single instance on first call; later calls return the same object.
	 */
	public static LuYinPlayer getInstance() {
		if (instance == null) {
			instance = new LuYinPlayer();
		}

		return instance;
	}

	public LuYinPlayer() {
	}

	/**
	 * 开始录音
	 * 
	 * @param context
	 * @param nameStr
	 * @return 录音失败返回null,成功返回“ok”
	 */
	public static String startRecord(Context context, String nameStr) {
		String isOk = null;
		try {
			// MediaRecorder needs the source set before the output format, and the encoder and
			// file after it, then prepare before start; any failure leaves isOk null.
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			recorder.setOutputFile(nameStr);

			recorder.prepare();
			recorder.start();

			isOk = "ok";
		} catch (IllegalStateException e) {
			e.printStackTrace();
			;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOk;
	}

	/**
	 * 停止录音，关闭资源
	 */
	public static void stopRecord() {
		recorder.stop();
		recorder.release();
		recorder = null;
	}

	public void goPlay(String url) {
		try {
			// The previous player is released before replacement so only one MediaPlayer is held
			// at a time.
			if (player != null) {
				player.release();
			}
			player = new MediaPlayer();
			player.reset();

			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setDataSource(url);
			// Returns at once; playback starts later in onPrepared, so isPlaying stays unchanged
			// until then.
			player.prepareAsync();

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("准备播放器时出错   " + e.getMessage());
		}
	}

	public void stopPlayer() {
		player.stop();
	}

	public void play() {
		isPlaying = true;

		if (player != null) {
			player.start();
		}
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void pause() {
		isPlaying = false;
		System.out.println("调用暂停方法");
		if (player != null) {
			player.pause();
		}
	}

	public void stop() {
		System.out.println("调用停止方法");
		try {
			if (player != null) {
				isPlaying = false;
				player.stop();
				player.release();
				player = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("停止时出错，有可能是时间太短");
		}
	}

	public void onPrepared(MediaPlayer mp) {
		System.out.println("准备完毕  开始播放");
		mp.start();
		isPlaying = true;
	}

	public void onCompletion(MediaPlayer mp) {
		System.out.println("播放完毕及当前进度" + mp);
		// The player is released here, and the field is cleared if it points to it.
		mp.release();
		if (player == mp) {
			player = null;
		}
		isPlaying = false;
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		System.out.println("播放器出错  reset");
		player.reset();
		isPlaying = false;
		// Returning false reports the error as unhandled to MediaPlayer.
		return false;
	}

}
