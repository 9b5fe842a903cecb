/*
 * Lets the logged-in user view and edit their profile. A background thread fetches the profile
 * from the server and posts message codes to a main-thread Handler: 2 fills the form, and 0 or 1
 * reports the result of a submit. Submitting builds a JSON object from sixteen escaped key/value
 * fragments and sends it on another thread. A province/city picker reads a local SQLite file, and
 * a wheel dialog picks the birthday. The avatar can come from the gallery or the camera; it is
 * decoded, compressed and uploaded as a multipart POST. The `file` field is shared: loaddb points
 * it at the address database, and the camera branch points it at the new photo.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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
import com.galdalia.other.entity.Userinfo;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.oldim.selecttime.ScreenInfo;
import com.galdalia.other.oldim.selecttime.WheelMain;
import com.galdalia.other.utils.AddressUtil;
import com.calriza.im.util.DateUtil;
import com.galdalia.other.utils.ImageUtils;
import com.galdalia.other.utils.ImgUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * One click listener serves the back button, the submit button, the avatar, the city field and the
 * birthday field, dispatching on view id.
 */
public class AlteruserinfoActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back_Layout;
	private Button tijiao;
	Context context;
    private EditText et_name,et_seelife;
    private EditText et_age, et_height, et_weight, et_xizuo, et_zhiye, et_car, et_love,et_seelove;
    private TextView et_city;
    private RadioGroup radiogroup;
    private RadioButton rb_man, rb_wan;
	private TextView et_bd;
    private EditText et_interest, et_makefriend;
    /**
     * sex holds "0" or "1", set by the radio group or by the loaded profile; if neither has run it
     * stays null, and the submit fragment then contains the text null between quotes.
     */
    private String sex,beginTime;
    /**
     * Always false here, so the birthday wheel shows only year, month and day.
     */
    boolean hasTime=false;
    ImageView iv_pic;
    private CustomProgressDialog customProgressDialog;
    public static final int FINISH = 9;
	public static final int SHOW = 8;
	public static final int Dialog = 10;
    private HappyRequestData requestData;
	private String message;
	private LoginConfig loginConfig;
    /**
     * Written by whichever background thread parsed the latest server reply.
     */
    RequerResult result;
	/**
	 * Null until the profile request succeeds; the avatar upload falls back to the name field
	 * while it is null.
	 */
	Userinfo userinfo;
	private WheelMain wheelMain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alteruserinfo);
		// Keeps the soft keyboard closed when the screen opens, even though the form is full of
		// text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Runs before any picker is used, so the city dialog finds `file` pointing at the address
		// database.
		loaddb();
		context=this;
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		tijiao=(Button) findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);
		loginConfig=getLoginConfig();
		iv_pic=(ImageView) findViewById(R.id.iv_pic);
		iv_pic.setOnClickListener(this);
		et_name=(EditText) findViewById(R.id.et_name);
		et_seelife=(EditText) findViewById(R.id.et_seelife);
		et_age=(EditText) findViewById(R.id.et_age);
		et_height=(EditText) findViewById(R.id.et_height);
		et_weight=(EditText) findViewById(R.id.et_weight);
		et_xizuo=(EditText) findViewById(R.id.et_xizuo);
		et_zhiye=(EditText) findViewById(R.id.et_zhiye);
		et_car=(EditText) findViewById(R.id.et_car);
		et_love=(EditText) findViewById(R.id.et_love);
		et_seelove=(EditText) findViewById(R.id.et_seelove);
		et_city=(TextView) findViewById(R.id.et_city);
		et_city.setOnClickListener(this);
		et_interest=(EditText) findViewById(R.id.et_interest);
		et_makefriend=(EditText) findViewById(R.id.et_makefriend);

		et_bd=(TextView)findViewById(R.id.et_bd);
		et_bd.setOnClickListener(this);
		radiogroup=(RadioGroup) findViewById(R.id.rg_sex);
		rb_man=(RadioButton) findViewById(R.id.rb_sex_man);
		rb_wan=(RadioButton) findViewById(R.id.rb_sex_wan);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId==rb_man.getId()) {
					sex="0";
				}else if (checkedId==rb_wan.getId()) {
					sex="1";
				}
			}
		});
		// Created before any request starts, because the submit path and the upload path show it
		// and the Handler dismisses it.
		customProgressDialog = CustomProgressDialog.createDialog(this);
		// Only starts a thread; the fields are filled later, when the Handler gets message 2.
		getuserinfo();
		// Used only in onActivityResult, which needs a user action first, so it is assigned well
		// before use.
		http = new HttpUtils();
	}
	/**
	 * Points `file` at the province/city database in the app's databases directory; mkdir creates
	 * only that last directory and does not copy or open the database.
	 */
	void loaddb() {
		File dir2 = new File("data/data/" + getPackageName() + "/databases");
		if (!dir2.exists()||! dir2.isDirectory()) {
			dir2.mkdir();
		}
		file = new File(dir2, "china_province_city_zone.db3");
	}
	/**
	 * provinceList holds display names and provinceData holds, at the same index, a map from that
	 * name to its id; the two lists must stay parallel.
	 */
	private List provinceList = new ArrayList();
	private List provinceData = new ArrayList();
	String selectedProvince = "";
	/**
	 * Fills the province spinner from AddressUtil.getProvince, whose map holds the names under key
	 * 1 and the id maps under key 0. It needs `sheng` to be found first, and any exception is only
	 * logged, leaving the spinner empty.
	 */
	private void InitialProvince() {

		try {
			Map pd = AddressUtil.getProvince(file);
			provinceList = (List) pd.get(1);
			provinceData = (List) pd.get(0);
			ArrayAdapter dataAdapter = new ArrayAdapter(this,
					R.layout.spinner_checked_text, provinceList) {

				@Override
				public View getDropDownView(int position, View convertView,
						ViewGroup parent) {
					// Each dropdown row is inflated fresh, with no view reuse; the checked image
					// marks the row that matches the spinner's current selection.
					View mView = View.inflate(getContext(),
							R.layout.spinner_item_layout, null);
					TextView mTextView = (TextView) mView
							.findViewById(R.id.spinner_item_label);
					ImageView mImageView = (ImageView) mView
							.findViewById(R.id.spinner_item_checked_image);
					mTextView.setText(provinceList.get(position).toString());
					if (sheng.getSelectedItemPosition() == position) {
						mView.setBackgroundColor(getResources().getColor(
                                R.color.white));
						mImageView
								.setImageResource(R.drawable.btn_citydate_pay_press);
					} else {
						mView.setBackgroundColor(getResources().getColor(
                                R.color.white));
						mImageView
								.setImageResource(R.drawable.btn_citydate_pay);
					}

					return mView;
				}
			};
			dataAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
			sheng.setAdapter(dataAdapter);
			// Picking a province, including the spinner's own initial selection, cascades into
			// loading that province's cities.
			sheng.setOnItemSelectedListener(itemSelectedListener);

		} catch (Exception ex) {
			Log.d("WineStock", "InitialProvince:" + ex.getMessage());
		}
	}
	String selectedCity = "";
	/**
	 * Looks up the id of the picked province and rebuilds the city spinner. For example, at
	 * position 3 it reads the name at provinceList[3], looks that name up in the map at
	 * provinceData[3], and passes the id to AddressUtil.getCityByPid.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			int mPid;
			try {

				Spinner spProvince = (Spinner) parent;
				selectedProvince = (String) spProvince
						.getItemAtPosition(position);

				// Each entry is a map keyed by the display name, so the lookup works only while
				// the name read from the spinner equals that key.
				Map<String, Integer> mData = (Map<String, Integer>) provinceData
						.get(position);
				mPid = mData.get(selectedProvince);

				Map<Integer, List> cMap = AddressUtil.getCityByPid(mPid, file);
				cityList = cMap.get(1);
				cityData = cMap.get(0);

				ArrayAdapter cityAdapter = new ArrayAdapter(
						AlteruserinfoActivity.this,
						R.layout.spinner_checked_text, cityList) {

					public View getDropDownView(int position, View convertView,
							ViewGroup parent) {
						View mView = View
								.inflate(getContext(),
										R.layout.spinner_item_layout, null);
						TextView mTextView = (TextView) mView
								.findViewById(R.id.spinner_item_label);
						ImageView mImageView = (ImageView) mView
								.findViewById(R.id.spinner_item_checked_image);
						mTextView.setText(cityList.get(position).toString());

						// Same row rendering as the province dropdown, but checked against the
						// city spinner's selection.
						if (shi.getSelectedItemPosition() == position) {
							mView.setBackgroundColor(getResources().getColor(
                                    R.color.white));
							mImageView
									.setImageResource(R.drawable.btn_citydate_pay_press);
						} else {
							mView.setBackgroundColor(getResources().getColor(
                                    R.color.white));
							mImageView
									.setImageResource(R.drawable.btn_citydate_pay);
						}
						return mView;
					}
				};

				cityAdapter
						.setDropDownViewResource(R.layout.spinner_item_layout);
				shi.setAdapter(cityAdapter);
				shi.setOnItemSelectedListener(citySelectedListener);

			} catch (Exception ex) {
				Log.d("WineStock", "Select Province error:" + ex.getMessage());
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	private List cityList = new ArrayList();
	private List cityData = new ArrayList();

	/**
	 * Records the picked city name for the confirm button; the id it looks up stays local to this
	 * method.
	 */
	private AdapterView.OnItemSelectedListener citySelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			int cityId;
			try {
				Spinner spCity = (Spinner) parent;
				selectedCity = (String) spCity.getItemAtPosition(position);

				Map<String, Integer> mData = (Map<String, Integer>) cityData
						.get(position);
				cityId = mData.get(selectedCity);

			} catch (Exception ex) {
				Log.d("WineStock", "Select City error:" + ex.getMessage());

			}
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}

	};
	/**
	 * Both are looked up again each time the city dialog opens, so the listeners always refer to
	 * the spinners of the current dialog.
	 */
	private Spinner sheng,shi;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.et_city:
			loaddb(); // the camera branch points file at the photo
			// show() comes before setContentView, so the dialog's window exists when its content
			// is replaced by the custom layout.
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			LinearLayout timeDilog = (LinearLayout) getLayoutInflater().inflate(
					R.layout.dialog_reg3_cty, null);
			dlg.setContentView(timeDilog);
			sheng = (Spinner) timeDilog.findViewById(R.id.sheng);
			shi = (Spinner) timeDilog.findViewById(R.id.shi);
			Button btn_city_ok = (Button) timeDilog.findViewById(R.id.btn_city_ok);
			btn_city_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored as "province,city"; if nothing was selected, both parts are empty and
					// the field reads ",".
					et_city.setText(selectedProvince+","+selectedCity);
					Toast.makeText(context, "您选择的城市是" + selectedProvince + ":"+ selectedCity,
							2000).show();

					dlg.dismiss();
				}
			});
			Button btn_city_exit = (Button) timeDilog.findViewById(R.id.btn_city_exit);
			btn_city_exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			InitialProvince();
			break;
		case R.id.tijiao:
			// Dismissed by the Handler in case 0 or 1, after the submit thread reports back.
			customProgressDialog.show();
			String nickname=et_name.getText().toString();
			String age=et_age.getText().toString();
			String birthday=et_bd.getText().toString();
			String height=et_height.getText().toString();
			String weight=et_weight.getText().toString();
			String constell=et_xizuo.getText().toString();
			String profess=et_zhiye.getText().toString();
			String life_views = et_seelife.getText().toString();
			String vehicle=et_car.getText().toString();
			String relation=et_love.getText().toString();
			String love_views = et_seelove.getText().toString();
			String address=et_city.getText().toString();
			String interests=et_interest.getText().toString();
			String mote=et_makefriend.getText().toString();
			
			final String imid=loginConfig.getUsername();
			// The order matters: gettijiao concatenates indexes 0 through 15 exactly. Every
			// fragment but the last ends with a comma, so the result is a valid object; a new
			// field has to be added both here and in gettijiao.
			final List list=new ArrayList();
			// Values go through esc so that quotes or backslashes typed by the user stay inside
			// the JSON string. For example, a"b becomes "nickname":"a\"b",.
			list.add("\"imid\":\""+esc(imid)+"\",");
			list.add("\"nickname\":\""+esc(nickname)+"\",");
			list.add("\"sex\":\""+esc(sex)+"\",");
			list.add("\"age\":\""+esc(age)+"\",");
			list.add("\"birthday\":\""+esc(birthday)+"\",");
			list.add("\"height\":\""+esc(height)+"\",");
			list.add("\"weight\":\""+esc(weight)+"\",");
			list.add("\"constell\":\""+esc(constell)+"\",");
			list.add("\"profess\":\""+esc(profess)+"\",");
			list.add("\"vehicle\":\""+esc(vehicle)+"\",");
			list.add("\"relation\":\""+esc(relation)+"\",");
			list.add("\"love_views\":\""+esc(love_views)+"\",");
			list.add("\"address\":\""+esc(address)+"\",");
			list.add("\"interests\":\""+esc(interests)+"\",");
			list.add("\"mote\":\""+esc(mote)+"\",");
			list.add("\"life_views\":\""+esc(life_views)+"\"");
			gettijiao(list);
			break;
		case R.id.iv_pic:
			showDialog();
			break;
		case R.id.et_bd:


			LayoutInflater inflater= LayoutInflater.from(context);
			View timepickerview= inflater.inflate(R.layout.timepicker, null);
			wheelMain=new WheelMain(timepickerview,hasTime);
			ScreenInfo screenInfo = new ScreenInfo(this);
			// Gives the wheel the screen height.
			wheelMain.screenheight = screenInfo.getHeight();
			Calendar calendar = Calendar.getInstance();
			int year=calendar.get(Calendar.YEAR);
			// Calendar months are zero-based and are passed unchanged to the picker.
			int month=calendar.get(Calendar.MONTH);
			int day=calendar.get(Calendar.DAY_OF_MONTH);
			int hour=calendar.get(Calendar.HOUR_OF_DAY);
			int min=calendar.get(Calendar.MINUTE);
			if (hasTime) {
				wheelMain.initDateTimePicker(year,month,day, hour, min);
			}else {
				wheelMain.initDateTimePicker(year, month, day);
			}
			new AlertDialog.Builder(context)
					.setTitle("选择生日")
					.setView(timepickerview)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							beginTime=wheelMain.getTime();
							// When DateUtil.campareDay returns true, the date is rejected with a
							// toast and the field keeps its previous text.
							if (DateUtil.campareDay(beginTime)) {
								ToastUtil.showToast(context, "你是未来人？请选择正确的时间！");
							}else {
								et_bd.setText(wheelMain.getTime());
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).show();


			break;
		default:
			break;
		}
	}
    /**
     * Built during construction on the main thread, so every message is handled on the UI thread,
     * where the views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
			
            // On success the screen opens UserinfoActivity2, broadcasts "update_userinfo" so
            // registered receivers can refresh, and closes itself.
            case 0:
                if (customProgressDialog.isShowing()){
                 customProgressDialog.dismiss();
                 }
     		   Toast.makeText(context, "修改信息成功！", 1000).show();
     		    Intent intentalter = new Intent(context, UserinfoActivity2.class);
     			startActivity(intentalter);
     			Intent intent=new Intent("update_userinfo");
     			sendBroadcast(intent);
     			finish();
                break;
            case 1:
                if (customProgressDialog.isShowing()){
                 customProgressDialog.dismiss();
                 }
     		   Toast.makeText(context, "修改信息失败！", 1000).show();
                break;
            case 2:
            	// Runs only after getuserinfo has assigned userinfo. Values other than "0" and "1"
            	// check neither button, but sex keeps the loaded value, so it is resubmitted
            	// unchanged.
            	sex = userinfo.getSex();
        		if (sex.equals("0")) {
        			rb_man.setChecked(true);
        		}else if (sex.equals("1")) {
        			rb_wan.setChecked(true);
        		}
        		et_name.setText(userinfo.getNickname());
        		et_seelife.setText(userinfo.getLife_views());
        		et_city.setText(userinfo.getAddress());
        		et_age.setText(userinfo.getAge());
        		et_height.setText(userinfo.getHeight());
        		et_weight.setText(userinfo.getWeight());
        		et_xizuo.setText(userinfo.getConstell());
        		et_zhiye.setText(userinfo.getProfess());
        		et_car.setText(userinfo.getVehicle());
        		et_love.setText(userinfo.getRelation());
				et_seelove.setText(userinfo.getLove_views());
        		et_interest.setText(userinfo.getInterests());
        		et_bd.setText(userinfo.getBirthday());
        		et_makefriend.setText(userinfo.getMote());
				// Loads the avatar from the profile's headmax address into the image view.
				ImageLoader.getInstance().displayImage(userinfo.getHeadmax(), iv_pic, HappyConfig.getOptionsInstance());

                break;
                 case SHOW:
	  		    	ToastUtil.showToast(con, message);
	  		    	 customProgressDialog.dismiss();
	  		    	 break; 
	             // Replaces the progress dialog with a new one and shows it.
	             case Dialog:
	            	 customProgressDialog = CustomProgressDialog
	            	 .createDialog(AlteruserinfoActivity.this); 
	            	 customProgressDialog.show();
	            	 break;
            default:
                break;
            }
        }
    };
    private static String esc(String s) {
    	if (s == null) return null;
    	String j = new Gson().toJson(s);
    	return j.substring(1, j.length() - 1);
    }
    /**
     * Runs the update request off the main thread, since getupdamem performs network I/O. Only
     * errcode 0 counts as success; any other code goes to message 1. The list must hold at least
     * sixteen entries, or list.get throws.
     */
    private void gettijiao(final List list) {
    	new Thread(new Runnable() {
 		@Override
 		public void run() {
 			HappyRequestData requestData = HappyRequestData.getInstance();
 			// Joins the sixteen fragments inside braces to form the profile object.
 			String js="{"+list.get(0)+list.get(1)+list.get(2)+list.get(3)+list.get(4)+list.get(5)+
 					list.get(6)+list.get(7)+list.get(8)+list.get(9)+list.get(10)+list.get(11)
 					+list.get(12)+list.get(13)+list.get(14)+list.get(15)+"}";
 			Log.i("ly", "js="+js);
 			String json=requestData.getupdamem(loginConfig.getUsername(), loginConfig.getUsername(), loginConfig.getPassword(),js);
 			Log.i("ly", "json="+json);
 			result = requestData.arcRequerResult(requestData.arcJson(json));
 			int errcode = result.errcode;
 			if (errcode==0) {
 					handler.sendEmptyMessage(0);
			}else {
				handler.sendEmptyMessage(1);
			}
 		}
 	}).start();
	}
    /**
     * Fetches the current user's full profile, passing the username both as the requester and as
     * the member asked for. When errcode is nonzero nothing is posted, so the form stays empty and
     * the progress dialog is not involved.
     */
    private void getuserinfo() {
 		new Thread(new Runnable() {
 			@Override
 			public void run() {
 				HappyRequestData requestData = HappyRequestData.getInstance();
 				Intent intent=getIntent();
 				String json=requestData.getseleallmember(loginConfig.getUsername(), loginConfig.getUsername(), loginConfig.getPassword(), loginConfig.getUsername());
 				Log.i("ly", "json="+json);
 				String data = null;
 				result = requestData.arcRequerResult(requestData.arcJson(json));

 				int errcode = result.errcode;
 				data=result.data;
 				Log.i("ly", "errcode="+errcode);
 				Log.i("ly", "data==============="+data);
 				if (errcode==0) {
 					Gson gson=new Gson();
 					userinfo=new Userinfo();
 			        // Maps the JSON in the reply's data field onto Userinfo by field name.
 			        userinfo=gson.fromJson(data, Userinfo.class);
 			        Log.i("ly", "age="+userinfo.getAge());
 			        Log.i("ly", "imid="+userinfo.getImid());
 			        Log.i("ly", "birthday="+userinfo.getBirthday());
 					handler.sendEmptyMessage(2);
				}
 			}
 		}).start();
     }
    //修改头像
 	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
 	/**
 	 * Request codes that tell gallery results apart from camera results in onActivityResult.
 	 */
 	private static final int IMAGE_REQUEST_CODE = 0;
 	private static final int CAMERA_REQUEST_CODE = 1;
 	private static final int RESULT_REQUEST_CODE = 2;
 	/**
 	 * The index of each item is the `which` value handled in the switch below: 0 for the gallery,
 	 * 1 for the camera.
 	 */
 	private String[] items = new String[] { "选择本地图片", "拍照" };
 	private HttpUtils http;
 	/**
 	 * Holds the camera bitmap until destoryImage recycles it.
 	 */
 	private Bitmap photo;
 	/**
 	 * Shared by the address database and the camera photo; whichever branch ran last decides what
 	 * it points at.
 	 */
 	private File file;
 	@SuppressLint("NewApi")
 	private void showDialog() {
 		// The two-argument Builder needs API 11, so the NewApi lint check is suppressed for this
 		// method.
 		new AlertDialog.Builder(this,5)
 				.setTitle("设置头像")
 				.setItems(items, new DialogInterface.OnClickListener() {
 					public void onClick(DialogInterface dialog, int which) {
 						switch (which) {
 						case 0:
 							Intent intentFromGallery = new Intent();
 							intentFromGallery.setType("image/*"); // 设置文件类型
 							intentFromGallery
 									.setAction(Intent.ACTION_PICK);
 							intentFromGallery.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
 							startActivityForResult(intentFromGallery,
 									IMAGE_REQUEST_CODE);
 							break;
 						case 1:
 							// Frees any previous camera bitmap before a new capture replaces it.
 							AlteruserinfoActivity.this.destoryImage();
							if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
								// Refreshes the shared timestamp, which names the photo and is
								// sent later as the upload's timeline.
								time= String.valueOf(new Date().getTime()/1000);
								file = new File(saveDir, time + ".jpg");
								// Deletes any file with the same name and creates an empty one for
								// the camera app to write into; if creation fails the camera is
								// never launched.
								file.delete();
								 if(!file.exists())
								    {
								        try {
											file.createNewFile();
										} catch (IOException e) {
											e.printStackTrace();
											Toast.makeText(AlteruserinfoActivity.this, "照片创建失败!", Toast.LENGTH_LONG).show();
											return;
										}
								    }
								 Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");  
	                             // With EXTRA_OUTPUT the full image goes to this file and the
	                             // result intent need not carry it, so the result handler reads
	                             // `file` instead of the intent.
	                             intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));  //将拍摄的照片保存到指定Uri中
								 startActivityForResult(intent,
	 									CAMERA_REQUEST_CODE);
							}else{
								Toast.makeText(AlteruserinfoActivity.this, "sdcard无效或没有插入!", Toast.LENGTH_SHORT).show();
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

 	/**
 	 * time is set when the activity is constructed; a gallery upload sends this value unless a
 	 * camera capture has refreshed it since.
 	 */
 	String time=String.valueOf(new Date().getTime()/1000),sign = "10000";
 	/**
 	 * Computed once, at construction.
 	 */
 	private String saveDir = Environment.getExternalStorageDirectory().getPath()+ "/DCIM";
 	@SuppressLint("NewApi")
 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 			super.onActivityResult(requestCode, resultCode, data);
 			if (requestCode == CAMERA_REQUEST_CODE&&resultCode==Activity.RESULT_OK) {
 					if (file!=null&&file.exists()) {
 						customProgressDialog.show();
 						String path = file.getName();
 						// The type runs from the first dot, so "12345.jpg" gives ".jpg"; a name
 						// with no dot makes indexOf return -1 and substring throw.
 						String type=path.substring(path.indexOf("."));
 						file=ImgUtils.updateImageName(file, type, context, String.valueOf(new Date().getTime()/1000));
 						BitmapFactory.Options option = new BitmapFactory.Options();
 						option.inSampleSize = 2;
 						photo = BitmapFactory.decodeFile(file.getPath(), option);
 						// Stops with a toast if the file could not be decoded, so no upload
 						// starts.
 						if (photo == null) {
 							customProgressDialog.dismiss();
 							showToast("图片读取失败");
 							return;
 						}
 						String urls = StorageUtils.getOwnCacheDirectory(AlteruserinfoActivity.this,"xfkpath").getPath();
 						ImgUtils.imgCompress(photo.getByteCount() / 1024, photo,Uri.parse(urls+"/"+file.getName()));
 						// The bitmap is recycled as soon as the compressed copy is written;
 						// nothing later reads photo.
 						if(photo != null&& !photo.isRecycled()) photo.recycle();

 						final String headmax = urls+"/"+file.getName();
 						RequestParams params = new RequestParams();
 						params.addBodyParameter("imid", loginConfig.getUsername());
 						params.addBodyParameter("nickname", userinfo != null ? userinfo.getNickname() : et_name.getText().toString());
 						params.addBodyParameter("password", loginConfig.getPassword());
 						params.addBodyParameter("adpath", loginConfig.getUsername());
 						params.addBodyParameter("timeline", time);
 						params.addBodyParameter("sign", sign);
 						// The image part is named after the username, and its content is the
 						// compressed copy in the cache directory.
 						params.addBodyParameter(loginConfig.getUsername(),new File(headmax));
 						String url = "http://upload.example/hphoto.do";
 						http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
 									// 上传失败
 									@Override
 									public void onFailure(HttpException error,String msg) {
 											System.out.println(msg);
 											if (customProgressDialog.isShowing()){
 											 customProgressDialog.dismiss();
 											 }
 											showToast("上传失败,网络出错");
 									}
 					                 // 上传成功
 									@Override
 									public void onSuccess(ResponseInfo<String> info) {
 											// Success is decided by a plain substring match on the
 											// raw reply, so it requires exactly "errcode":0 with
 											// no space after the colon.
 											if (info.result.contains("\"errcode\":0")) {
 												if (customProgressDialog.isShowing()){
 													 customProgressDialog.dismiss();
 													 }
 												showToast("上传成功");
 						            			ImageLoader.getInstance().displayImage("file://"+headmax, iv_pic, HappyConfig.getOptionsInstance());
											} else {
 												if (customProgressDialog.isShowing()){
 													 customProgressDialog.dismiss();
 													 }
 												showToast("上传失败");
											}
 									}
 							});
 					}
 			} else if (requestCode == IMAGE_REQUEST_CODE&&resultCode==Activity.RESULT_OK) {
 					customProgressDialog.show();
 					String path = ImageUtils.getPath(this, data.getData());
 					// This local variable shadows the field, so the field keeps pointing at the
 					// database or the last photo.
 					File file=new File(path);
 					String name=file.getName();
 					String type=name.substring(name.indexOf("."));
 					file=ImgUtils.updateImageName(file, type, context, String.valueOf(new Date().getTime()/1000));
 					BitmapFactory.Options option = new BitmapFactory.Options();
 					option.inSampleSize = 2;
 					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), option);
 					if (bitmap == null) {
 						customProgressDialog.dismiss();
 						showToast("图片读取失败");
 						return;
 					}
 					String urls = StorageUtils.getOwnCacheDirectory(AlteruserinfoActivity.this,"xfkpath").getPath();
 					ImgUtils.imgCompress(bitmap.getByteCount() / 1024, bitmap,Uri.parse(urls+"/"+file.getName()));
 					if(bitmap != null&& !bitmap.isRecycled()) bitmap.recycle();

 					final String headmax = urls+"/"+file.getName();
 					RequestParams params = new RequestParams();
 					params.addBodyParameter("imid", loginConfig.getUsername());
 					params.addBodyParameter("nickname", userinfo != null ? userinfo.getNickname() : et_name.getText().toString());
 					params.addBodyParameter("password", loginConfig.getPassword());
 					params.addBodyParameter("adpath", loginConfig.getUsername());
 					params.addBodyParameter("timeline", time);
 					params.addBodyParameter("sign", sign);
 					// Here the part carries the renamed source file, while the preview shown after
 					// success uses the compressed copy at headmax.
 					params.addBodyParameter(loginConfig.getUsername(),file);
 					String url = "http://upload.example/hphoto.do";
 					http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {

 									// 上传失败
 									@Override
 									public void onFailure(HttpException error,String msg) {
 											System.out.println(msg);
 											if (customProgressDialog.isShowing()){
 											 customProgressDialog.dismiss();
 											 }
 											showToast("上传失败,网络出错");
 									}

 					                 // 上传成功
 									@Override
 									public void onSuccess(ResponseInfo<String> info) {
 											if (info.result.contains("\"errcode\":0")) {
 												if (customProgressDialog.isShowing()){
 													 customProgressDialog.dismiss();
 													 }
 												showToast("上传成功");
 						            			ImageLoader.getInstance().displayImage("file://"+headmax, iv_pic, HappyConfig.getOptionsInstance());
											} else {
 												if (customProgressDialog.isShowing()){
 													 customProgressDialog.dismiss();
 													 }
 												showToast("上传失败");
											}
 									}

 							});

 			}
 	}
 	@Override
 	public void onDestroy() {
 			// Frees the camera bitmap before the activity goes away.
 			destoryImage();
 			super.onDestroy();
 	}
 	/**
 	 * Null-safe, and it clears the reference, so calling it again does nothing.
 	 */
 	private void destoryImage() {
 			if (photo != null) {
 					photo.recycle();
 					photo = null;
 			}
 	}
}
