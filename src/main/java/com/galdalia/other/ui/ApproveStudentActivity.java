/*
 * Lets the user attach a student photo, upload it, and then submit a verification request. Tapping
 * the image opens a two-choice dialog: pick from the gallery or capture with the camera.
 * onActivityResult decodes the chosen file at reduced size, compresses it into the app cache and
 * posts it as a multipart upload with the login credentials. A successful upload shows the image
 * and sets rzImageUrl, which the submit button checks before it calls HappyRequestData on a worker
 * thread. The worker sends message 1 or 2 to the handler, and only message 2 leads on to the
 * user-info screen.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.syronor.ui.plunins.ToastUtil;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.utils.ImageUtils;
import com.galdalia.other.utils.ImgUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class ApproveStudentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The array order matches `which` in showDialog: index 0 opens the gallery and index 1 opens
	 * the camera.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	/**
	 * The request codes let onActivityResult tell a gallery result from a camera result.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private HttpUtils http;
	private LinearLayout back_Layout;
	private Button btn_student_rz;
	private CustomProgressDialog customProgressDialog;
	/**
	 * Holds the decoded camera bitmap; destoryImage recycles it before each new capture.
	 */
	private Bitmap photo;
	/**
	 * The camera output target, created in showDialog and then read and renamed in
	 * onActivityResult.
	 */
	private File file;
	Context context;
	RequerResult result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_rz);
		http = new HttpUtils();
		customProgressDialog = CustomProgressDialog.createDialog(this);
		initview();
		// Listeners read loginConfig only when clicked, which happens after onCreate has assigned
		// it.
		loginConfig = getLoginConfig();
		// Kept for use by the handler's toasts and the image utilities.
		context=this;
	}

	@SuppressWarnings("deprecation")
	private void initview() {
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		btn_student_rz = (Button) findViewById(R.id.btn_student_rz);
		btn_student_rz.setOnClickListener(this);
		image_rz = (ImageView) findViewById(R.id.image_rz);
		image_rz.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.image_rz:
			showDialog();
			break;
		case R.id.btn_student_rz:
			// rzImageUrl keeps its initial "" until an upload success callback reassigns it, so
			// without an upload the else branch asks for a photo.
			if(rzImageUrl!=""){
			// The request runs off the main thread; the outcome returns through the handler
			// because toasts and startActivity must run on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					HappyRequestData requestData=HappyRequestData.getInstance();
					// The username fills four of the arguments, the password one, and the last
					// argument is the literal "1".
					String json=requestData.getstudent(loginConfig.getUsername(), loginConfig.getUsername(), loginConfig.getPassword(), loginConfig.getUsername(), "1");
					Log.i("ly", "json="+json);
					// An errcode of 0 sends message 2 (success); any other value sends message 1.
					result=requestData.arcRequerResult(requestData.arcJson(json));
					int errcode=result.errcode;
					if (errcode==0) {
						handler.sendEmptyMessage(2);
					}
					else{
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
			}else{
				ToastUtil.showToast(context, "请先上传照片");
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void showDialog() {
		new AlertDialog.Builder(this, 5).setTitle("设置头像")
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
							// Releases any earlier camera bitmap before a new capture replaces it.
							destoryImage();
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							    // The name is seconds since the epoch, e.g. 123456789 ms gives
							    // "123456"; the same value is sent later as the "timeline" field.
							    time=(new Date().getTime()/1000)+"";
							    file = new File(saveDir,time+".jpg");
							    // Deleting first means a leftover file with the same name is
							    // replaced by a fresh empty one.
							    file.delete();
								if (!file.exists()) {
									try {
										file.createNewFile();
									} catch (IOException e) {
										e.printStackTrace();
										Toast.makeText(ApproveStudentActivity.this, "照片创建失败!",Toast.LENGTH_LONG).show();
										return;
									}
								}
								// EXTRA_OUTPUT makes the camera write the full image into `file`,
								// so the camera branch of onActivityResult never reads `data`.
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(file));
								startActivityForResult(intent,
										CAMERA_REQUEST_CODE);
							} else {
								Toast.makeText(ApproveStudentActivity.this, "sdcard无效或没有插入!",Toast.LENGTH_SHORT).show();
							}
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

	private void destoryImage() {
		if (photo != null) {
			/* 释放原先的位图占的空间 */
			photo.recycle();
			/* 释放图片占用的空间 */
			photo = null;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
			// `file` is null if this instance never launched the camera.
			if(file!=null&&file.exists()){
			String type=file.getName();
			// Takes everything from the first dot, e.g. "123456.jpg" gives ".jpg".
			type=type.substring(type.indexOf("."));//获得图片的扩展名 如（.jpg）
			// `file` is replaced by whatever updateImageName returns, with a fresh seconds
			// timestamp as the name input.
			file=ImgUtils.updateImageName(file, type,context,((new Date().getTime()/1000)+""));
			BitmapFactory.Options option=new BitmapFactory.Options();
			// Decodes at half width and half height, e.g. a 4000x3000 photo becomes 2000x1500, a
			// quarter of the pixels.
			option.inSampleSize=2;
			photo=BitmapFactory.decodeFile(file.getPath(),option);
			if (photo == null) {
				showToast("上传失败");
				return;
			}
			String cachePath = StorageUtils.getOwnCacheDirectory(context,
					"xfkpath").getPath();
			// The size is passed in KB: 2000x1500 at 4 bytes per pixel is 12,000,000 bytes, and
			// 12,000,000 / 1024 gives 11718.
			ImgUtils.imgCompress( photo.getByteCount() / 1024,photo,Uri.parse(cachePath+"/"+file.getName()));
			// Only the compressed cache file is uploaded, so the bitmap can be freed once the
			// compression call returns.
			if(photo!=null&&!photo.isRecycled()){
				photo.recycle();
			}
			String imagePath = cachePath+"/"+file.getName();
			RequestParams params = new RequestParams();
			params.addBodyParameter("imid", loginConfig.getUsername());
			params.addBodyParameter("nickname", loginConfig.getUsername());
			params.addBodyParameter("password", loginConfig.getPassword());
			params.addBodyParameter("adpath", loginConfig.getUsername());
			params.addBodyParameter("timeline", time);
			params.addBodyParameter("sign", sign);
			// The image part is named after the username plus "stu" and points at the compressed
			// copy in the cache directory.
			params.addBodyParameter(loginConfig.getUsername()+"stu", new File(imagePath));
			String url = "http://uploads.example/photo.do";
			// Each callback path below calls dismissDialog, so the dialog closes on failure and on
			// both success branches.
			customProgressDialog.show();
			http.send(HttpRequest.HttpMethod.POST,
					url,
					params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error,
								String msg) {
							dismissDialog();
							System.out.println(msg);
							showToast("上传失败,网络出错");
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> info) {
							// Success is judged by a substring match on the raw response text, not
							// by parsing the JSON.
							if (info.result
									.contains("\"errcode\":0")) {
								dismissDialog();
								showToast("上传成功");
								ImageLoader.getInstance().displayImage("file://" + imagePath,
										image_rz,HappyConfig.getOptionsInstance());
								// Setting this value is what lets the submit button proceed.
								rzImageUrl="http://uploads.example/photo/"+loginConfig.getUsername()+"/"+file.getName();
								
							} else {
								dismissDialog();
								showToast("上传失败");
							}
						}
					});
			}
		} else if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
			  // The gallery returns a content Uri, which ImageUtils.getPath resolves to a file
			  // path.
			  String filePath = ImageUtils.getPath(this, data.getData());
              // This local variable shadows the field, so the camera's `file` is left untouched.
              File file=new File(filePath);
              String type=file.getName();
			  type=type.substring(type.indexOf("."));//获得图片的扩展名 如（.jpg）
			  file=ImgUtils.updateImageName(file, type,context,((new Date().getTime()/1000)+""));
			  BitmapFactory.Options option=new BitmapFactory.Options();
			  option.inSampleSize=2;
			  Bitmap bitmap=BitmapFactory.decodeFile(file.getPath(),option);
			  if (bitmap == null) {
				  showToast("上传失败");
				  return;
			  }
			  String cachePath = StorageUtils.getOwnCacheDirectory(context, "xfkpath").getPath();
				ImgUtils.imgCompress( bitmap.getByteCount() / 1024,bitmap,Uri.parse(cachePath+"/"+file.getName()));
				if(bitmap!=null&&!bitmap.isRecycled()){
					bitmap.recycle();
				}
			   RequestParams params = new RequestParams();
				params.addBodyParameter("imid", loginConfig.getUsername());
				params.addBodyParameter("nickname", loginConfig.getUsername());
				params.addBodyParameter("password", loginConfig.getPassword());
				params.addBodyParameter("adpath", loginConfig.getUsername());
				// `time` here is whatever the field holds: its construction-time value or the one
				// set by the last camera capture.
				params.addBodyParameter("timeline", time);
				params.addBodyParameter("sign", sign);
				params.addBodyParameter(loginConfig.getUsername()+"stu", new File(cachePath+"/"+file.getName()));
				// Final so that the callback can read it.
				final String fname=cachePath+"/"+file.getName();
				String url = "http://uploads.example/photo.do";
				customProgressDialog.show();
				http.send(HttpRequest.HttpMethod.POST,
						url,
						params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								System.out.println(msg);
								dismissDialog();
								showToast("上传失败,网络出错");
							}
							@Override
							public void onSuccess(
									ResponseInfo<String> info) {
								if (info.result
										.contains("\"errcode\":0")) {
									dismissDialog();
									showToast("上传成功");
									ImageLoader.getInstance().displayImage("file://" + fname,
											image_rz,HappyConfig.getOptionsInstance());
									// Unlike the camera branch, this appends fname, the full cache
									// path, and not just the file name.
									rzImageUrl="http://uploads.example/photo/"+loginConfig.getUsername()+"/"+fname;
								} else {
									dismissDialog();
									showToast("上传失败");
								}
							}
						});
		}
	}
	/**
	 * Checking isShowing avoids dismissing a dialog that is not currently shown.
	 */
	private void dismissDialog() {
		if (customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
	}
	private ImageView image_rz;
	private String imageFileName;
	private String rzImageUrl="";
	/**
	 * Set when the instance is constructed; only the camera branch resets it.
	 */
	String time=(new Date().getTime()/1000)+"";
	/**
	 * A fixed value sent as the "sign" field with every upload.
	 */
	String sign="10000";
	private LoginConfig loginConfig;
	/**
	 * The camera photos go into the DCIM folder on external storage; the path is computed when the
	 * instance is constructed.
	 */
	private String saveDir = Environment.getExternalStorageDirectory().getPath()+ "/DCIM";
	/**
	 * 消息处理机制
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 is sent when the submit request returned a non-zero errcode.
				Toast.makeText(context, "认证失败！", 1000).show();
				break;
			case 2:
				Toast.makeText(context, "提交申请成功，审核中...", 1000).show();
				// Message 2 means the request was accepted: open the user-info screen, notify
				// listeners and close this one.
				startActivity(new Intent(con,UserinfoActivity2.class));
				// Receivers registered for "update_userinfo" get the signal to refresh; finish
				// then removes this screen from the back stack.
				Intent mIntent = new Intent("update_userinfo");
				sendBroadcast(mIntent);
				finish();
				break;
			default:
				break;
			
			}
		};
	};
}
