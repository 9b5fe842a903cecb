/*
 * Collects filter settings (province and city, sex and an age range) and broadcasts them to
 * whichever component listens for the "筛选城市性别年龄" action, then closes. Province and city come from
 * a two-spinner dialog backed by a local database file located in loaddb. InitialProvince fills
 * the province spinner. Each province selection then asks AddressUtil for that province's cities
 * and refills the city spinner, and the dialog's confirm button copies the two picks into the city
 * text. Sex comes from a radio-button dialog. All four fields must be non-empty before the
 * broadcast is sent.
 */
package com.galdalia.other.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.syronor.ui.plunins.ToastUtil;
import com.galdalia.other.utils.AddressUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResponseActivity extends Activity implements OnClickListener {

	private LinearLayout back_Layout;
	private Context context;
	private TextView tv_city,tv_sex;
	private Spinner sheng,shi;
	private RadioButton  rb_man,rb_wan;
	private Button tv_ok;
	private EditText et_age1,et_age2;
	/**
	 * Province names shown in the spinner, filled from key 1 of AddressUtil.getProvince.
	 */
	private List provinceList = new ArrayList();
	/**
	 * Parallel to provinceList: each entry is a map from a province name to its id, taken from key
	 * 0 and read by the same position.
	 */
	private List provinceData = new ArrayList();
	String selectedProvince = "";
	/**
	 * City names for the current province, paired by position with the name-to-id maps in
	 * cityData.
	 */
	private List cityList = new ArrayList();
	private List cityData = new ArrayList();
	String selectedCity = "";
	/**
	 * Points at the province/city database file; set in loaddb and passed to every AddressUtil
	 * call.
	 */
	private File file;
	private String data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_responsepeople);
		// Runs before any dialog can open, so `file` is set before InitialProvince or the province
		// listener read it.
		loaddb();
		context = this;

		back_Layout = (LinearLayout) findViewById(R.id.back);// 左上方返回
		back_Layout.setOnClickListener(this);

		tv_sex = (TextView) findViewById(R.id.tv_sex);//性别
		tv_sex.setOnClickListener(this);
		
		tv_city = (TextView) findViewById(R.id.tv_cty);//城市
		tv_city.setOnClickListener(this);
		
		tv_ok = (Button) findViewById(R.id.tv_ok);//确定
		tv_ok.setOnClickListener(this);
		
		et_age1 = (EditText) findViewById(R.id.et_age1);//年龄1-2
		et_age2 = (EditText) findViewById(R.id.et_age2);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_ok:
			// Only emptiness is checked, so the ages are forwarded as typed, with no numeric or
			// ordering check.
			if( tv_city.getText().toString().equals("")
					||   tv_sex.getText().toString().equals("")
					|| et_age1.getText().toString().equals("")
					|| et_age2.getText().toString().equals("")){
				ToastUtil.showToast(context, "参数不能为空");
			}
			else{
			   //将筛选条件打包广播出去
			  Intent intent=new Intent();
			  // Receivers must register for this exact action string to get the filter.
			  intent.setAction("筛选城市性别年龄");
			  // For example, city "广东,广州", sex "男" and ages 20 and 30 give "广东,广州  男  20-30", with
			  // two spaces between parts.
			  data=tv_city.getText().toString()+"  "+ tv_sex.getText().toString()+"  "+et_age1.getText().toString()+"-"+et_age2.getText().toString();
			  Log.i("ly", "data="+data);
			  intent.putExtra("data",data);
			  intent.putExtra("diqu", tv_city.getText().toString());
			  intent.putExtra("sex", tv_sex.getText().toString());
			  intent.putExtra("minage", et_age1.getText().toString());
			  intent.putExtra("maxage", et_age2.getText().toString());
			  sendBroadcast(intent);
			  finish();
			}
			break;
		case R.id.tv_cty://选择城市
			 // The dialog is shown before its content is replaced by the inflated layout, and the
			 // same layout holds both spinners and both buttons.
			 AlertDialog dlg = new AlertDialog.Builder(this).create();
		     dlg.show();
			 LinearLayout timeDilog =(LinearLayout) getLayoutInflater().inflate(R.layout.dialog_reg3_cty,null);
			 dlg.setContentView(timeDilog);
		
			 sheng=(Spinner)timeDilog.findViewById(R.id.sheng);
			 shi=(Spinner)timeDilog.findViewById(R.id.shi);
				
			 //城市确定
			 Button btn_city_ok=(Button) timeDilog.findViewById(R.id.btn_city_ok);
			 btn_city_ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Joins the current picks with a comma, such as "广东,广州"; if no city has been
					// picked yet, the part after the comma is empty.
					tv_city.setText(selectedProvince+","+selectedCity);
					dlg.dismiss();
					
				}
			});
			 
			 //城市退出
			 Button btn_city_exit=(Button) timeDilog.findViewById(R.id.btn_city_exit);
			 btn_city_exit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					
				}
			});
			 
			// Called after `sheng` and `shi` are bound to this dialog's spinners, because the
			// adapters and listeners use those fields.
			InitialProvince();//加载省份信息
			
			break;
		case R.id.tv_sex://选择性别
			 // Picking either radio button sets the sex text and closes the dialog at once, so
			 // this dialog needs no confirm button.
			 AlertDialog dlg2 = new AlertDialog.Builder(this).create();
			 dlg2.show();
			 LinearLayout timeDilog2 =(LinearLayout) getLayoutInflater().inflate(R.layout.dialog_reg_sex,null);
			 dlg2.setContentView(timeDilog2);
			 
			 RadioGroup  radiogroup=(RadioGroup) timeDilog2.findViewById(R.id.rg_reg_group);//性别选择
			 rb_man=(RadioButton)timeDilog2.findViewById(R.id.rb_reg_man);
			 rb_wan=(RadioButton) timeDilog2.findViewById(R.id.rb_reg_wan);
			 
			 radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(checkedId == rb_man.getId()){
						dlg2.dismiss();
						tv_sex.setText("男");
					}else if(checkedId ==rb_wan.getId()){
						dlg2.dismiss();
						tv_sex.setText("女");
					}
					
				}
			});
			  
			break;
		default:
			break;
		}
	}

	/*******
	 * 接续 城市 省份
	 * 
	 ******/
	 void loaddb(){
		
		 // The path is built from the package name, and mkdir creates only the last directory
		 // level if it is missing.
		 File dir = new File("data/data/"+getPackageName()+"/databases");
		  if(!dir.exists()||!dir.isDirectory()){
		     dir.mkdir();
		  }
		   // Only the File object is made here, so whether the database actually exists is first
		   // seen by AddressUtil.
		   file = new File(dir,"china_province_city_zone.db3");
	}

	/**
	 * Records the chosen city name and reads its id from the name-to-id map at the same position
	 * in cityData; any error is logged, not thrown.
	 */
	private OnItemSelectedListener citySelectedListener = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				Spinner spCity = (Spinner) parent;
				selectedCity = (String) spCity.getItemAtPosition(position);
				Map<String, Integer> data = (Map<String, Integer>) cityData
						.get(position);
				int cityid = data.get(selectedCity);
			} catch (Exception e) {
				Log.d("WineStock", "Select City error:" + e.getMessage());
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Handles a province pick: it looks up the province id by position, loads that province's
	 * cities and rebuilds the city spinner. Any error is logged and leaves the previous city list
	 * in place.
	 */
	private OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				// 表示选项
				Spinner spProvince = (Spinner) parent;
				selectedProvince = (String) spProvince
						.getItemAtPosition(position);
				// 得到ID
				Map<String, Integer> data = (Map<String, Integer>) provinceData
						.get(position);
				// The map at this position is keyed by the province's own name, so the name and
				// the id come from matching entries.
				int provinceid = data.get(selectedProvince);
				Map<Integer, List> citymap = AddressUtil.getCityByPid(
						provinceid, file);
				// 填入城市数据
				cityList = (List) citymap.get(1);
				cityData = (List) citymap.get(0);

				ArrayAdapter cityAdapter = new ArrayAdapter(ResponseActivity.this, R.layout.spinner_checked_text,
						cityList) {
					@Override
					public View getDropDownView(int position,
							View convertView, ViewGroup parent) {
						// Each drop-down row is inflated fresh, with no reuse of convertView.
						View view = View.inflate(getContext(),
								R.layout.spinner_item_layout, null);
						TextView label = (TextView) view
								.findViewById(R.id.spinner_item_label);
						ImageView check = (ImageView) view
								.findViewById(R.id.spinner_item_checked_image);
						label.setText(cityList.get(position).toString());
						// Only the row at the spinner's current selection gets the pressed check
						// image; both branches use a white background.
						if (shi.getSelectedItemPosition() == position) {
							view.setBackgroundColor(getResources().getColor(
									R.color.white));
							check.setImageResource(R.drawable.btn_citydate_pay_press);
						} else {
							view.setBackgroundColor(getResources().getColor(
									R.color.white));
							check.setImageResource(R.drawable.btn_citydate_pay);
						}
						return view;
					}
				};
				cityAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
				shi.setAdapter(cityAdapter);
				// Setting this listener after the adapter means a city is recorded when the
				// spinner reports its selection.
				shi.setOnItemSelectedListener(citySelectedListener);
			} catch (Exception e) {
				Log.d("WineStock", "Select Province error:" + e.getMessage());
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	// 加载省份
	private void InitialProvince() {
		try {
			Map<Integer, List> data = AddressUtil.getProvince(file);
			// 显示数据
			provinceList = data.get(1);
			provinceData = data.get(0);

			ArrayAdapter provinceAdapter = new ArrayAdapter(ResponseActivity.this,
					R.layout.spinner_checked_text, provinceList) {
				@Override
				public View getDropDownView(int position, View convertView,
						ViewGroup parent) {
					View view = View.inflate(getContext(),
							R.layout.spinner_item_layout, null);
					TextView label = (TextView) view
							.findViewById(R.id.spinner_item_label);
					ImageView check = (ImageView) view
							.findViewById(R.id.spinner_item_checked_image);
					label.setText(provinceList.get(position).toString());
					// Marks the currently selected province row with the pressed check image, in
					// the same way as the city rows.
					if (sheng.getSelectedItemPosition() == position) {
						view.setBackgroundColor(getResources().getColor(
								R.color.white));
						check.setImageResource(R.drawable.btn_citydate_pay_press);
					} else {
						view.setBackgroundColor(getResources().getColor(
								R.color.white));
						check.setImageResource(R.drawable.btn_citydate_pay);
					}
					return view;
				}

			};
			provinceAdapter
					.setDropDownViewResource(R.layout.spinner_item_layout);
			sheng.setAdapter(provinceAdapter);
			// Once laid out, the spinner reports its first selection, so the cities for the first
			// province load without a user tap.
			sheng.setOnItemSelectedListener(itemSelectedListener);

		} catch (Exception e) {
			// Database or lookup errors are only logged, which leaves the province spinner empty.
			Log.d("WineStock", "InitialProvince:" + e.getMessage());
		}
	}

}
