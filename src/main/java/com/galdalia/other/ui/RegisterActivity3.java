/*
 * Collects a new user's profile on a registration screen (nickname, birthday, sex, province and
 * city, optional avatar) and submits it in two steps. The confirm button builds seven JSON
 * fragments, and update() joins them and sends the signup from a worker thread. The worker posts 0
 * or 1 to the main-thread handler. On 0 with a chosen image, the handler shrinks and compresses
 * it, uploads it with xUtils HttpUtils, then opens LoginActivity. The address dialog fills
 * province and city spinners from the database file set by loaddb(), and fileImage, set in
 * onActivityResult, decides whether an upload happens.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.syronor.ui.plunins.ToastUtil;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.oldim.selecttime.ScreenInfo;
import com.galdalia.other.oldim.selecttime.WheelMain;
import com.galdalia.other.utils.AddressUtil;
import com.calriza.im.util.DateUtil;
import com.galdalia.other.utils.ImageUtils;
import com.galdalia.other.utils.ImgUtils;
import com.galdalia.other.utils.PictureUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The launching intent must carry extras: onCreate reads "phone" from them directly, and the
 * confirm button also reads "paw2" and "tuijianren".
 */
public class RegisterActivity3 extends BaseActivity implements View.OnClickListener{
	private Button btn_reg3_ok;
	private EditText et_reg_name;
	private TextView tv_reg_bd;
	private TextView tv_reg_sex;
	private TextView tv_reg_cty;
	private ImageButton iv_reg_pic;
	private LinearLayout back_Layout;
	Context context;
	private RadioGroup radiogroup;
	private RadioButton rb_man;
	private RadioButton rb_wan;
	private WheelMain wheelMain;
	private String beginTime;
	boolean hasTime=false;
	private CustomProgressDialog customProgressDialog;
	/**
	 * Written by the signup worker thread from the server result; 0 means success and any other
	 * value means failure.
	 */
	private int errcode;
	/**
	 * Comes from the "phone" extra and is reused by the avatar upload as imid, nickname, adpath
	 * and as the form field name of the image part.
	 */
	private String myphone;
	private Button find=null;
	private Spinner sheng;
    private Spinner shi;
    private Button btn_city_ok;
    private Button btn_city_exit;
	/**
	 * Read from the "user" preferences and sent with the avatar upload, while the signup JSON uses
	 * the "paw2" intent extra instead.
	 */
	private String paw;
	private String name;
	private String message;
	private String imageput;
	SharedPreferences preferences;
	private HttpUtils http;
	/**
	 * Database file used for the address lookups; it is set by loaddb() before any address dialog
	 * can open.
	 */
	private File file;
	String imageFileName;
	/**
	 * Order matters: index 0 opens the gallery and index 1 the camera, matching the switch in
	 * showDialog().
	 */
	private String[] items = new String[] {"选择本地图片","拍照"};
	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery result.
	 */
	private static final int REQUEST_TAKE_PHOTO=0;
	private  static final int IMAGE_REQUEST_CODE=1;
	private String filepath="";
	/**
	 * Whole seconds since the epoch, computed once when the activity object is built, so the
	 * upload's timeline field is the creation time, not the send time; for example 5,500 ms gives
	 * "5".
	 */
	String time =  new Date().getTime()/1000+"";
	/**
	 * Sent unchanged as the "sign" field of the avatar upload.
	 */
	String sign = 10000+"";
	/**
	 * Stays null until a photo is taken or picked; the handler uploads an avatar only when it is
	 * non-null.
	 */
	private File fileImage=null;
	/**
	 * Parallel lists from AddressUtil: provinceList (map key 1) holds the display names and
	 * provinceData (map key 0) holds, at the same index, a map from that name to its id.
	 */
	private List provinceList=new ArrayList();
	private List provinceData=new ArrayList();
	/**
	 * Message codes handled by the handler: SHOW toasts the message field and Dialog opens a fresh
	 * progress dialog. The handler's switch has no case for FINISH, so such a message is ignored.
	 */
	public static final int SHOW=8;

	public static final int FINISH=9;
	
