/*
 * Runs the app's main screen: five fragments switched by a bottom bar, where the fragment, layout,
 * icon and label for tab i sit at index i of four static arrays. On creation it starts a one-shot
 * location request and copies the phone contacts to storage on a background thread. If a video
 * account name is saved, it also logs into SIP and registers two broadcast receivers. SIP login
 * replaces every stored account with one built from a server address, port, name and password,
 * then broadcasts a restart. Each resume starts the SIP service and rewrites its network
 * preferences, and the back key must be pressed twice within 1500 ms to leave.
 */
package com.galdalia.other.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralvatra.other.facedemo.FaceConversionUtil;
import com.ralvatra.other.facedemo.GlobalVar;
import com.syronor.api.SipConfigManager;
import com.syronor.api.SipProfile;
import com.syronor.api.SipUri;
import com.syronor.db.DBProvider;
import com.syronor.ui.SipHome;
import com.syronor.ui.plunins.SPHelper;
import com.syronor.ui.plunins.ToastUtil;
import com.syronor.utils.PreferencesProviderWrapper;
import com.galdalia.other.oldim.Single;
import com.galdalia.other.ui.R;
import com.galdalia.other.ui.contact.AppTool;
import com.galdalia.other.ui.contact.KaguPhones;
import com.galdalia.other.utils.StorgeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own gesture listener; touches reach it through the detector built in
 * onCreate.
 */
public class Fragment_main extends FragmentActivity implements GestureDetector.OnGestureListener,View.OnClickListener{

	/**
	 * Set to the newest created activity in onCreate; null until the first creation.
	 */
	public static Fragment_main instance = null;
	/**
	 * Index 0 to 4 of the tab last chosen in LayoutOnclick; starts at 0, matching the fragment
	 * setfragment shows first.
	 */
	public int MARK=0;
	final int DISTANT = 50;	
	/**
	 * Filled by setfragment; fragments[i] belongs with linearLayouts[i], imageViews[i] and
	 * textViews[i].
	 */
	public static Fragment[] fragments;	
	public static ImageView[] imageViews;
	public static LinearLayout[] linearLayouts;
	public static TextView[] textViews;
	public SipProfile account = null;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starting at 0, the
	 * first press always shows the toast.
	 */
	private long temptime;
	public static GestureDetector detector;		
	public LocationClient mLocationClient = null;
    /**
     * Created at field initialisation, before onCreate, and registered with the location client in
     * initbaiduloc.
     */
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * The private "user" preferences, opened in onCreate; read for the SIP credentials and written
     * with the last latitude and longitude.
     */
    SharedPreferences preferences;
	public static Fragment_main getInstance(){
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		instance = this;
		initbaiduloc();
		// Fragments and views are looked up only after setContentView, because the lookups need
		// the inflated layout; index 0 is the tab first shown and highlighted.
		setfragment();		
		setlinearLayouts();
		settextview();
		setimageview();
		detector = new GestureDetector(this);		
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        // Login runs only when a non-empty video account name is stored, because a missing key
        // reads as "". The port is fixed at "5060", and the server address comes from
        // "sipIpVideo".
        if(!preferences.getString("videoacName", "").equals("")){
        	loginSIP(preferences.getString("sipIpVideo", ""), "5060", preferences.getString("videoacName", ""), preferences.getString("videoacPass", ""));
        }
        reloadContacts();
        registerBoradcastReceiver();
        registerimBoradcastReceiver();
		 // The face text is loaded off the main thread, and the global flag is set only after
		 // getFileText returns, so later creations skip the load.
		 new Thread(new Runnable(){
			@Override
			public void run() {
				if(!GlobalVar.isFaceImgLoad){
					FaceConversionUtil.getInstace().getFileText(Fragment_main.this);
					GlobalVar.isFaceImgLoad = true;
				}
			}
		}).start();
        // Assigned before onResume runs, which postStartSipService needs since it writes through
        // this wrapper.
        prefProviderWrapper = new PreferencesProviderWrapper(Fragment_main.this);
	}

	private PreferencesProviderWrapper prefProviderWrapper;
	
	/**
	 * Configures high-accuracy mode with address and device direction, and registers the listener
	 * before start so the first fix reaches it. If the client is already started it is stopped
	 * instead, and no request is made; the request's return code is only printed.
	 */
	private void initbaiduloc() {
		mLocationClient = new LocationClient(getApplicationContext());      //声明LocationClient类		
		LocationClientOption option = new LocationClientOption();  	
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");   
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener( myListener );
		if(mLocationClient.isStarted()) {
			mLocationClient.stop();
		}else {
		mLocationClient.start();
		int i = mLocationClient.requestLocation();
		System.out.println(i);
		}
	}
	
