/*
 * Shows a simulated incoming call with the name and number passed in the Intent extras. On start
 * it wakes the screen with a wake lock and disables the keyguard. Depending on the "zd" and "jy"
 * flags in the "user" preferences, it also starts a repeating vibration and loops the default
 * ringtone. The screen closes after 20 s, when the screen turns off, or from the buttons;
 * answering stops the alerts and shows an elapsed-time counter instead. onDestroy stops the
 * alerts, re-enables the keyguard and releases the wake lock, then sends the "circulation"
 * broadcast that RunActivity uses to restart its countdown.
 */
package com.galdalia.other.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalia.other.utils.ScreenListener;

import java.util.Timer;
import java.util.TimerTask;

public class RuncallActivity extends Activity implements View.OnClickListener {
	private Vibrator vibrator; // 定义震动
	private Context context;

	private ImageView iv_ok, iv_exit, iv_stop;
	private TextView tv_callname, tv_callnum, tv_time, tv_tonghuazhong, tv_laidian;
	RelativeLayout lay_call, lay_stop;

	/**
	 * Drives the talk-time counter after answering; cancelled in onDestroy.
	 */
	Timer timer = new Timer();
	/**
	 * Seconds since the call was answered.
	 */
	private int recLen;
	TimerTask task;
	MediaPlayer mMediaPlayer;

	Handler handler = new Handler();

	SharedPreferences preferences;
	ScreenListener l;
	PowerManager.WakeLock wl; //屏幕唤醒锁
	KeyguardManager km;
	KeyguardManager.KeyguardLock kl;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run_call);
		context = this;
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		initview();

		Boolean vibrateFlag = preferences.getBoolean("zd", false);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken; RestartReenableKeyguard
		// releases it.
		wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
		wl.acquire();

		//得到键盘锁管理器对象
		km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		kl = km.newKeyguardLock("unLock");
		//解锁
		kl.disableKeyguard();
		if (vibrateFlag) {
			try {
				vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				// 定义震动时间
				long[] pattern = { 800, 150, 400, 130 };
				// 开始震动
				// repeat=2：循环震动，从pattern数组下标为2的数开始，一直到最后一个，就是这段数字，400,130
				vibrator.vibrate(pattern, 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Boolean muteFlag = preferences.getBoolean("jy", false);
		if (!muteFlag) {
			try {
				Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setDataSource(context, alert);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				// Looping keeps the ringtone playing until answer or destroy stops it.
				mMediaPlayer.setLooping(true);
				mMediaPlayer.prepare();// 准备播放资源
				mMediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Auto-dismisses after 20 s unless the call is answered, which removes this callback.
		handler.postDelayed(runnable, 20000);

		l = new ScreenListener(this);

		l.begin(new ScreenListener.ScreenStateListener() {
			@Override
			public void onUserPresent() {
				Log.e("onUserPresent", "onUserPresent");
			}

			@Override
			public void onScreenOn() {
				Log.e("onScreenOn", "onScreenOn");
			}

			@Override
			public void onScreenOff() {
				Log.e("onScreenOff", "onScreenOff");
				// Turning the screen off closes the call screen, which also triggers the repeat
				// broadcast from onDestroy.
				finish();
			}
		});
	}

	/**
	 * Finishes the activity and reposts itself; onDestroy removes it, so it does not keep firing
	 * after the activity is gone.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			finish();
			handler.postDelayed(this, 20000);// 间隔20秒
		}

	};

	private void initview() {
		lay_call = (RelativeLayout) findViewById(R.id.lay_call);
		lay_stop = (RelativeLayout) findViewById(R.id.lay_stop);

		iv_stop = (ImageView) findViewById(R.id.iv_stop);
		iv_stop.setOnClickListener(this);

		iv_exit = (ImageView) findViewById(R.id.iv_exit);
		iv_exit.setOnClickListener(this);

		iv_ok = (ImageView) findViewById(R.id.iv_ok);
		iv_ok.setOnClickListener(this);



		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_tonghuazhong = (TextView) findViewById(R.id.tv_tonghuazhong);
		tv_laidian = (TextView) findViewById(R.id.tv_laidian);

		Intent intent = getIntent();
		String name = intent.getStringExtra("username");
		String num = intent.getStringExtra("usernumber");

		tv_callname = (TextView) findViewById(R.id.tv_callname);
		tv_callname.setText(name);

		tv_callnum = (TextView) findViewById(R.id.tv_callnum);
		tv_callnum.setText(num);

	}

	@Override
	public void onStop() {
		super.onStop();
		// Only vibration stops on onStop; the ringtone keeps playing until answer or onDestroy.
		if (vibrator != null)
			vibrator.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back restores the keyguard and closes the screen; returning false leaves every key
		// unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			RestartReenableKeyguard();
			finish();

		}
		return false;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_stop:
				finish();
				break;
			case R.id.iv_exit:
				finish();
				break;
			case R.id.iv_ok:
				// Answering stops the ringtone and vibration, cancels the auto-dismiss, and
				// switches the layout to the in-call view.
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
				if (vibrator != null) {
					vibrator.cancel();
					vibrator = null;
				}
				handler.removeCallbacks(runnable);
				tv_tonghuazhong.setVisibility(View.VISIBLE);
				tv_time.setVisibility(View.VISIBLE);
				lay_call.setVisibility(View.GONE);
				lay_stop.setVisibility(View.VISIBLE);
				tv_laidian.setVisibility(View.GONE);

				task = new TimerTask() {

					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Single digits are zero-padded, e.g. 5 gives "00:05" and 42 gives
								// "00:42".
								recLen++;
								if (recLen < 10) {
									tv_time.setText("00:0" + recLen);
								} else {
									tv_time.setText("00:" + recLen);
								}
							}
						});
					}
				};
				timer.schedule(task, 1000, 1000);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		l.unregisterListener();
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
		try {
			// This can run after the back key has already called it; the isHeld check keeps the
			// second release from throwing.
			RestartReenableKeyguard();
			timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent on every close, whether answered, timed out or dismissed; RunActivity restarts only
		// if its repeat box is checked.
		Intent mIntent = new Intent("circulation");
		sendBroadcast(mIntent);
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * Must pair with the disableKeyguard and acquire calls in onCreate.
	 */
	private void RestartReenableKeyguard()
	{
		//启动屏幕锁键盘
		kl.reenableKeyguard();
		//释放电源管理锁
		if (wl.isHeld()) {
			wl.release();
		}
	}

}
