/*
 * Finishes posting a help request: the text and image from the previous screen arrive as intent
 * extras, and the user may add a gift description and a gift photo before sending. A gift photo
 * comes from the camera or the gallery. It is decoded at half size, compressed into the "xfkpath"
 * cache directory and uploaded as a multipart POST, and on success its server URL is kept in
 * giftsImageput. Posting builds one of two JSON payloads and sends it on a background thread. That
 * thread reports back through the handler, so dialogs, toasts and finish() run on the main thread.
 * mCurrentPhotoPath is kept in the instance state so the camera result can still find its file
 * after the activity is recreated.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Gifts;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.utils.ImageUtils;
import com.galdalia.other.utils.ImgUtils;
import com.galdalia.other.utils.PictureUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class HelpReleasedActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout back_Layout;
	Button help_post;
	private ImageView iv_pic2, iv_showpic;
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private static final int REQUEST_TAKE_PHOTO = 0; // 照相
	private static final int IMAGE_REQUEST_CODE = 1; // 本地
	private Bitmap photo;
	/**
	 * Set by createImageFile before the camera is launched and restored in onCreate; the camera
	 * branch of onActivityResult reads the photo back from this path.
	 */
	private String mCurrentPhotoPath; // 照片路径
	String imageFileName;
	/**
	 * imageput and textput come from the launching intent; giftsImageput stays null until a gift
	 * photo upload succeeds.
	 */
	private String imageput, textput, giftsImageput;
	SharedPreferences preferences;
	private CustomProgressDialog customProgressDialog;
	private HttpUtils http;
	public ProgressDialog progressDialog;
	/**
	 * Whole seconds since the epoch, taken once when the activity instance is built (for example
	 * 12345678 ms gives "12345"). It is sent as "timeline" with every upload and is not refreshed
	 * per upload.
	 */
	String time = new StringBuilder(String.valueOf(new Date().getTime() / 1000L))
			.toString();
	/**
	 * Fixed value sent as "sign" with each upload request.
	 */
	String sign = "10000";
	RequerResult result;
	EditText help_gifts_text;
	CheckBox checkBox1;
	List<Gifts> giftslist;
	LinearLayout help_isgifts;
	boolean isGifts = false;
	private String[] giftsitems;
	/**
	 * Index 0 starts the gallery and index 1 the camera, matching the switch in showDialog.
	 */
	private String[] items = {"选择本地图片","拍照"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path so a result that arrives after the activity was
		// recreated can still be decoded.
		if (savedInstanceState != null) {
			mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
		}
		setContentView(R.layout.activity_help_released);
		
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		
		help_post = (Button)findViewById(R.id.help_post);
		help_post.setOnClickListener(this);
		
		iv_pic2 = (ImageView) findViewById(R.id.iv_pic2);
		iv_pic2.setOnClickListener(this);
		
		iv_showpic = (ImageView) findViewById(R.id.iv_showpic);
		
		help_gifts_text = (EditText)findViewById(R.id.help_gifts_text);

		Intent intent = getIntent();
		// The launching intent must carry extras, because getExtras() is dereferenced directly.
		imageput = intent.getExtras().getString("imageput");
		textput = intent.getExtras().getString("textput");
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		http = new HttpUtils();
		customProgressDialog = CustomProgressDialog.createDialog(this);
		
		checkBox1 = (CheckBox)findViewById(R.id.checkBox1);
		help_isgifts = (LinearLayout)findViewById(R.id.help_isgifts);
		// Checking the box hides the gift section and clears its text, so the post goes out with
		// an empty gifts_des; unchecking shows the section again.
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean ischeck) {
				if(ischeck){
					help_isgifts.setVisibility(View.GONE);
					help_gifts_text.setText("");
				}else{
					help_isgifts.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back opens HelpReleasedActivity2 and closes this screen rather than only returning
			// to it.
			this.startActivity(new Intent(this,HelpReleasedActivity2.class));
			finish();
			break;
		case R.id.iv_pic2:
			showDialog();
			break;
		case R.id.help_post:
			 // The local time declared below shadows the time field, so the post carries this
			 // formatted date-time while uploads keep the epoch-seconds field.
			 SimpleDateFormat   formatter   =   new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
             Date curDate   =   new  Date(System.currentTimeMillis());
             final String imid = preferences.getString("username", ""),
             content = textput, time = formatter.format(curDate), bang_pic = imageput,
             gifts_des = help_gifts_text.getText().toString();
             // JSONObject.quote escapes quotes and backslashes in user text; time is inserted
             // unquoted because the format yields only digits, dashes, colons and a space.
             // String.valueOf turns a null bang_pic into the text "null".
             final String data1 = "{\"imid\":"+JSONObject.quote(imid)+",\"content\":"+JSONObject.quote(content)+",\"time\":\""+time+"\",\"bang_pic\":"+JSONObject.quote(String.valueOf(bang_pic))+",\"gifts_des\":"+JSONObject.quote(gifts_des)+",\"liwu_pic\":"+JSONObject.quote(giftsImageput)+"}";
             // Same payload without the two gift fields.
             final String data2 = "{\"imid\":"+JSONObject.quote(imid)+",\"content\":"+JSONObject.quote(content)+",\"time\":\""+time+"\",\"bang_pic\":"+JSONObject.quote(String.valueOf(bang_pic))+"}";
             customProgressDialog.show(); 
             new Thread(new Runnable() {
				public void run() {
					try {
						 // data1 is chosen only when a gift photo URL is non-null and non-empty.
						 // imid is passed as both of the first two arguments, and the password
						 // comes from the "user" preferences.
						 String result = HappyRequestData.getInstance().releaseHelp(imid, imid, preferences.getString("password", ""), giftsImageput != null && !giftsImageput.isEmpty() ? data1 : data2);
						 // Success is judged by searching the raw response for a fixed phrase. Any
						 // other reply, or an exception thrown by the request, sends 0.
						 if(result.contains("已成功发布帮帮忙")){
							 handler.sendEmptyMessage(1);
						 }else{
							 handler.sendEmptyMessage(0);
						 }
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}
			}).start();
			break;
		default:
			break;
		}
	}
	
	private void showGifts(){  //显示礼物
		
	}
	
	/**
	 * what 1 means the post succeeded, what 0 means it failed. Because the field is initialised
	 * while the activity is constructed on the main thread, these messages are handled there.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dismissDialog();
				showToast("成功发布帮帮忙");
				// Broadcasts two actions for any registered receivers before this screen closes.
				sendBroadcast(new Intent("CLOSE_HELP_POST"));
				sendBroadcast(new Intent("UPDATE_HELP"));
				finish();
				break;
			case 0:
				dismissDialog();
				showToast("网络错误");
				break;
			default:
				break;
			}
		};
	};

	private void showDialog() { // 类相册的显示弹出框

		new AlertDialog.Builder(this, 5).setTitle("上传图片").setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
								switch (which) {
								case 0:
									Intent intentFromGallery = new Intent();
									intentFromGallery.setType("image/*"); // 设置文件类型
									intentFromGallery.setAction(Intent.ACTION_PICK);
									// ACTION_PICK on the external images content URI returns the
									// chosen image as a Uri in the result intent's data.
									intentFromGallery.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									startActivityForResult(intentFromGallery,IMAGE_REQUEST_CODE);
									break;
								case 1:
									// Only offered when external storage is mounted, since the
									// photo file is placed in the album directory.
									if(Environment.getExternalStorageState().equals(
												Environment.MEDIA_MOUNTED)){
									Intent takePictureIntent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									try {
										// With EXTRA_OUTPUT the camera writes the full photo to
										// this file, so the result reads it from mCurrentPhotoPath
										// instead of the returned intent.
										takePictureIntent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(createImageFile()));
										startActivityForResult(takePictureIntent,
												REQUEST_TAKE_PHOTO);
									} catch (IOException e) {
										e.printStackTrace();
									}
									}else{
										Toast.makeText(HelpReleasedActivity.this, "sdcard无效或没有插入!",Toast.LENGTH_SHORT).show();
									}
									break;
								default:	
									break;
									}
								}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											dialog.dismiss();
											}
								}).show();
	}

	/**
	 * Builds a file name of the form xfk_yyyyMMdd_HHmmss.jpg in the album directory and records
	 * its absolute path in mCurrentPhotoPath. It does not create the file on disk, and two calls
	 * in the same second yield the same name.
	 */
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Create an image file name
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStamp = format.format(new Date());
		imageFileName = "xfk_" + timeStamp + ".jpg";
		File image = new File(PictureUtil.getAlbumDir(), imageFileName);

		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TAKE_PHOTO) {
			if (resultCode == RESULT_OK) {
				File file = new File(mCurrentPhotoPath); // 获取拍照所存放照片路径
				BitmapFactory.Options option = new BitmapFactory.Options();
				// Halves both dimensions while decoding: a 4000x3000 photo loads as 2000x1500, a
				// quarter of the pixels.
				option.inSampleSize = 2;
				Bitmap picmap = BitmapFactory.decodeFile(file.getPath(), option);
				// decodeFile returns null when the file is missing or not a decodable image.
				if (picmap == null) {
					showToast("上传失败");
					return;
				}
				String urls = StorageUtils.getOwnCacheDirectory(context, "xfkpath").getPath();
				// Passes the bitmap size in KB, so a 2000x1500 ARGB_8888 bitmap gives 12,000,000 /
				// 1024 = 11718. The compressed copy is written under the cache directory with the
				// original file name, and the byte count must be read before the recycle below.
				ImgUtils.imgCompress(picmap.getByteCount() / 1024, picmap,
						Uri.parse(urls + "/" + file.getName())); // 调用自定义图片压缩方法，file.getName()获取文件名
				// 释放bitmap的内存占用
				if (!(picmap == null) && !picmap.isRecycled()) {
					picmap.recycle();
				}

				String s = urls + "/" + file.getName();

				if (mCurrentPhotoPath != null) {
					File pic = new File(s);
					RequestParams params = new RequestParams();
					params.addBodyParameter("imid",
							loginConfig.getUsername());
					params.addBodyParameter("nickname",
							loginConfig.getUsername());
					params.addBodyParameter("password",
							loginConfig.getPassword());
					params.addBodyParameter("adpath",
							loginConfig.getUsername());
					params.addBodyParameter("timeline", time);
					params.addBodyParameter("sign", sign);
					// The file part is sent under a field named after the username. Only this
					// camera branch also sends "nickname".
					params.addBodyParameter(loginConfig.getUsername(), pic);
					String url = "http://upload.example/photo.do";
					customProgressDialog.show(); 
					http.send(HttpRequest.HttpMethod.POST, url, params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									System.out.println(arg1);
									dismissDialog();
									showToast("上传失败,网络出错");

								}

								@Override
								public void onSuccess(
										ResponseInfo<String> arg0) {

									// Success is a substring match for "errcode":0 in the raw
									// reply, without parsing it as JSON.
									if (arg0.result.contains("\"errcode\":0")) {
										ImageLoader.getInstance().displayImage(
												"file://" + s,iv_showpic,
												HappyConfig.getOptionsInstance());
										dismissDialog();
										// This server URL is what the post sends as liwu_pic, and
										// a non-empty value selects data1.
										giftsImageput = "http://upload.example/photo/"
												+ loginConfig.getUsername() + "/"
												+ pic.getName();
									} else {
										dismissDialog();
										showToast("上传失败,网络出错");
									}

								}
							});
				} else {
					Toast.makeText(this, "请先点击拍照按钮拍摄照片", Toast.LENGTH_SHORT).show();
				}
			} else if (mCurrentPhotoPath != "") {
				PictureUtil.deleteTempFile(mCurrentPhotoPath);
			}
		} else if (requestCode == IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {

				// Converts the gallery content Uri to a file path; data is dereferenced, so a
				// RESULT_OK result must carry an intent.
				String path = ImageUtils.getPath(this, data.getData());

				File file = new File(path); // 获取相册所存放照片路径
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inSampleSize = 2;
				Bitmap picmap = BitmapFactory
						.decodeFile(file.getPath(), option);
				if (picmap == null) {
					showToast("上传失败");
					return;
				}
				String urls = StorageUtils.getOwnCacheDirectory(context,
						"xfkpath").getPath();
				ImgUtils.imgCompress(picmap.getByteCount() / 1024, picmap,
						Uri.parse(urls + "/" + file.getName())); // 调用自定义图片压缩方法
				// 释放bitmap的内存占用
				if (!(picmap == null) && !picmap.isRecycled()) {
					picmap.recycle();
				}
				final String s = urls + "/" + file.getName();

				// Captured as final so the upload callback can build the server URL from the same
				// name.
				final String fileName = file.getName();
				RequestParams params = new RequestParams();
				params.addBodyParameter("imid", loginConfig.getUsername());
				params.addBodyParameter("password", loginConfig.getPassword());
				params.addBodyParameter("adpath", loginConfig.getUsername());
				params.addBodyParameter("timeline", time);
				params.addBodyParameter("sign", sign);
				// Uploads the compressed cache copy, not the original gallery file.
				params.addBodyParameter(loginConfig.getUsername(), new File(s));
				String url = "http://upload.example/photo.do";
				customProgressDialog.show(); 
				http.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								System.out.println(arg1);
								dismissDialog();
								showToast("上传失败,网络出错");

							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {

								if (arg0.result.contains("\"errcode\":0")) {
									dismissDialog();
									ImageLoader.getInstance().displayImage(
											"file://" + s, iv_showpic,
											HappyConfig.getOptionsInstance());
									giftsImageput = "http://upload.example/photo/"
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
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
	}

	/**
	 * The isShowing guard lets every success and failure path call this even when the dialog is
	 * already gone.
	 */
	private void dismissDialog() {
		if (customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
	}
}