	/**
	 * Reads the contact list on a background thread and writes it to a file through StorgeUtil;
	 * any failure is printed and the old file, if any, is left alone.
	 */
	private void reloadContacts() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ContentResolver localContentResolver = getContentResolver();
					List<KaguPhones> contactList = AppTool.getContractList(localContentResolver,getResources());
					StorgeUtil.writeObjectToFile(Fragment_main.this, contactList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The network check comes first. Only when mobile or wifi is connected are the old accounts
	 * deleted, the new one saved and a restart broadcast; otherwise a toast is shown and stored
	 * accounts are untouched.
	 */
	private void loginSIP(String ip, String port, String account, String password) {
		String result = checkNetworkInfo(this);
		if (result.startsWith("OK")) {
			deleteAllSipAccount();
			saveAccountFromOut(ip, port, account, password);
			restartSIPFromOut();
		} else {
			ToastUtil.showToast(this, "net error");
		}
	}

	/**
	 * Starts from the profile returned for id -1 and overwrites it with the given server and
	 * credentials. If its id is still -1, the row is inserted and the new id is parsed from the
	 * returned URI; otherwise the row with that id is updated.
	 */
	private void saveAccountFromOut(String ip, String port, String name, String passwd) {
		account = SipProfile.getProfileFromDbId(this, -1, DBProvider.ACCOUNT_FULL_PROJECTION);
		account.wizard = "BASIC";
		account = buildAccountFromOut(ip,port, account,name,passwd);
		if (account.id == -1) {
			Uri uri = getContentResolver().insert(SipProfile.ACCOUNT_URI, account.getDbContentValues());
			account.id = ContentUris.parseId(uri);
		} else {
			getContentResolver().update(
					ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE,
							account.id), account.getDbContentValues(), null,
					null);
		}
	}

	public SipProfile buildAccountFromOut(String ip, String port, SipProfile account, String name, String passwd) {
		account.display_name = name;
		account.acc_id = "<sip:" + SipUri.encodeUser(name) + "@" + ip + ":" + port + ">";
		String regUri = "sip:" + ip + ":" + port;
		account.reg_uri = regUri;
		account.proxies = new String[]{regUri};
		account.realm = "*";
		account.username = name;
		account.data = passwd;
		account.scheme = "Digest";
		account.datatype = 0;
		account.transport = 1;
		return account;
	}
	
	/**
	 * Asks the SIP service to unregister by broadcast, naming SipHome as the outgoing activity.
	 */
	private void disconnect() {
		Intent intent = new Intent("com.syronor.service.ACTION_OUTGOING_UNREGISTER");
		intent.putExtra("outgoing_activity", new ComponentName(this, SipHome.class));
		sendBroadcast(intent);
	}

