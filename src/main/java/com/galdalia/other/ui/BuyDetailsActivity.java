/*
 * Shows one gift that the list screen passes in, lets the user pick a quantity, and buys it.
 * onCreate reads the gift id and the serialized ProductGifts from the intent. initview then fills
 * the labels and sets the unit price to the product's price times 100. The minus and plus buttons
 * move buyNum through checkNum, which clamps it to between 1 and the stock, and keep a running
 * total in pirces. The purchase runs on a worker thread with the stored username and password, and
 * its outcome returns to the main thread through handler codes 2 and 0.
 */
package com.galdalia.other.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriza.im.BaseActivity;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.ProductGifts;
import com.galdalia.other.oldim.RequerResult;

public class BuyDetailsActivity extends BaseActivity implements View.OnClickListener{

	
	private LinearLayout back;
	private Button btn_buy;
	private	Button btn_buy_left;
	private	Button btn_buy_right;
	private Button buy_chongzhi;
	private TextView buy_num;
	
	
	private SharedPreferences preferences;
	String liwuId = "1";
	private RequerResult result;
	private ProductGifts productGifts;
	
	private TextView buy_name;
	private TextView buy_charisma;
	private TextView buy_pirce;
	private TextView buy_fapiao;
	private TextView buy_business_name;
	private TextView buy_kuaidi;
	private TextView business_type;
	private TextView buy_aftermarket1;
	/**
	 * Unit price as displayed: the product's price string parsed and multiplied by 100. pirces
	 * holds the total for buyNum units and starts equal to it.
	 */
	private int pirce;
	private int pirces;
	
	private int buyNum = 1;
	private String info;
	
	/**
	 * The handler is created on the main thread with no explicit Looper, so worker threads post
	 * here to touch views. Code 2 broadcasts update_gifts so the gift list reloads its owned
	 * strip, then closes this screen. Code 0 shows the insufficient-balance toast.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 2:
				showToast("购买成功");
				Intent mIntent = new Intent("update_gifts");
				sendBroadcast(mIntent);
				finish();
				break;
			case 0:
				showToast("余额不足,请充值");
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_buy_details);
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		liwuId = intent.getStringExtra("liwuId");
		productGifts = (ProductGifts)intent.getSerializableExtra("productGifts");
		preferences = getSharedPreferences("user",
				MODE_PRIVATE);
		initview();
	}

	private void initview() {
		buy_chongzhi = (Button)findViewById(R.id.buy_chongzhi);
		buy_chongzhi.setOnClickListener(this);
		back = (LinearLayout)findViewById(R.id.back);
		btn_buy_left = (Button)findViewById(R.id.btn_buy_left);
		btn_buy_right = (Button)findViewById(R.id.btn_buy_right);
		btn_buy = (Button)findViewById(R.id.btn_buy);
		buy_num = (TextView)findViewById(R.id.buy_num);
		
		back.setOnClickListener(this);
		btn_buy_left.setOnClickListener(this);
		btn_buy_right.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		buy_name = (TextView)findViewById(R.id.buy_name);
		buy_charisma= (TextView)findViewById(R.id.buy_charisma);
		buy_pirce = (TextView)findViewById(R.id.buy_pirce);
		buy_fapiao = (TextView)findViewById(R.id.buy_fapiao);
		buy_business_name = (TextView)findViewById(R.id.buy_business_name);
		buy_kuaidi = (TextView)findViewById(R.id.buy_kuaidi);
		business_type = (TextView)findViewById(R.id.business_type);
		buy_name.setText(productGifts.getLw_name());
		buy_charisma.setText(productGifts.getCharisma());
		// A price of "5" shows 500, and parseInt throws if getPirce is not an integer string.
		buy_pirce.setText(Integer.parseInt(productGifts.getPirce())*100+"");
		pirce = Integer.parseInt(productGifts.getPirce())*100;
		pirces = pirce;
		
		buy_business_name.setText(productGifts.getBusiness_name());
		buy_kuaidi.setText("顺丰快递");
		business_type.setText(productGifts.getDetails());
		buy_aftermarket1 = (TextView)findViewById(R.id.buy_aftermarket1);
		buy_aftermarket1.setText(productGifts.getAftermarket());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.buy_chongzhi:
			Intent intent = new Intent(this, RechargeChooseActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_buy_left:
			// The count is decremented first and then validated. On the error path checkNum has
			// already reset buyNum, and the total is left as it was. For example, with a unit
			// price of 500 at quantity 1, minus gives 0, checkNum restores 1, a toast appears, and
			// the total stays 500.
			buyNum--;
			info = checkNum(buyNum);
			if (info.equals("")) {
				buy_num.setText(buyNum+"");
				pirces = pirces - pirce;
				buy_pirce.setText(pirces+"");
			}else{
				showToast(info);
			}
			break;
		case R.id.btn_buy_right:
			buyNum++;
			info = checkNum(buyNum);
			if (info.equals("")) {
				buy_num.setText(buyNum+"");
				pirces = pirces+pirce;
				buy_pirce.setText(pirces+"");
			}else{
				showToast(info);
			}
			
			break;
		case R.id.btn_buy:
			buygift();
			break;
		}
	}

	/**
	 * Returns an empty string when num is within 1 to the stock parsed from getPro_num, and
	 * otherwise a message. As a side effect it clamps the buyNum field itself. With stock 3, num 4
	 * yields the limit message ending in 3 and sets buyNum to 3.
	 */
	private String checkNum(int num) {
		String info = "";
		int max = Integer.parseInt(productGifts.getPro_num());
		if (num < 1) {
			info = "数量不能少于1";
			buyNum = 1;
		} else if (num > max) {
			info = "数量不能超过最大库存量" + max;
			buyNum = max;
		}
		return info;
	}
	
// 获取详情
	private void getGiftsDetails() {
		new Thread(new Runnable() {
			public void run() {
				try {
					HappyRequestData data = HappyRequestData.getInstance();
					String json = data.productdel(
							preferences.getString("username", ""),
							preferences.getString("username", ""),
							preferences.getString("password", ""),
							liwuId);
					// Success is judged by this phrase appearing in the raw reply text, before any
					// parsing.
					if(json.contains("恭喜您")){
						 result = data.arcRequerResult(data.arcJson(json));
						 String jsons = result.data;
						 
						handler.sendEmptyMessage(1);
					}
					else{
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	// 购买
	private void buygift() {
		new Thread(new Runnable() {
			public void run() {
				try {
					HappyRequestData data = HappyRequestData.getInstance();
					// The username fills both of the first two arguments, and the quantity is sent
					// as its decimal string. If an exception is thrown it is only printed, and no
					// handler message is sent.
					String json = data.buygift(
							preferences.getString("username", ""),
							preferences.getString("username", ""),
							preferences.getString("password", ""),
							liwuId,
							buyNum+"");
					
					if(json.contains("恭喜您")){
						 result = data.arcRequerResult(data.arcJson(json));
						 String jsons = result.data;
						 
						handler.sendEmptyMessage(2);
					}
					else{
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}
}
