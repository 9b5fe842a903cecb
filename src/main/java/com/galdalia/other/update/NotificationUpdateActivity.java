package com.galdalia.other.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calriza.im.BaseActivity;
import com.galdalia.other.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version saved by the version check under "downloadUrl" in spf, showing the
 * progress on screen and in the status bar, then offers the file to the package installer.
 */
public class NotificationUpdateActivity extends BaseActivity implements View.OnClickListener {
	private static final int NOTIFY_ID = 0x7f0d01;
	private ProgressBar pb_update;
	private TextView tv_update_progress;
	private Button btn_update_cancel;
	private DownloadTask task;
	private NotificationManager notificationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_update);
		pb_update = (ProgressBar) findViewById(R.id.pb_update);
		tv_update_progress = (TextView) findViewById(R.id.tv_update_progress);
		btn_update_cancel = (Button) findViewById(R.id.btn_update_cancel);
		btn_update_cancel.setOnClickListener(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		String url = spf.getString("downloadUrl", "");
		if (url.length() == 0) {
			showToast(getString(R.string.download_fail));
			app.setDownload(false);
			finish();
			return;
		}
		task = new DownloadTask();
		task.execute(url);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_update_cancel) {
			if (task != null) {
				task.cancel(true);
			}
			notificationManager.cancel(NOTIFY_ID);
			app.setDownload(false);
			finish();
		}
	}

	private void notifyProgress(int percent) {
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.downloading))
				.setContentText(percent + "%")
				.setProgress(100, percent, false)
				.setOngoing(true)
				.getNotification();
		notificationManager.notify(NOTIFY_ID, notification);
	}

	/**
	 * Writes the file under the app's external files folder (its internal one without external
	 * storage), named after the last part of the URL.
	 */
	private File targetFile(String url) {
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		String name = Uri.parse(url).getLastPathSegment();
		if (name == null || name.length() == 0) {
			name = "update.apk";
		}
		return new File(dir, name);
	}

	private class DownloadTask extends AsyncTask<String, Integer, File> {
		@Override
		protected File doInBackground(String... params) {
			File file = targetFile(params[0]);
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(params[0]).openConnection();
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(30 * 1000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				int total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					int len;
					long done = 0;
					int last = -1;
					while ((len = in.read(buf)) != -1) {
						if (isCancelled()) {
							return null;
						}
						out.write(buf, 0, len);
						done += len;
						if (total > 0) {
							int percent = (int) (done * 100 / total);
							if (percent != last) {
								last = percent;
								publishProgress(percent);
							}
						}
					}
				} finally {
					out.close();
					in.close();
				}
				return file;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pb_update.setProgress(values[0]);
			tv_update_progress.setText(getString(R.string.downloading_text) + values[0] + "%");
			notifyProgress(values[0]);
		}

		@Override
		protected void onPostExecute(File file) {
			notificationManager.cancel(NOTIFY_ID);
			app.setDownload(false);
			if (file == null) {
				tv_update_progress.setText(R.string.download_fail);
				showToast(getString(R.string.download_fail));
				return;
			}
			pb_update.setProgress(100);
			tv_update_progress.setText(R.string.download_done);
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
			finish();
		}
	}
}