	/**
	 * Sends the unregister request first, then deletes each stored profile's row by id; a null
	 * list and null entries are skipped.
	 */
	void deleteAllSipAccount() {
		disconnect();
		ArrayList<SipProfile> slist = SipProfile.getAllProfiles(this, false);
		if (slist != null) {
			for (SipProfile account : slist) {
				if (account != null) {
					getContentResolver().delete(ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE,account.id), null, null);
				}
			}
		}
	}
	
	/**
	 * Broadcasts the restart request and records "useractive" as the string "true" through
	 * SPHelper.
	 */
	void restartSIPFromOut() {
		Intent intent = new Intent("com.syronor.service.ACTION_SIP_REQUEST_RESTART");
		Fragment_main.this.sendBroadcast(intent);
		SPHelper.getInstance(Fragment_main.this).putString("useractive", "true");//在使用状态
	}
	
	/**
	 * Wifi is checked after mobile, so when both are connected the result is "OK,W"; "OK,M" means
	 * mobile only, and "NO" means neither. States are compared by their enum name.
	 */
	public String checkNetworkInfo(Context con) {
		String typeState = "NO";
		ConnectivityManager conMan = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		// mobile 3G Data Network
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// 判断当前在移动数据网络
		if (mobileInfo != null) {
			NetworkInfo.State mobile = mobileInfo.getState();
			if (mobile.toString().equals("CONNECTED")) {
				typeState = "OK,M";
			}
		}
		// wifi
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 判断当前在WIFI网络
		if (wifiInfo != null) {
			NetworkInfo.State wifi = wifiInfo.getState();
			if (wifi.toString().equals("CONNECTED")) {
				typeState = "OK,W";
			}
		}
		return typeState;
	}
	
	/**
	 * One transaction hides all five fragments and then shows index 0, so exactly the first tab is
	 * visible.
	 */
	public void setfragment() {
		fragments = new Fragment[5];
		 fragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragment1);  
		 fragments[1] = getSupportFragmentManager().findFragmentById(R.id.fragment2);
		 fragments[2] = getSupportFragmentManager().findFragmentById(R.id.fragment3);
		 fragments[3] = getSupportFragmentManager().findFragmentById(R.id.fragment4);
		 fragments[4] = getSupportFragmentManager().findFragmentById(R.id.fragment5);
		 FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		 trx.hide(fragments[0]).hide(fragments[1]).hide(fragments[2]).hide(fragments[3]).hide(fragments[4]);
		 trx.show(fragments[0]).commit();
	}
	
	public void setlinearLayouts() {
		linearLayouts = new LinearLayout[5];
		linearLayouts[0] = (LinearLayout) findViewById(R.id.lay_nearby);
		linearLayouts[1] = (LinearLayout) findViewById(R.id.lay_find);
		linearLayouts[2] = (LinearLayout) findViewById(R.id.lay_friend);
		linearLayouts[3] = (LinearLayout) findViewById(R.id.lay_love);
		linearLayouts[4] = (LinearLayout) findViewById(R.id.lay_more);
	}
	public void setimageview(){
		imageViews = new ImageView[5];
		imageViews[0] = (ImageView) findViewById(R.id.iv_nearby);
		imageViews[1] = (ImageView) findViewById(R.id.iv_find);
		imageViews[2] = (ImageView) findViewById(R.id.iv_friend);
		imageViews[3] = (ImageView) findViewById(R.id.iv_love);
		imageViews[4] = (ImageView) findViewById(R.id.iv_more);
		// Only the first tab's icon starts in its pressed state; the other icons keep their layout
		// backgrounds.
		imageViews[0].setBackgroundResource(R.drawable.nav_nearby_nearby_press);
	}
	public void settextview() {
		textViews = new TextView[5];
		textViews[0] = (TextView) findViewById(R.id.tv_nearby);
		textViews[1] = (TextView) findViewById(R.id.tv_find);
		textViews[2] = (TextView) findViewById(R.id.tv_friend);
		textViews[3] = (TextView) findViewById(R.id.tv_love);
		textViews[4] = (TextView) findViewById(R.id.tv_more);
		// The first label starts red; the others keep their layout colour until resetlaybg greys
		// them.
		textViews[0].setTextColor(getResources().getColor(com.syronor.R.color.red));
		
	}
	
	/**
	 * All labels are greyed first. Each case then hides every fragment and shows its own, gives
	 * its icon the pressed image and the other four the normal one, turns its label red and
	 * records its index in MARK. For example, lay_love shows fragments[3] and sets MARK to 3. An
	 * unknown id only greys the labels.
	 */
	public void LayoutOnclick(View v) {
		resetlaybg();
		switch (v.getId()) {
		case R.id.lay_nearby:	
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[0]).hide(fragments[1]).hide(fragments[2]).hide(fragments[3]).hide(fragments[4]);
			trx.show(fragments[0]).commit();			
			imageViews[0].setBackgroundResource(R.drawable.nav_nearby_nearby_press);
			imageViews[1].setBackgroundResource(R.drawable.nav_nearby_find);
			imageViews[2].setBackgroundResource(R.drawable.nav_nearby_contact);
			imageViews[3].setBackgroundResource(R.drawable.nav_nearby_xingfuke);
			imageViews[4].setBackgroundResource(R.drawable.nav_nearby_more);
			textViews[0].setTextColor(getResources().getColor(com.syronor.R.color.red));
			MARK = 0;
			break;
		case R.id.lay_find:
			FragmentTransaction trx1 = getSupportFragmentManager().beginTransaction();
			trx1.hide(fragments[0]).hide(fragments[1]).hide(fragments[2]).hide(fragments[3]).hide(fragments[4]);
			trx1.show(fragments[1]).commit();
			imageViews[1].setBackgroundResource(R.drawable.nav_nearby_find_press);
			imageViews[0].setBackgroundResource(R.drawable.nav_nearby_nearby);
			imageViews[2].setBackgroundResource(R.drawable.nav_nearby_contact);
			imageViews[3].setBackgroundResource(R.drawable.nav_nearby_xingfuke);
			imageViews[4].setBackgroundResource(R.drawable.nav_nearby_more);
			textViews[1].setTextColor(getResources().getColor(com.syronor.R.color.red));
			MARK = 1;
			break;
		case R.id.lay_friend:
			FragmentTransaction trx2 = getSupportFragmentManager().beginTransaction();
			trx2.hide(fragments[0]).hide(fragments[1]).hide(fragments[2]).hide(fragments[3]).hide(fragments[4]);
			trx2.show(fragments[2]).commit();
			imageViews[2].setBackgroundResource(R.drawable.nav_nearby_contact_press);
			imageViews[0].setBackgroundResource(R.drawable.nav_nearby_nearby);
			imageViews[1].setBackgroundResource(R.drawable.nav_nearby_find);
			imageViews[3].setBackgroundResource(R.drawable.nav_nearby_xingfuke);
			imageViews[4].setBackgroundResource(R.drawable.nav_nearby_more);
			textViews[2].setTextColor(getResources().getColor(com.syronor.R.color.red));
			MARK = 2;
			break;
		case R.id.lay_love:			
			FragmentTransaction trx3 = getSupportFragmentManager().beginTransaction();
			trx3.hide(fragments[0]).hide(fragments[1]).hide(fragments[2]).hide(fragments[3]).hide(fragments[4]);
			trx3.show(fragments[3]).commit();
			imageViews[3].setBackgroundResource(R.drawable.nav_nearby_xingfuke_press);
			imageViews[0].setBackgroundResource(R.drawable.nav_nearby_nearby);
			imageViews[1].setBackgroundResource(R.drawable.nav_nearby_find);
			imageViews[2].setBackgroundResource(R.drawable.nav_nearby_contact);
			imageViews[4].setBackgroundResource(R.drawable.nav_nearby_more);
			textViews[3].setTextColor(getResources().getColor(com.syronor.R.color.red));
			MARK = 3;
			break;
			
		case R.id.lay_more:
			FragmentTransaction trx4 = getSupportFragmentManager().beginTransaction();
			trx4.hide(fragments[0]).hide(fragments[1]).hide(fragments[2]).hide(fragments[3]).hide(fragments[4]);
			trx4.show(fragments[4]).commit();
			imageViews[4].setBackgroundResource(R.drawable.nav_nearby_more_press);
			imageViews[0].setBackgroundResource(R.drawable.nav_nearby_nearby);
			imageViews[1].setBackgroundResource(R.drawable.nav_nearby_find);
			imageViews[2].setBackgroundResource(R.drawable.nav_nearby_contact);
			imageViews[3].setBackgroundResource(R.drawable.nav_nearby_xingfuke);
			textViews[4].setTextColor(getResources().getColor(com.syronor.R.color.red));
			MARK = 4;
			break;	
		default:
			break;	
		}		
	}
	
	/**
	 * Relays each "im_notify" broadcast as a new "show_notify" broadcast.
	 */
	private BroadcastReceiver imBroadcastReceiver =new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent mIntent = new Intent("show_notify");
			sendBroadcast(mIntent);
		}
	};
	
	public void registerimBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("im_notify");
		registerReceiver(imBroadcastReceiver, myIntentFilter);
	}
	
	/**
	 * Resets only the five label colours; icons are reset inside LayoutOnclick.
	 */
	public void resetlaybg(){
		for (int i = 0; i < 5; i++) {
			textViews[i].setTextColor(getResources().getColor(com.syronor.R.color.gray));
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches the views do not consume go to the detector; onFling is the only callback here
		// with an effect.
		return detector.onTouchEvent(event);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		// A fling greys every label but leaves the shown fragment, the icons and MARK unchanged.
		resetlaybg();
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public void onClick(View v) {		
	}
	
	/**
	 * Closing only sends the unregister broadcast; the location client and receivers are released
	 * in onDestroy.
	 */
	public void closeApp() {
		disconnect();
	}
	
	/**
	 * Runs on a thread named "StartSip": it starts the service by its action, passing SipHome as
	 * the outgoing activity, and then writes the service preferences. This is called on every
	 * resume.
	 */
	private void startSipService(){
		Thread t = new Thread("StartSip") {
			public void run() {
				Intent serviceIntent = new Intent("com.syronor.service.SipService");
				serviceIntent.putExtra("outgoing_activity",new ComponentName(Fragment_main.this, SipHome.class));
				startService(serviceIntent);
				postStartSipService();
			}
		};
		t.start();
	}
	/**
	 * Allows incoming and outgoing SIP on every network type, turns off the wifi lock and
	 * integration with the native call log and dialer, and marks setup as done. The account id
	 * query is counted and its cursor closed when non-null.
	 */
	private void postStartSipService() {
		SipConfigManager.setPreferenceBooleanValue(Fragment_main.this, "use_3g_in", true);
		SipConfigManager.setPreferenceBooleanValue(Fragment_main.this, "use_3g_out", true);
		SipConfigManager.setPreferenceBooleanValue(Fragment_main.this, "use_wifi_in", true);
		SipConfigManager.setPreferenceBooleanValue(Fragment_main.this, "use_wifi_out", true);
		SipConfigManager.setPreferenceBooleanValue(Fragment_main.this, "use_gprs_in", true);
		SipConfigManager.setPreferenceBooleanValue(Fragment_main.this, "use_gprs_out", true);
		SipConfigManager.setPreferenceBooleanValue(Fragment_main.this, "use_edge_in", true);
		SipConfigManager.setPreferenceBooleanValue(Fragment_main.this, "use_edge_out", true);
		SipConfigManager.setPreferenceBooleanValue(Fragment_main.this, "use_other_in", true);
		SipConfigManager.setPreferenceBooleanValue(Fragment_main.this, "use_other_out", true);
		SipConfigManager.setPreferenceBooleanValue(Fragment_main.this, "lock_wifi", false);
		SipConfigManager.setPreferenceBooleanValue(Fragment_main.this, "integrate_with_native_calllogs", false);
		SipConfigManager.setPreferenceBooleanValue(Fragment_main.this, "integrate_with_native_dialer", false);		
		prefProviderWrapper.setPreferenceBooleanValue("has_already_setup", true);
		Cursor c = getContentResolver().query(SipProfile.ACCOUNT_URI,
				new String[] { "id" }, null, null, null);
		if (c != null) {
			c.getCount();
			c.close();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: with temptime 0, a press at 10000 ms shows the toast and stores 10000. A press
		// at 11000 ms is 1000 ms later, within 1500, so the app exits. A press at 12000 ms instead
		// would be 2000 ms later, and the toast would show again.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
			if(System.currentTimeMillis()-temptime>1500){
				System.out.println(1);
				Toast.makeText(Fragment_main.this,getString(R.string.again_drop_out), Toast.LENGTH_LONG).show();
				temptime = System.currentTimeMillis();
			}else{
				// Exiting runs Single's exit, unregisters SIP and finishes; if any step throws,
				// the exception is printed and the activity stays open.
				try {
					Single.getInstance().exit(getApplicationContext());
					closeApp();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The back key is always consumed here; other keys go to the default handling.
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The location client is stopped only if it is still running; the first fix normally stops
		// it already.
		if(mLocationClient!=null){
			if(  mLocationClient.isStarted()){
				mLocationClient.stop();
				mLocationClient = null;
			}
		}
		// Both receivers were registered in onCreate; an unregister failure is printed rather than
		// thrown.
		try {

			unregisterReceiver(mBroadcastReceiver);
			unregisterReceiver(imBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On "EXIT_APP" it unregisters SIP and finishes, like the double back press but without
	 * calling Single's exit.
	 */
	private BroadcastReceiver mBroadcastReceiver =new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("EXIT_APP")){
				closeApp();
				finish();
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("EXIT_APP");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The service is restarted and its preferences rewritten on every resume, not only on
		// first launch.
		startSipService();

	}
	/**
	 * Handles a location fix: a null location is ignored and the client keeps running. A real fix
	 * stops the client, so only one fix is handled per start.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			//Receive Location 
			if (location != null) {			
				String city = location.getCity();
				String province = location.getProvince();
				System.out.println(province+" "+city);
				mLocationClient.stop();
				double latitude = location.getLatitude();
	            double longitude =location.getLongitude();       
	           
				Intent mintent = new Intent("updatelbsaction");
				// The broadcast is limited to this app's package and carries latitude, longitude,
				// city and province.
				mintent.setPackage(getPackageName());
				mintent.putExtra("latitude", latitude);
				mintent.putExtra("longitude", longitude);
				mintent.putExtra("city", city);
				mintent.putExtra("province", province);
				SharedPreferences.Editor edit = preferences.edit();
	        	edit.putString("latitude", Double.toString(latitude));
	        	edit.putString("longitude", Double.toString(longitude));
	        	// commit writes synchronously, so the stored latitude and longitude are in place
	        	// before the broadcast below goes out.
	        	edit.commit();
				sendBroadcast(mintent);
	        } 		
		}		
	}

}