	public static final int Dialog=10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register3);
		loaddb();
		context=this;
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		btn_reg3_ok=(Button) findViewById(R.id.btn_reg3_ok);
		btn_reg3_ok.setOnClickListener(this);
		et_reg_name=(EditText) findViewById(R.id.et_reg_name);
		et_reg_name.setOnClickListener(this);
		iv_reg_pic=(ImageButton) findViewById(R.id.iv_reg_pic);
		iv_reg_pic.setOnClickListener(this);
		tv_reg_bd=(TextView) findViewById(R.id.tv_reg_bd);
		tv_reg_bd.setOnClickListener(this);
		tv_reg_sex=(TextView) findViewById(R.id.tv_reg_sex);
		tv_reg_sex.setOnClickListener(this);
		tv_reg_cty=(TextView) findViewById(R.id.tv_reg_cty);
		tv_reg_cty.setOnClickListener(this);
		preferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);
		name = preferences.getString("username", "");
		paw = preferences.getString("password", "");
		http = new HttpUtils(); 
		Bundle bundle = getIntent().getExtras();
		// getExtras() returns null for an intent without extras, and that would throw here.
		myphone=bundle.getString("phone");
	}

	 // 装载数据到db
	    void loaddb()
	    {
	    	File dir = new File("data/data/"+getPackageName()+"/databases");
	    	//存在且是文件夹
			if(dir.exists() && dir.isDirectory())
			{
			}
			else
			{
				dir.mkdir();
			}
	    	
	    	// Only points at the database file; whether it exists is not checked here, and read
	    	// failures are caught later in InitialProvince.
	    	file = new File(dir,"china_province_city_zone.db3");

	    }
	 
	 /**
	  * spinner初始化
	  */
	 
	 private void InitialProvince(){
	        try{
	            Map<Integer,List> map=AddressUtil.getProvince(file);
	            provinceList=map.get(1);
	            provinceData=map.get(0);
	            // Each drop-down row is inflated fresh. Both branches use a white background; only
	            // the check icon differs, with the pressed icon on the spinner's currently
	            // selected position.
	            ArrayAdapter provinceAdapter = new ArrayAdapter<Object>(
	                    RegisterActivity3.this, R.layout.spinner_checked_text, provinceList)
	            {
	                @Override
	                public View getDropDownView(int position, View convertView, ViewGroup parent) {
	                    View view = View.inflate(getContext(), R.layout.spinner_item_layout, null);
	                    TextView label = (TextView) view.findViewById(R.id.spinner_item_label);
	                    ImageView check = (ImageView) view.findViewById(R.id.spinner_item_checked_image);
	                    label.setText(provinceList.get(position).toString());
	                    if(sheng.getSelectedItemPosition()==(position)){
	                        view.setBackgroundColor(RegisterActivity3.this.getResources().getColor(R.color.white));
	                        check.setImageResource(R.drawable.btn_citydate_pay_press);
	                    }else{
	                        view.setBackgroundColor(RegisterActivity3.this.getResources().getColor(R.color.white));
	                        check.setImageResource(R.drawable.btn_citydate_pay);
	                    }
	                    return view;
	                }
	            };
	            provinceAdapter
	                    .setDropDownViewResource(R.layout.spinner_item_layout);
	            
	            sheng.setAdapter(provinceAdapter);
	            // The listener fills the city spinner whenever a province becomes selected, so
	            // cities always follow the shown province.
	            sheng.setOnItemSelectedListener(itemSelectedListener);
	        }catch (Exception e){
	            Log.d("WineStock", "InitialProvince:"+e.getMessage());
	        }
	    }
	    /**
	     * Both names stay empty until their spinner reports a selection, and they keep their last
	     * values across later openings of the dialog.
	     */
	    String selectedProvince="";
	    private List cityList=new ArrayList();
	    private List cityData=new ArrayList();
	    /**
	     * Finds the province id through the parallel lists: position 3 takes provinceData.get(3),
	     * looks up the selected name in that map and passes the id to getCityByPid. If the name is
	     * missing, unboxing throws, the error is logged and the city spinner keeps its old
	     * adapter.
	     */
	    private AdapterView.OnItemSelectedListener itemSelectedListener=new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view,
	                int position, long id) {
	            try {
	                Spinner spProvince = (Spinner)parent;
	                selectedProvince = (String) spProvince.getItemAtPosition(position);
	                Map<String, Integer> map=(Map<String, Integer>) provinceData.get(position);
	                int key=map.get(selectedProvince);
	                // The city spinner gets a new adapter on each province change, so selectedCity
	                // keeps the previous city until the new spinner reports a selection.
	                Map<Integer,List> cityMap= AddressUtil.getCityByPid(key,file);
	                cityList=cityMap.get(1);
	                cityData=cityMap.get(0);
	                ArrayAdapter cityAdapter = new ArrayAdapter<Object>(
	                        RegisterActivity3.this, R.layout.spinner_checked_text, cityList){
	    	                @Override
	    	                public View getDropDownView(int position, View convertView, ViewGroup parent) {
	    	                    View view = View.inflate(getContext(), R.layout.spinner_item_layout, null);
	    	                    TextView label = (TextView) view.findViewById(R.id.spinner_item_label);
	    	                    ImageView check = (ImageView) view.findViewById(R.id.spinner_item_checked_image);
	    	                    label.setText(cityList.get(position).toString());
	    	                    if(shi.getSelectedItemPosition()==(position)){
	    	                        view.setBackgroundColor(RegisterActivity3.this.getResources().getColor(R.color.white));
	    	                        check.setImageResource(R.drawable.btn_citydate_pay_press);
	    	                    }else{
	    	                        view.setBackgroundColor(RegisterActivity3.this.getResources().getColor(R.color.white));
	    	                        check.setImageResource(R.drawable.btn_citydate_pay);
	    	                    }
	    	                    return view;
	    	                }
	    	            };
	                cityAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
	                shi.setAdapter(cityAdapter);
	                shi.setOnItemSelectedListener(citySelectedListener);
	            } catch (Exception e) {
	                Log.d("WineStock", "Select Province error:"+e.getMessage());
	            }
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> arg0) {
	        }

	    };

	    String selectedCity="";
	    /**
	     * Records the chosen city name, which the dialog's OK button reads.
	     */
	    private AdapterView.OnItemSelectedListener citySelectedListener=new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view,
	                int position, long id) {
	            try {
	                Spinner spCity = (Spinner)parent;
	                selectedCity = (String) spCity.getItemAtPosition(position);
	                Map<String, Integer> map=(Map<String, Integer>) cityData.get(position);
	                int key=map.get(selectedCity);
	            } catch (Exception e) {
	                Log.d("WineStock", "Select City error:"+e.getMessage());
	            }
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> arg0) {
	        }

	    };


	 @SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_reg3_ok:
			// Signup values come from the launching intent plus the form. Each fragment but the
			// last ends with a comma, so update() can join them in list order inside braces.
			Intent intent = getIntent();
			
			String imid = intent.getStringExtra("phone");
			String password = intent.getStringExtra("paw2");
			String tjr = intent.getStringExtra("tuijianren");
			String name = et_reg_name.getText().toString();
			String birthday = tv_reg_bd.getText().toString();
			String sex = tv_reg_sex.getText().toString();
			// The label "男" maps to "0" and "女" to "1". Any other text leaves sex1 null, which the
			// concatenation below writes as the text null inside quotes.
			String sex1 = null;
			if (sex.equals("男")) {
				sex1 = "0";
			}else if (sex.equals("女")) {
				sex1 = "1";
			}
			String address = tv_reg_cty.getText().toString();
			// imid nickname password reci_mid birthday sex address
			List list = new ArrayList();
			// escapeJson returns null for a missing extra, and concatenation then writes the text
			// null, giving "imid":"null".
			list.add("\"imid\":" + "\"" + escapeJson(imid) + "\",");
			list.add("\"reci_mid\":" + "\"" + escapeJson(tjr) + "\",");
			list.add("\"password\":" + "\"" + escapeJson(password) + "\",");
			list.add("\"nickname\":" + "\"" + escapeJson(name) + "\",");
			list.add("\"birthday\":" + "\"" + escapeJson(birthday) + "\",");
			list.add("\"sex\":" + "\"" + sex1 + "\",");
			list.add("\"address\":" + "\"" + escapeJson(address) + "\"");
			update(list);

			
			
			break;
			
		case R.id.iv_reg_pic:
			showDialog();
			break;
		case R.id.tv_reg_bd:
			// Opens a date-only wheel, since hasTime is false, starting at today. Calendar.MONTH
			// is zero-based and is passed to WheelMain as is.
			LayoutInflater inflater =  LayoutInflater.from(context);
			View timepickerview= inflater.inflate(R.layout.timepicker, null);
			wheelMain=new WheelMain(timepickerview, hasTime);
			ScreenInfo screenInfo=new ScreenInfo(this);
			wheelMain.screenheight=screenInfo.getHeight();
			Calendar calendar=Calendar.getInstance();
			int year=calendar.get(Calendar.YEAR);
			int month=calendar.get(Calendar.MONTH);
			int day=calendar.get(Calendar.DAY_OF_MONTH);
			int hour=calendar.get(Calendar.HOUR_OF_DAY);
			int min=calendar.get(Calendar.MINUTE);
			if(hasTime){
				wheelMain.initDateTimePicker(year, month, day, hour,min);
			}else{
				wheelMain.initDateTimePicker(year, month, day);
			}		
			new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
			.setTitle("选择生日")
			.setView(timepickerview)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					beginTime=wheelMain.getTime();
					// When campareDay returns true, the date is rejected with a toast and the
					// birthday text stays unchanged.
					if(DateUtil.campareDay(beginTime)){
						ToastUtil.showToast(context, "你是未来人？请选择正确的时间！");
						return ;
					}
					tv_reg_bd.setText(wheelMain.getTime());
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
			break;
			
		case R.id.tv_reg_sex:
			// setContentView comes after show() because AlertDialog installs its own content on
			// first show, which would otherwise replace the custom layout.
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			LinearLayout timeDilog=(LinearLayout) getLayoutInflater().inflate(
					R.layout.dialog_reg_sex, null);
			dlg.setContentView(timeDilog);
			radiogroup=(RadioGroup) timeDilog.findViewById(R.id.rg_reg_group);
			rb_man=(RadioButton) timeDilog.findViewById(R.id.rb_reg_man);
			rb_wan=(RadioButton) timeDilog.findViewById(R.id.rb_reg_wan);
			// Picking either button closes the dialog and writes the label that the confirm button
			// later maps to "0" or "1".
			radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == rb_man.getId()) {
						dlg.dismiss();
						tv_reg_sex.setText("男");
						
					}
					else if (checkedId == rb_wan.getId()) {
						dlg.dismiss();
						tv_reg_sex.setText("女");
					
					}
				}
			});

			
			break;
		case R.id.tv_reg_cty:
			// Each opening inflates new spinners and reassigns sheng and shi, so the adapters'
			// drop-down code always checks the latest spinners. InitialProvince must run after
			// that assignment.
			final AlertDialog dlg2 = new AlertDialog.Builder(this).create();
			dlg2.show();
			LinearLayout timeDilog2=(LinearLayout) getLayoutInflater().inflate(
					R.layout.dialog_reg3_cty, null);
			dlg2.setContentView(timeDilog2);
			sheng=(Spinner) timeDilog2.findViewById(R.id.sheng);
			shi=(Spinner) timeDilog2.findViewById(R.id.shi);
			btn_city_ok=(Button) timeDilog2.findViewById(R.id.btn_city_ok);
			btn_city_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Writes "province,city"; with no selection yet this is just ",", or it
					// carries values left over from an earlier opening.
					tv_reg_cty.setText(selectedProvince+","+selectedCity);
					dlg2.dismiss();
				} 
			});
			btn_city_exit=(Button) timeDilog2.findViewById(R.id.btn_city_exit);
			btn_city_exit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg2.dismiss();
				}
			});
			InitialProvince();
			break;	
		default:
			break;
		}
		
	}

	// 转义JSON字符串中的引号和反斜杠
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private void update(final List list) {
		// The progress dialog is shown on the UI thread before the request starts and is dismissed
		// by the handler.
		customProgressDialog = CustomProgressDialog.createDialog(this);
		customProgressDialog.show();
		 

		// The signup request runs on a new thread so the network call stays off the main thread,
		// and its result goes back through the handler because views may only be touched on the
		// main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
			// The list must hold exactly seven fragments; joined they give, for example,
			// {"imid":"138",...,"address":"A,B"}.
			String js = "{"+list.get(0)+list.get(1)+list.get(2)+list.get(3)+list.get(4)+list.get(5)+list.get(6)+"}";
			Log.i("ly", "js="+js);
			HappyRequestData requestData = HappyRequestData.getInstance();
			String json = requestData.getSignup(js);
			Log.i("ly", "js="+js);
			Log.i("ly", "json="+json);
			
			// The reply is parsed by arcJson and then arcRequerResult; errcode 0 sends message 0
			// and any other code sends 1.
			RequerResult result = requestData.arcRequerResult(requestData
			.arcJson(json));
			errcode=result.errcode;
			if (errcode==0) {
				handler.sendEmptyMessage(0);
			}else {
				handler.sendEmptyMessage(1);
				}
			}
		}).start();
		
				
	}
	@Override
	public void showToast(String results) {
		Toast.makeText(this, results, Toast.LENGTH_LONG).show();
	}
	@SuppressLint("NewApi")
	private void showDialog() {
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("上传图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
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
							// The camera starts only when external storage is mounted.
							// createImageFile() first sets mCurrentPhotoPath, and EXTRA_OUTPUT
							// asks the camera to write the full image there.
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								try {
									File file = createImageFile();
									takePictureIntent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(file));
									startActivityForResult(takePictureIntent,
											REQUEST_TAKE_PHOTO);
								} catch (IOException e) {
									// If the file cannot be prepared, the camera is not launched
									// and only the stack trace is printed.
									e.printStackTrace();
								}
								} else {
									Toast.makeText(RegisterActivity3.this,
											"sdcard无效或没有插入!", Toast.LENGTH_SHORT)
											.show();
									}
							  break;
							}
						}
					}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
						}
				}).show();
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// On a successful capture the photo is added to the gallery, shown as a scaled bitmap
			// and kept in fileImage. On cancel the file reserved for the camera is deleted.
			if (requestCode == REQUEST_TAKE_PHOTO) {
					if (resultCode == RESULT_OK) {
					PictureUtil.galleryAddPic(this, mCurrentPhotoPath);
					Bitmap picmap = PictureUtil.getSmallBitmap(mCurrentPhotoPath);
					iv_reg_pic.setImageBitmap(picmap);
					if (mCurrentPhotoPath!=null) {
						fileImage= new File(mCurrentPhotoPath);
					}else {
						Toast.makeText(this, "请先点击拍照按钮拍摄照片", Toast.LENGTH_SHORT).show();
					}
					} else {
						if (mCurrentPhotoPath != "") {
							PictureUtil.deleteTempFile(mCurrentPhotoPath);
						}
					}
				} else if (requestCode == IMAGE_REQUEST_CODE ) {
					if (resultCode == RESULT_OK) {
					String path = ImageUtils.getPath(this, data.getData());
					fileImage=new File(path);
					ImageLoader.getInstance().displayImage("file://" + path, iv_reg_pic, HappyConfig.getOptionsInstance());
					
				
					}
				}
			}
        /**
         * Created during field setup on the main thread, so messages posted by the signup worker
         * run here on the main thread.
         */
        private Handler handler = new Handler(){  
            @SuppressLint("NewApi") @Override  
            public void handleMessage(Message msg) {  
                Log.i("ly", "主线程");
                switch (msg.what) {  
                case 0:  
                	// The avatar upload happens only after a successful signup and only when an
                	// image was chosen.
                	if (fileImage!=null) {
                		 //创建一个option对象，用于对原始位图进行采样，以此生成新的位图。  
                        BitmapFactory.Options option = new BitmapFactory.Options();  
                       //设置缩放的比例，1为原始尺寸  
                        option.inSampleSize = 2 ;  
                        Bitmap bitmap = BitmapFactory.decodeFile(fileImage.getPath(), option);  
                        if (bitmap == null) {
                            dismissDialog();
                            showToast("上传失败");
                            break;
                        }
                      //压缩bitmap并保存到缓存目录
                        String urls = StorageUtils.getOwnCacheDirectory(context, "xfkpath").getPath();
                        
                        // The first argument is the bitmap size in KB, for example 2000x1500x4
                        // bytes / 1024 = 11718. The compressed copy is written to the "xfkpath"
                        // cache directory under the original file name, which s then points to.
                        ImgUtils.imgCompress(bitmap.getByteCount()/1024, bitmap,
                        		Uri.parse( urls+"/"+fileImage.getName()));
                        String s = urls+"/"+fileImage.getName();
                        RequestParams params=new RequestParams(); 
                        params.addBodyParameter("imid",myphone);//上传到服务器的关键字

                        params.addBodyParameter("nickname",myphone);
                        
                        params.addBodyParameter("password", paw);
                        params.addBodyParameter("adpath", myphone);
                        params.addBodyParameter("timeline", time);
                        params.addBodyParameter("sign", sign);
                        // The image part is keyed by the phone number rather than by a fixed field
                        // name.
                        params.addBodyParameter(myphone,new File(s));
                        String url = "http://upload.example/hphoto.do";
                        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
							
							@Override
							public void onFailure(HttpException error, String msg) {
								System.out.println(msg);
								if (customProgressDialog.isShowing()) {
									customProgressDialog.dismiss();
								}
								showToast("上传失败,网络出错");
								
							}
							
							@Override
							public void onSuccess(ResponseInfo<String> info) {
								// Success requires the exact substring "errcode":0 in the reply; a
								// form with a space after the colon would count as a failure.
								if (info.result.contains("\"errcode\":0")) {

									if (customProgressDialog.isShowing()) {
										customProgressDialog.dismiss();
									}
									Toast.makeText(context, "注册成功", 1000).show();
									startActivity(new Intent(context, LoginActivity.class));
									finish();
								} else {
									dismissDialog();
									showToast("上传失败");
								}
	
							}
						});
                        
                        
               
                    }else{
                    	// Without an image, registration finishes at once. The
                    	// "ClOSE_REGISTERACTIVITYS" broadcast is sent only on this path, not after
                    	// an avatar upload.
                    	if (customProgressDialog.isShowing()) {
							customProgressDialog.dismiss();
						}
                    	Toast.makeText(context, "注册成功", 1000).show();
                			    Intent mIntent = new Intent("ClOSE_REGISTERACTIVITYS");  
                			    sendBroadcast(mIntent); 
						startActivity(new Intent(context, LoginActivity.class));
						finish();
                    }
                	
                    break;  
                // On signup failure the screen stays open with its inputs, so the user can retry.
                case 1:  
                	if (customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					Toast.makeText(context, "注册失败", 1000).show();
					Log.i("ly", "msg1");
                    break;  
                case SHOW:  
                	ToastUtil.showToast(context, message);
                	customProgressDialog.dismiss();
                	
                	break; 
                	
                // Replaces the stored progress dialog reference with a new dialog, so later
                // dismiss calls act on this one.
                case Dialog:
                	customProgressDialog = CustomProgressDialog.createDialog(RegisterActivity3.this);
            		customProgressDialog.show();
            		break;
                }  
            }  

          
        }; 

		/**
		 * Needs customProgressDialog to exist already, which holds once update() has run.
		 */
		private void dismissDialog() {
			if (customProgressDialog.isShowing()) {
				customProgressDialog.dismiss();
			}
		}
		private String mCurrentPhotoPath;
		@SuppressLint("SimpleDateFormat")
		private File createImageFile() throws IOException {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String timeStamp = sdf.format(new Date());
			imageFileName = "xfk_" + timeStamp+".jpg" ;
			File imageF = new File(PictureUtil.getAlbumDir(), imageFileName);
			mCurrentPhotoPath = imageF.getAbsolutePath();
			return imageF;
		}
		
		private Bitmap photo;
		@Override
		public void onDestroy() {
			// The bitmap is released before the superclass teardown; destoryImage recycles photo
			// only when it is set and then clears the field.
			destoryImage();
			super.onDestroy();
		}
		private void destoryImage() {
			if (photo != null) {
				photo.recycle();
				photo = null;
			}
		}

}
