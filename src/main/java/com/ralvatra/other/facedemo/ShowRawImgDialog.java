/*
 * Dialog that shows one image loaded from a URL in the background. onCreate sets the layout, finds
 * the image and progress views, then starts LoadBitmap, which tries the on-disk cache first and
 * the network second; the network path also writes the image into that cache. The result lands in
 * the shared bitmap field and the image view; onClick and onTouchEvent dismiss the dialog and
 * recycle that bitmap, and onStop recycles it too.
 */
package com.ralvatra.other.facedemo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galdalia.other.ui.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ShowRawImgDialog extends Dialog implements View.OnClickListener {

	private ImageView imageView;
	private ProgressBar loading_pb;

	private String url;

	private Context context;
	//用户目录
	private String userDir = "ralvatra";
	// 全局bitmap，用于释放内存
	private Bitmap bitmap;

	public ShowRawImgDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ShowRawImgDialog(Context context,String imgUrl) {
		super(context);
		this.context = context;
		this.url = imgUrl;
	}

	public ShowRawImgDialog(Context context,String imlUrl, int theme) {
		super(context, theme);
		this.context = context;
		url = imlUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_chat_img);
		setCancelable(true);
		initView();

		// The views must be found first because the task keeps references to them and updates them
		// on the main thread when it finishes.
		LoadBitmap loadBitmap = new LoadBitmap(imageView, loading_pb);
		loadBitmap.execute(url);

	}

	@Override
	public void show() {
		super.show();
	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.show_chat_img);
		loading_pb = (ProgressBar) this.findViewById(R.id.show_raw_img_progress);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (bitmap != null)
			bitmap.recycle();
		System.gc();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch delivered to the dialog closes it and frees the bitmap; returning true
		// consumes the event.
		dismiss();
		if (bitmap != null)
			bitmap.recycle();
		System.gc();
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (bitmap != null)
			bitmap.recycle();
	}

	private class LoadBitmap extends AsyncTask<String, String, Bitmap> {

		private ImageView imgView;
		private ProgressBar pBar;

		public LoadBitmap(ImageView img, ProgressBar pb) {
			imgView = img;
			pBar = pb;
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			// The same URL string is both the cache key and the download address; a disk miss or
			// failed decode falls through to the network.
			Bitmap result = getBitmapFromDisk(params[0]);
			if (result == null)
				result = getBitmapFromUrl(params[0]);

			return result;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Storing the result in the outer field is what lets onClick, onTouchEvent and onStop
			// recycle it later.
			bitmap = result;
			addImg2View(result);
			super.onPostExecute(result);
		}

		private void addImg2View(Bitmap bitmap) {
			pBar.setVisibility(View.INVISIBLE);
			imgView.setVisibility(View.VISIBLE);
			// A null result, such as when the download could not be decoded, shows the default
			// drawable instead.
			if (bitmap == null)
				imgView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
						R.drawable.default_bitmap));
			else
				imgView.setImageBitmap(bitmap);
		}
	}

	/**
	 * 从网络加载图片并保存到本地
	 * 
	 * @param imgUrl 图片地址
	 */
	private Bitmap getBitmapFromUrl(String imgUrl) {
		Log.d("getBitmapFromUrl", "call");
		URL url;
		Bitmap bitmap;
		try {
			url = new URL(imgUrl);
			InputStream is = url.openConnection().getInputStream();

			BufferedInputStream bis = new BufferedInputStream(is);
			// decodeStream returns null for data that is not an image, and that case returns
			// before anything is written to disk.
			bitmap = BitmapFactory.decodeStream(bis);
			if (bitmap == null) {
				Log.e("load bitmap from net fail", "null");
				return null;
			} else {
				bis.close();

				// Cache path is <external storage>/chatImg/ralvatra/<last URL segment>; each level
				// is created when missing.
				String firstStrStageDir = Environment.getExternalStorageDirectory().toString() + File.separator
						+ "chatImg";
				File firstStageDir = new File(firstStrStageDir);
				if (!firstStageDir.exists())
					firstStageDir.mkdir();
				String secondStrStageDir = firstStrStageDir + File.separator + userDir;
				File secondStageDir = new File(secondStrStageDir);
				if (!secondStageDir.exists())
					secondStageDir.mkdir();

				String imgName = getImgNameFromUrl(imgUrl);

				File imgFile = new File(secondStrStageDir + File.separator + imgName);
				if (!imgFile.exists())
					imgFile.createNewFile();

				FileOutputStream fos = new FileOutputStream(imgFile);

				// Quality 100 re-encodes as JPEG whatever the source format was, under the URL's
				// file name.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				fos.close();

				return bitmap;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On a malformed URL or I/O error the default drawable is returned instead of null, so it
		// is stored and shown like a downloaded image.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 4;
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_bitmap);
	}

	// 文件夹形式存储
	private Bitmap getBitmapFromDisk(String key) {
		Log.d("getBitmapFromDisk", "call");
		String imgName = getImgNameFromUrl(key);
		String firstStrStageDir = Environment.getExternalStorageDirectory().toString() + File.separator
				+ "chatImg";
		File firstStageDir = new File(firstStrStageDir);
		if (!firstStageDir.exists())
			firstStageDir.mkdir();
		String secondStrStageDir = firstStrStageDir + File.separator + userDir;
		File secondStageDir = new File(secondStrStageDir);
		if (!secondStageDir.exists())
			secondStageDir.mkdir();

		// list returns null if the directory cannot be read, which counts as a cache miss.
		String[] files = secondStageDir.list();
		if (files == null)
			return null;
		for (String target : files) {
			if (target.equals(imgName)) {
				Log.d("getBitmapFromDisk file name", secondStrStageDir + File.separator + target);
				//调用解码器配置
				BitmapFactory.Options opts = new BitmapFactory.Options();
				//只获取图片宽高信息，并不需要加载图片本身
				opts.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight, which
				// the sample size calculation reads.
				BitmapFactory.decodeFile(secondStrStageDir + File.separator + target, opts);
				//通过自适应的方式压缩图片
				opts.inSampleSize = calculateInSampleSize(opts, 480, 800);//默认手机分辨率
				//加载图片
				opts.inJustDecodeBounds = false;
				
				
				Bitmap tmp = BitmapFactory.decodeFile(secondStrStageDir + File.separator + target,opts);
				
				// A file that fails to decode is skipped, and if nothing decodes the method
				// returns null so the network is tried.
				if (tmp != null)
					return tmp;
			}
		}

		return null;
	}

	/**
	 * 根据原始图片尺寸与对话框窗口参数计算压缩比例
	 * 
	 * @param height
	 *            原始图片高度
	 * @param width
	 *            原始图片宽度
	 * 
	 * @return 压缩比例
	 */
	private int judgeLargeBitmap(int height, int width) {
		// Returns 2 when either dimension exceeds the window's layout y or x value, otherwise 1.
		int result = 1;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		int dialogHeight = params.y;
		int dialogWidth = params.x;
		if (height > dialogHeight || width > dialogWidth) {
			Log.d("show raw img", "resize");
			result = result * 2;
		}
		return result;
	}

	private String getImgNameFromUrl(String url) {
		// Takes the text after the last slash, so a/b/pic.jpg gives pic.jpg; split drops trailing
		// empty strings, so a/b/ gives b.
		String[] strs = url.split("/");
		return strs[strs.length - 1];
	}
	/**
	 * 计算显示比例
	 * 根据需要的宽高以及图片实际的宽高计算出合适的压缩比例
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    // Each ratio is rounded and the larger is used: a 1000-high, 2000-wide image against 480
	    // by 800 gives ratios 1 and 4, so 4.
	    if (height > reqHeight || width > reqWidth) {

	        final int heightRatio = Math.round((float) height / (float) reqHeight);
	        final int widthRatio = Math.round((float) width / (float) reqWidth);

	        inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
	    }
	    return inSampleSize;
	}
}
