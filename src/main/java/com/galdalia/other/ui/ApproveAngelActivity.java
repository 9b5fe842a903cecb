/*
 * Runs the angel-certification flow: the user picks a gallery image or takes a photo, the file is
 * uploaded as a multipart POST, and a successful upload stores a remote URL in rzImageUrl.
 * Pressing the submit button with that URL set runs the certification request on a worker thread
 * and passes the outcome to the handler as a message. mCurrentPhotoPath ties the camera steps
 * together: createImageFile sets it before the camera starts, onSaveInstanceState and onCreate
 * carry it across recreation, and onActivityResult reads it back. The order is upload first, then
 * submit.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.syronor.ui.plunins.ToastUtil;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.utils.ImageUtils;
import com.galdalia.other.utils.PictureUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 天使认证
 */
@SuppressLint("NewApi")
public class ApproveAngelActivity extends BaseActivity implements
		View.OnClickListener {

	private HttpUtils http;
	private LinearLayout back_Layout;
	private Button btn_angle_rz;
	private ImageView image_rz;

	private String mCurrentPhotoPath;
	/**
	 * Dialog entries by index: 0 opens the gallery picker, 1 opens the camera; showDialog switches
	 * on these positions.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	/**
	 * Stays empty until an upload response contains errcode 0; the submit button checks it before
	 * sending the certification request.
	 */
	private String rzImageUrl = "";
	/**
	 * Seconds since the epoch, computed once when the activity is constructed, so every upload
	 * from this instance sends the same timeline value.
	 */
	String time = (new Date().getTime()) / 1000 + "";
	private String imageFileName;
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private static final int REQUEST_TAKE_PHOTO = 0;
	private static final int IMAGE_REQUEST_CODE = 1;
	String sign = "10000";
	private LoginConfig loginConfig;

	Context context;
	private CustomProgressDialog customProgressDialog;

	RequerResult result;
	/**
	 * Receives results from the submit worker thread: what 1 shows a failure toast; what 2 opens
	 * UserinfoActivity2, broadcasts "update_userinfo" and closes this screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				Toast.makeText(context, "认证失败！", 1000).show();
				break;
			case 2:
				Toast.makeText(context, "提交申请成功，审核中...", 1000).show();
				startActivity(new Intent(con, UserinfoActivity2.class));
				Intent mIntent = new Intent("update_userinfo");
				sendBroadcast(mIntent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera output path so a result arriving after the activity is
		// recreated can still find the photo file.
		if (savedInstanceState != null) {
			mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
		}
		setContentView(R.layout.activity_angle_rz);
		http = new HttpUtils();
		customProgressDialog = CustomProgressDialog.createDialog(this);
		this.initview();
		this.loginConfig = getLoginConfig();
		// context is assigned only here, and the handler and the submit branch use it for toasts.
		context = this;
	}

	private void initview() {
		back_Layout = (LinearLayout) this.findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		this.btn_angle_rz = (Button) this.findViewById(R.id.btn_angle_rz);
		this.btn_angle_rz.setOnClickListener(this);
		this.image_rz = (ImageView) this.findViewById(R.id.image_rz);
		this.image_rz.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.image_rz:
			this.showDialog();
			break;
		case R.id.btn_angle_rz:
			// Submission is allowed only after an upload has succeeded and set rzImageUrl;
			// otherwise the user is asked to upload a photo first.
			if (rzImageUrl != "") {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Runs on a new thread, and results reach the UI only through handler
						// messages, since the view work in handleMessage belongs on the main
						// thread.
						HappyRequestData requestData = HappyRequestData
								.getInstance();
						String json = requestData.getangel(loginConfig
								.getUsername(), loginConfig.getUsername(),
								loginConfig.getPassword(), loginConfig
										.getUsername(), "1");
						Log.i("ly", "json=" + json);
						result = requestData.arcRequerResult(requestData
								.arcJson(json));
						int errcode = result.errcode;
						// An errcode of 0 from the parsed reply is success (message 2); any other
						// code is failure (message 1).
						if (errcode == 0) {
							handler.sendEmptyMessage(2);

						} else {
							handler.sendEmptyMessage(1);

						}

					}
				}).start();
			} else {
				ToastUtil.showToast(context, "请先上传照片");
			}
			break;
		default:
			break;
		}

	}

	@SuppressLint("InlinedApi")
	private void showDialog() {
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("上传图片")
				.setItems(items, new DialogInterface.OnClickListener() {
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
							// The camera is launched only when external storage is mounted,
							// because the photo is written to a file there.
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);

								try {
									// createImageFile sets mCurrentPhotoPath as a side effect. If
									// it throws, the trace is printed and the camera is not
									// started.
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(createImageFile()));
									startActivityForResult(intent,
											REQUEST_TAKE_PHOTO);
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							} else {
								Toast.makeText(ApproveAngelActivity.this,
										"sdcard无效或没有插入!", Toast.LENGTH_SHORT)
										.show();
							}
							break;
						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// The name comes from the current time to the second, for example xfk_ followed by the
		// date, an underscore and the time, then .jpg. Two photos taken in the same second get the
		// same name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStamp = sdf.format(new Date());
		imageFileName = "xfk_" + timeStamp + ".jpg";
		File image = new File(PictureUtil.getAlbumDir(), imageFileName);
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TAKE_PHOTO) {
			if (resultCode == RESULT_OK) {

				// Adds the new photo to the gallery, then loads a reduced bitmap. A null bitmap
				// ends the flow with a toast before anything is uploaded.
				PictureUtil.galleryAddPic(this, mCurrentPhotoPath);
				Bitmap picmap = PictureUtil.getSmallBitmap(mCurrentPhotoPath);
				if (picmap == null) {
					showToast("上传失败");
					return;
				}
				image_rz.setImageBitmap(picmap);
				if (mCurrentPhotoPath != null) {
					// Overwrites the photo file with the reduced bitmap encoded as PNG, so the
					// uploaded file is the smaller image, not the camera original.
					getupload(picmap);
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
					// The file part's field name is the username followed by "ang"; the other
					// fields repeat the login credentials.
					params.addBodyParameter(loginConfig.getUsername() + "ang",
							pic);
					String url = "http://admin.provider.example/photo.do";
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
									// Success is decided by a plain substring match on the
									// response text, not by parsing it as JSON.
									if (info.result
											.contains("\"errcode\":0")) {
										image_rz.setImageDrawable(Drawable
												.createFromPath(pic.getPath()));
										dismissDialog();
										// The stored URL is built from the username and the local
										// file name, so it relies on the server keeping that name.
										rzImageUrl = "http://admin.provider.example/photo/"+loginConfig.getUsername()+"/"+pic.getName();
									} else {
										dismissDialog();
										showToast("上传失败,网络出错");
									}
								}
							});

				} else {
					Toast.makeText(this, "请先点击拍照按钮拍摄照片", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// When the camera is cancelled, the empty file prepared by createImageFile is
				// deleted.
				if (mCurrentPhotoPath != "") {
					PictureUtil.deleteTempFile(mCurrentPhotoPath);
				}
			}
		} else if (requestCode == IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// Resolves the picked content Uri to a file path. This branch sends the original
				// file without scaling it and, unlike the camera branch, includes no nickname
				// field.
				String path = ImageUtils.getPath(ApproveAngelActivity.this,
						data.getData());

				final File file = new File(path);
				RequestParams params = new RequestParams();
				params.addBodyParameter("imid", loginConfig.getUsername());
				params.addBodyParameter("password", loginConfig.getPassword());
				params.addBodyParameter("adpath", loginConfig.getUsername());
				params.addBodyParameter("timeline", time);
				params.addBodyParameter("sign", sign);
				params.addBodyParameter(loginConfig.getUsername() + "ang", file);
				String url = "http://admin.provider.example/photo.do";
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
								// Same substring test as in the camera branch; on success the
								// preview is loaded from the local path and rzImageUrl is built
								// from the picked file's name.
								if (info.result.contains("\"errcode\":0")) {
									dismissDialog();
									image_rz.setImageDrawable(Drawable
											.createFromPath(path));
									rzImageUrl = "http://admin.provider.example/photo/"+loginConfig.getUsername()+"/"+file.getName();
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
	 * Encodes the bitmap to a byte array first, then deletes and rewrites mCurrentPhotoPath with
	 * it. The quality argument of 100 has no effect for PNG, which is lossless.
	 */
	private void getupload(Bitmap pic) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		pic.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] buffer = baos.toByteArray();
		File filenew = new File(mCurrentPhotoPath);
		if (filenew.exists()) {
			filenew.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filenew);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			fos.write(buffer, 0, buffer.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate under the same key.
		outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
	}

	/**
	 * Both upload callbacks call this; the isShowing check makes repeated calls harmless.
	 */
	private void dismissDialog() {
		if (customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
	}

}
