/*
 * Lets the user attach one photo and type a question, then passes both on to HelpReleasedActivity.
 * Tapping the image button opens a chooser that either picks a gallery image or has the camera
 * write to a file made by createImageFile. onActivityResult then decodes the image at reduced
 * size, writes a compressed copy to a cache folder and POSTs a file with the login credentials.
 * When the upload succeeds, it shows the cached copy and stores the remote address in imageput,
 * which the next button forwards along with the text. mCurrentPhotoPath links the camera launch to
 * its result and is kept across recreation. A CLOSE_HELP_POST broadcast closes the screen.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.calriza.im.BaseActivity;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.fragment.Fragment_main;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.utils.ImageUtils;
import com.galdalia.other.utils.ImgUtils;
import com.galdalia.other.utils.PictureUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 帮帮发布1：选择图片，描述问题
 */
@SuppressLint("NewApi")
public class HelpReleasedActivity2 extends BaseActivity implements
		android.view.View.OnClickListener {

	private LinearLayout back_Layout;
	private Button btn_next;
	private EditText help_text;
	private CustomProgressDialog customProgressDialog;

	private final int IMAGE_CODE = 0;

	public ProgressDialog progressDialog;

	private ImageView iv_showpic;
	private ImageButton ib_pic;
	RequerResult result;
	private Bitmap photo;

	/**
	 * Set by createImageFile to the camera target's name, in the form xfk_ followed by the
	 * timestamp and .jpg.
	 */
	String imageFileName;
	/**
	 * Remote address of the uploaded image. It stays null until an upload succeeds, and the next
	 * button forwards it as an extra even when it is null.
	 */
	private String imageput;
	/**
	 * Absolute path of the camera's output file. createImageFile sets it before the camera starts,
	 * and onActivityResult reads it afterwards.
	 */
	private String mCurrentPhotoPath;
	private String[] items = new String[] { "选择本地图片", "拍照" };
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private static final int IMAGE_REQUEST_CODE = 1;
	private static final int REQUEST_TAKE_PHOTO = 0;
	private HttpUtils http;
	/**
	 * Seconds since the epoch, computed once when the activity is built, so every upload from this
	 * instance sends the same timeline value. For example, 12345678 ms becomes "12345".
	 */
	String time = String.valueOf(new Date().getTime() / 1000);
	String sign = "10000";

	/**
	 * A message with what 0 shows the upload-failed toast, and any other value is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showToast("上传失败");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path, since the activity can be recreated while the camera
		// app is in front.
		if (savedInstanceState != null) {
			mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
		}
		setContentView(R.layout.activity_help_released2);
		// 帮帮发布 返回
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		// 帮帮发布 下一步
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		// 帮帮发布 图片
		ib_pic = (ImageButton) findViewById(R.id.ib_pic);
		ib_pic.setOnClickListener(this);
		iv_showpic = (ImageView) findViewById(R.id.iv_showpic);
		http = new HttpUtils();
		// 描述问题
		help_text = (EditText) findViewById(R.id.help_text);
		customProgressDialog = CustomProgressDialog.createDialog(this);
		// Registered once per instance, and paired with unregisterReceiver in onDestroy.
		registerBoradcastReceiver();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back:
			// Back opens Fragment_main and then finishes this screen.
			startActivity(new Intent(HelpReleasedActivity2.this,
					Fragment_main.class));
			finish();
			break;
		// 图片
		case R.id.ib_pic:
			showDialog();
			break;
		// 下一步
		case R.id.btn_next:
			String textput = help_text.getText().toString();
			// Only an empty string is rejected, so whitespace passes. The image is optional.
			if (!textput.equals("")) {
				Intent next = new Intent(this, HelpReleasedActivity.class);
				next.putExtra("imageput", imageput);
				next.putExtra("textput", textput);
				startActivity(next);
			} else {
				showToast("问题不能为空");
			}
			break;
		default:
			break;
		}
	}

	private void showDialog() {
		// Item positions match the items array: 0 picks from the gallery, 1 takes a photo.
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("上传图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*"); // 设置文件类型
							intentFromGallery
									.setAction(Intent.ACTION_PICK);
							intentFromGallery
									.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODE);
							break;
						case 1:
							// 判断sd卡是否存在
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								Intent takePictureIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								try {
									// createImageFile assigns mCurrentPhotoPath before the camera
									// starts. If it throws, the camera is never launched.
									takePictureIntent.putExtra(
											MediaStore.EXTRA_OUTPUT, Uri
													.fromFile(createImageFile()));
									startActivityForResult(takePictureIntent,
											REQUEST_TAKE_PHOTO);
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(HelpReleasedActivity2.this,
										"sdcard无效或没有插入!", Toast.LENGTH_SHORT)
										.show();
							}
							break;

						default:
							break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TAKE_PHOTO) { // 拍照
			if (resultCode == RESULT_OK) {

				File file = new File(mCurrentPhotoPath);

				BitmapFactory.Options option = new BitmapFactory.Options();
				// Decodes at half width and half height, a quarter of the pixels. For example, a
				// 4000x3000 image becomes 2000x1500.
				option.inSampleSize = 2;
				Bitmap picmap = BitmapFactory.decodeFile(file.getPath(), option);
				if (picmap == null) {
					showToast("上传失败");
					return;
				}
				
				String urls = StorageUtils.getOwnCacheDirectory(context,
						"xfkpath").getPath();

				// The size is passed in KB. A 2000x1500 bitmap at 4 bytes per pixel is 12,000,000
				// bytes, which gives 11718. The compressed copy goes into the xfkpath cache folder
				// under the original file name.
				ImgUtils.imgCompress(picmap.getByteCount() / 1024, picmap,
						Uri.parse(urls + "/" + file.getName()));
				// picmap cannot be null here because of the early return above. It is freed once
				// the compressed copy has been written.
				if (picmap != null && !picmap.isRecycled()) {
					// 回收
					picmap.recycle();
				}
				// Local path of the cached copy. It is shown in iv_showpic only after the server
				// accepts the upload.
				final String s = urls + "/" + file.getName(); // 缓存图片地址
				if (mCurrentPhotoPath != null) {
					// This branch posts the original capture at mCurrentPhotoPath, not the cached
					// copy.
					final File pic = new File(mCurrentPhotoPath);

					RequestParams params = new RequestParams();
					params.addBodyParameter("imid", loginConfig.getUsername());
					params.addBodyParameter("nickname", loginConfig
							.getUsername());
					params.addBodyParameter("password", loginConfig
							.getPassword());
					params.addBodyParameter("adpath", loginConfig.getUsername());
					params.addBodyParameter("timeline", time);
					params.addBodyParameter("sign", sign);
					// The file part is keyed by the username rather than by a fixed field name.
					params.addBodyParameter(loginConfig.getUsername(), pic);
					String url = "http://admin.photoapp.example/photo.do";
					// Shown before sending. Both callbacks close it through dismissDialog.
					customProgressDialog.show();
					http.send(HttpRequest.HttpMethod.POST, url, params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error,
										String msg) {
									System.out.println(msg);
									dismissDialog();
									showToast("上传失败,网络出错");
								}

								@Override
								public void onSuccess(ResponseInfo<String> info) {
									// Success is judged by finding the text "errcode":0 in the raw
									// response, without parsing JSON.
									if (info.result.contains("\"errcode\":0")) {
										ImageLoader.getInstance().displayImage(
												"file://" + s,
												iv_showpic,
												HappyConfig
														.getOptionsInstance());
										dismissDialog();
										// Built from the username and the capture's file name.
										imageput = "http://admin.photoapp.example/photo/"
												+ loginConfig.getUsername()
												+ "/" + pic.getName();
										System.out.println(imageput);

									} else {
										dismissDialog();
										showToast("上传失败,网络出错");
									}
								}

							});

				} else {
					Toast toast = Toast.makeText(this, "请先点击拍照按钮拍摄照片",
							Toast.LENGTH_SHORT);
					toast.show();
				}
			} else {// 删除临时拍照文件
				// A cancelled or failed capture deletes the temporary target file.
				if (mCurrentPhotoPath != "") {
					PictureUtil.deleteTempFile(mCurrentPhotoPath);
				}
			}

		} else if (requestCode == IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// 获取uri的图片路径
				String path = ImageUtils.getPath(this, data.getData());
				if (path == null) {
					showToast("上传失败");
					return;
				}
				// 从uri获取到文件
				File file = new File(path);

				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inSampleSize = 2;
				Bitmap picmap = BitmapFactory.decodeFile(file.getPath(), option);
				if (picmap == null) {
					showToast("上传失败");
					return;
				}
				
				String urls = StorageUtils.getOwnCacheDirectory(context,
						"xfkpath").getPath();

				ImgUtils.imgCompress(picmap.getByteCount() / 1024, picmap,
						Uri.parse(urls + "/" + file.getName()));
				if (picmap != null && !picmap.isRecycled()) {
					// 回收
					picmap.recycle();
				}
				final String s = urls + "/" + file.getName(); // 缓存图片地址
				// Copied into a final local so the callback can build imageput from it.
				final String fileName = file.getName();

				RequestParams params = new RequestParams();
				params.addBodyParameter("imid", loginConfig.getUsername());
				params.addBodyParameter("password", loginConfig.getPassword());
				params.addBodyParameter("adpath", loginConfig.getUsername());
				params.addBodyParameter("timeline", time);
				params.addBodyParameter("sign", sign);
				// This branch uploads the compressed cached copy rather than the picked original.
				params.addBodyParameter(loginConfig.getUsername(), new File(s));
				String url = "http://admin.photoapp.example/photo.do";
				customProgressDialog.show();
				http.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								System.out.println(msg);
								dismissDialog();
								showToast("上传失败,网络出错");
							}

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if (info.result.contains("\"errcode\":0")) {
									dismissDialog();
									// 加载图片
									ImageLoader
											.getInstance()
											.displayImage("file://" + s,
													iv_showpic,
													HappyConfig
															.getOptionsInstance());
									imageput = "http://admin.photoapp.example/photo/"
											+ loginConfig.getUsername() + "/"
											+ fileName;
								} else {
									dismissDialog();
									showToast("上传失败,网络出错");
								}
							}

						});
			}
		}
	}

	/**
	 * 关闭 定义对话框 文件上传dialog
	 */
	private void dismissDialog() {
		// Checked first so that dismiss runs only while the dialog is actually showing.
		if (customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Create an image file name
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// The timestamp has one-second resolution, so two captures within the same second get the
		// same file name.
		String timeStamp = format.format(new Date());
		imageFileName = "xfk_" + timeStamp + ".jpg";

		// The file goes in the folder returned by PictureUtil.getAlbumDir.
		File image = new File(PictureUtil.getAlbumDir(), imageFileName);

		// Save the file path
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/*
	 * 处理拍照图片保存
	 */
	private void getupload(Bitmap photo) {
		// Encodes the bitmap as PNG, whose lossless format ignores the quality argument of 100.
		// The bytes then overwrite the file at mCurrentPhotoPath.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, output);

		byte[] result = output.toByteArray();

		File f = new File(mCurrentPhotoPath);
		// Any existing file is deleted first, so the new bytes replace it rather than mixing with
		// the old content.
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			fOut.write(result, 0, result.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册广播：关闭发帖页面
	 */
	public void registerBoradcastReceiver() {

		IntentFilter myIntentFilter = new IntentFilter();
		// Any broadcast with this action finishes this screen, whichever component sends it.
		myIntentFilter.addAction("CLOSE_HELP_POST");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target path in case the process or activity is recreated before the
		// result arrives.
		outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call made in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}
}
