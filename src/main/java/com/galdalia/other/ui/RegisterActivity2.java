/*
 * Runs the second registration step: it requests an SMS verification code and checks the typed
 * code, then hands the password, referrer and phone number on to the next screen. The phone number
 * comes from the "phone" extra of the launching intent. Both server calls run on new threads and
 * report back through `handler` message codes 0, 1 and 2. `TimeCount` locks the resend button
 * during its countdown. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, closes the screen when the "ClOSE_REGISTERACTIVITYS" action is broadcast.
 */
package com.galdalia.other.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.oldim.RequerResult;

//注册界面2：发送验证码，输入密码
public class RegisterActivity2 extends Activity implements OnClickListener{

	private LinearLayout back_Layout;
	private Button btn_reg2,btn_code;
	/**
	 * Holds the last server result code; each background thread writes it from the parsed reply
	 * and then reads it back at once to choose its branch.
	 */
	private int errcode;
	Context context;
	String code;
	private EditText et_code,et_paw,et_paw2,et_tjr;
	/**
	 * Countdown shared by onCreate and the handler's success case, so a resend restarts the same
	 * timer object.
	 */
	private TimeCount time;
	String paw,paw2;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		context=this;
		
		back_Layout =(LinearLayout)findViewById(R.id.back);//左上角返回
		back_Layout.setOnClickListener(this);
		
		btn_reg2=(Button) findViewById(R.id.btn_reg2);//注册
		btn_reg2.setOnClickListener(this);
		
		btn_code=(Button) findViewById(R.id.btn_code);//验证码
		btn_code.setOnClickListener(this);
		
		et_code=(EditText) findViewById(R.id.et_code);//输入验证码
		et_paw=(EditText) findViewById(R.id.et_paw);//设置密码
		et_paw2=(EditText) findViewById(R.id.et_paw2);//确认密码
		et_tjr=(EditText) findViewById(R.id.et_tjr);//推荐人
		
		// Runs 60000 ms with a tick every 1000 ms; starting it here keeps the code button disabled
		// for the first minute after the screen opens.
		time = new TimeCount(60000, 1000);
		time.start();
		
		registerBoradcastReceiver();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_reg2://点击注册进入3
			paw=et_paw.getText().toString();
			paw2=et_paw2.getText().toString();
			code=et_code.getText().toString();
			// Checks run in order and only the first failure shows a toast, so an empty code is
			// reported even when the passwords also differ.
			if(code.equals("")){//验证码
				Toast.makeText(this, "请输入验证码！", Toast.LENGTH_LONG).show();
			}
			else if(et_paw.length()<6){//密码
				Toast.makeText(this, "密码最少位六位！", Toast.LENGTH_LONG).show();
			}
			else if(!paw.equals(paw2)){
				Toast.makeText(this, "两次密码不一致", Toast.LENGTH_LONG).show();
			}
			else{
				
			// The code check runs off the main thread; on success it opens the next screen
			// directly, and on failure it posts message 2 to show the error toast.
			new Thread(new Runnable() {//注册连接
				
				@Override
				public void run() {
					Intent intent=getIntent();
					final String phone=intent.getStringExtra("phone");
					String ck=et_code.getText().toString();
				    HappyRequestData requestData = HappyRequestData.getInstance();
					String data=requestData.getCheck(phone,ck);
					Log.i("ly", "phone="+phone);
					Log.i("ly", "json="+data);
					// The raw reply is parsed to JSON first and then into a RequerResult, whose
					// errcode of 0 means the code matched.
					RequerResult requestResult = requestData.arcRequerResult(requestData.arcJson(data));
					errcode=requestResult.errcode;
					//验证码正确才允许注册
					if(errcode==0){
						Intent intent2=new Intent();
						intent2.setClass(context, RegisterActivity3.class);//跳转到注册3输入详细信息
						// The second password box is sent; after the equality check above it holds
						// the same text as the first.
						intent2.putExtra("paw2",et_paw2.getText().toString());//密码
						intent2.putExtra("tuijianren",et_tjr.getText().toString());//推荐人
						intent2.putExtra("phone",phone);
						startActivity(intent2);
					}
					else {
						handler.sendEmptyMessage(2);
					}
				}
			}).start();
			}
			break;
		// Asks the server to send a code to the intent's phone number; message 0 or 1 then reports
		// success or failure on the main thread.
		case R.id.btn_code://发送验证码:
			new Thread(new Runnable() { 
				
				@Override
				public void run() {
					Intent intent=getIntent();
					String phone=intent.getStringExtra("phone");
				    HappyRequestData requestData = HappyRequestData.getInstance();
					String data=requestData.getPcode(phone);
					Log.i("ly", "phone="+phone);
					Log.i("ly", "json="+data);
					RequerResult requestResult = requestData.arcRequerResult(requestData.arcJson(data));
					errcode=requestResult.errcode;
					if(errcode==0){
						handler.sendEmptyMessage(0);
					}
					else {
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
			break;
			

		default:
			break;
		}
		
	}

	//验证码倒计时
	 class TimeCount extends CountDownTimer {
		/**
		 * The first argument is the total duration and the second is the tick interval, both in
		 * milliseconds.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔    
			}
		@Override
		public void onFinish() {// 计时完毕时触发
			btn_code.setText("重新获取");
			// Re-enables the button once the countdown ends so a new code can be requested.
			btn_code.setClickable(true);
			}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_code.setClickable(false);
			// With 59000 ms left, integer division gives 59, so the button reads "重新获取(59)".
			btn_code.setText("重新获取("+ millisUntilFinished / 1000 +")");
			}
			}
	
	//验证码获取子线程与主线程传递信息结果
	private Handler handler = new Handler() {
		   @Override
		   public void handleMessage(Message msg) {   
		        Log.i("ly", "主线程");
		   
			        // 0 means the code was sent, 1 means sending failed, and 2 means the typed
			        // code was rejected.
			        switch (msg.what) {   
			        case 0:   
			        	// Restarts the 60-second lock after each code that was sent.
			        	time.start();
			        	Toast.makeText(context, "验证码获取成功,请注意查收！", 1000).show();    
			        	Log.i("ly", "msg0");
			            break;   
			        case 1:   
			        	Toast.makeText(context, "验证码获取失败！", 1000).show();
			        	Log.i("ly", "msg1");
			            break;   
			        case 2://验证码错误提示
			        	Toast.makeText(context, "验证码错误！请输入正确的验证码", 1000).show();  
			        	Log.i("ly", "msg2");
			            break;   
			        }   
		    }
		};
	
	//收到关闭广播时结束本界面
	
	  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {    
	        public void onReceive(Context context, Intent intent) {    
	        	// Any broadcast that matches the filter closes this screen, which lets a later
	        	// step close the whole registration flow.
	        	finish();
	        	
	        }
	    };
	    
	    // 注册广播    
	    public void registerBoradcastReceiver() {    
	        IntentFilter myIntentFilter = new IntentFilter();    
	        // The sender must use this exact action string, including its letter case, for the
	        // receiver to fire.
	        myIntentFilter.addAction("ClOSE_REGISTERACTIVITYS");//一旦有具有此action的intent广播出去，则此广播接收者将会触发
	        registerReceiver(mBroadcastReceiver, myIntentFilter);    
	    }   
	    
	    @Override
	    protected void onDestroy() {
	    	// Unregisters the receiver registered in onCreate so it is no longer called once the
	    	// activity is destroyed.
	    	super.onDestroy();
	    	//注销广播
	        unregisterReceiver(mBroadcastReceiver);    
	    }
}
