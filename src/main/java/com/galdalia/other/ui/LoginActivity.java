/*
 * Login screen that checks the user's credentials against the server, saves them and starts the IM
 * session. On creation, a background thread copies a bundled city database into the app's
 * databases folder if it isn't there yet, while the main thread binds the views and sets up
 * preferences and analytics. The login button validates the fields and network, then a worker
 * thread posts the credentials through HappyRequestData and reads the response code. The worker
 * writes the call server, video server and video account into shared fields, and posts codes to
 * the main-thread handler. On CHECKOK the handler saves everything to preferences and calls
 * IMClient.login; loginCallback then refreshes the user's own contact record and opens
 * Fragment_main. The SIP helpers replace every stored SIP profile with one built from a host, port
 * and account, then broadcast a restart.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.calriza.im.BaseActivity;
import com.calriza.im.IMClient;
import com.calriza.im.callback.LoginCallback;
import com.calriza.im.callback.MsgCallback;
import com.calriza.im.manger.ContactManger;
import com.calriza.im.model.FriendInfo;
import com.calriza.im.model.LoginConfig;
import com.calriza.im.util.IMLog;
import com.calriza.im.util.LoginIMHandler;
import com.syronor.api.SipProfile;
import com.syronor.api.SipUri;
import com.syronor.db.DBProvider;
import com.syronor.ui.SipHome;
import com.syronor.ui.plunins.SPHelper;
import com.syronor.ui.plunins.ToastUtil;
import com.galdalia.other.R;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.fragment.Fragment_main;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.oldim.RequestData;
import com.galdalia.other.oldim.Single;
import com.galdalia.other.oldim.ValidateUtil;
import com.galdalia.other.widgets.DialogTestActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity {


    /**
     * Message code whose handler case closes the dialog, shows a success toast and finishes the
     * activity.
     */
    private final int SEND_RESULT = 0;
    private final String DATA_SEND_RESULT = "data.send.result";
    /**
     * The handler case for this code only logs. It is posted after the database copy and by the
     * connection-failure case.
     */
    public static final int DISS = 10;
    /**
     * Posted by the login worker after a response code that counts as success, once the server
     * fields are filled in.
     */
    public static final int CHECKOK = 22;
    public static final int SHOW = 8;
    /**
     * Messages with this code must carry the text to show under the bundle key "info".
     */
    public static final int SHOWERROR =23;

    private EditText edt_username, edt_pwd;
    private TextView reg, forget;
    private Button login, back;
    private TextView share;
    private TextView change_user;


    /**
     * Written by the login worker from the response and read by the CHECKOK case. Null, an empty
     * string or the literal text "null" all count as having no video account.
     */
    private String videoacName;
    private String videoacPass;
    private TextView forgot;

    private ProgressDialog progressDialog;
    private RequestData requestData;
    /**
     * Parsed login response. It is assigned on the worker thread and read there right after
     * parsing.
     */
    RequerResult result;
    /**
     * 登陆配置信息
     */
    private LoginConfig loginConfig;
    /**
     * LoginIMHandler
     */
    private LoginIMHandler imHandler = null;
    /**
     * Assigned in initdb. It holds the saved credentials, server addresses and video account that
     * onLoginSuccess reads back.
     */
    SharedPreferences preferences;

    /**
     * Created during field initialisation on the main thread, so every case here runs on the UI
     * thread. Worker threads reach the UI only by posting codes to it. Code 9 from copyDatabase
     * has no case and falls to default.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_RESULT:
                    closeDialog();
                    ToastUtil.showToast(context, "登陆成功");
                    finish();
                    break;
                case 3:
                    //鉴权错误，用户名或密码错误
                    closeDialog();
                    ToastUtil.showToast(context, "错误的用户名或密码");
                    break;
                case 4:
                    //未知异常和连接失败都是server的问题
                    closeDialog();
                    // DISS only writes a log line; the toast below is what the user sees.
                    handler.sendEmptyMessage(DISS);
                    ToastUtil.showToast(context, "无法连接到服务器");
                    break;
                case 5:
                    //未知异常和连接失败都是server的问题
                    closeDialog();
                    ToastUtil.showToast(context, "发生未知异常,连接失败");
                    break;
                case DISS:
                    Log.e("xfkdb ", "success");
                    break;
                case SHOW:

                    // Shown through the handler so that a request from any thread still displays
                    // the dialog on the UI thread.
                    progressDialog.setMessage("正在登陆");
                    progressDialog.show();
                    break;
                case 15:
                    closeDialog();
                    ToastUtil.showToast(context, "帐号或密码错误！");
                    break;
                case CHECKOK:
                {
                    String username = edt_username.getText().toString();
                    String password = edt_pwd.getText().toString();

                    // Writes the values the worker thread just filled in. sipIpCall and sipIpVideo
                    // come from the response for codes 0 and -5, and keep their earlier values for
                    // code 1.
                    editor = preferences.edit();
                    editor.putString("username", username);
                    editor.putString("password", password);
                    editor.putString("sipIpCall", sipIpCall);
                    editor.putString("sipIpVideo", sipIpVideo);

                    //视讯账号密码
                    if (videoacName != null && !videoacName.equals("null") && !videoacName.equals("")) {
                        editor.putString("videoacName", videoacName);
                    } else {
                        editor.putString("videoacName", "");
                        deleteAllSipAccount();
                    }
                    if (videoacPass != null && !videoacPass.equals("null") && !videoacPass.equals("")) {
                        editor.putString("videoacPass", videoacPass);
                    } else {
                        editor.putString("videoacPass", "");
                        deleteAllSipAccount();
                    }
                    // commit writes synchronously, so the username and password are in the store
                    // before the IM login callback reads them back.
                    editor.commit();
                    loginConfig.setPassword(password);
                    loginConfig.setUsername(username);
                    saveLoginConfig(username, password);
                    //登陆IM服务
                    imHandler = IMClient.login(LoginActivity.this, username, password, loginCallback);

                    //开启通知服务
                    startService(new Intent("com.galdalia.other.service.NotifiService"));
                    // Removes the fromImid key from spf each time a login passes the server check.
                    SharedPreferences.Editor editor1 = spf.edit();
                    editor1.remove("fromImid");
                    editor1.commit();
                    System.out.println("电话登录信息：" + sipIpCall + loginConfig.getUsername());
                    System.out.println("视频登陆信息：" + sipIpVideo + preferences.getString("videoacName", ""));
                }
                break;
                case SHOWERROR:
                    closeDialog();
                    // Text taken from the server's errmsg by the login worker.
                    String info = msg.getData().getString("info");
                    showToast(info);
                    break;
                default:
                    break;


            }
        }
    };

    /**
     * The last profile built by saveAccountFromOut. Once inserted, it carries the new database id.
     */
    protected SipProfile account = null;
    String sipIpCall;
    String sipIpVideo;
    /**
     * Time of the last back press that showed the exit hint; 0 until the first press.
     */
    private long mExitTime;
    SharedPreferences.Editor editor;
    public static boolean first = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The copy runs on its own thread, so onCreate goes on to init and initdb without waiting
        // for it.
        checkAndLoadDB();
        init();
        initdb();
    }

    private void initdb() {
        // 设置data
        preferences = getSharedPreferences(context.getString(R.string.imdb), MODE_PRIVATE);
        // 配置log发送策略
        StatService.setAppKey("YOUR_BAIDU_MTJ_APP_KEY"); // appkey是应用唯一标识
        // Analytics setup runs on every creation of this screen, after preferences are set.
        StatService.setAppChannel(this, "360", true);  // 设置发布渠道
        StatService.setSessionTimeOut(30); // 设置session延续时间的间隔
        StatService.setOn(this, 1); // 开启统计
        StatService.setLogSenderDelayed(15); // 配置发送频率
        StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
        StatService.setDebugOn(true);
    }

    /**
     * 检查并开启数据库
     */
    private void checkAndLoadDB() {
        // The thread is named so it can be recognised in thread dumps; it only runs CopyAndLoadDB.
        new Thread("init_xfkdb") {
            @Override
            public void run() {
                super.run();
                CopyAndLoadDB();
            }
        }.start();

    }

    /**
     * 非常简陋的加载
     */
    private void CopyAndLoadDB() {
        // Builds the same databases path that copyDatabase uses, so the existence check and the
        // copy look at the same file.
        File folder = new File("data/data/" + getPackageName() + "/databases");
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdir();
        }
        File dbFile = new File(folder, "china_province_city_zone.db3");
        // Copies only when the file is missing. An existing file is kept as it is and never
        // refreshed from the resource.
        if (!dbFile.exists()) {
            try {
                // Copy errors are printed and swallowed, so the thread ends either way.
                copyDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("yixin", "DataBase copy Successfully");
        } else {
            Log.d("yixin", " Load citydb Successfully");
        }

    }

    /**
     * 复制数据库
     *
     * @throws Exception
     */
    private void copyDatabase() throws Exception {

        // Creates the folder with mkdirs, so missing parent folders are made as well.
        String DB_FOLDER_PATH = "data/data/" + getPackageName() + "/databases";
        String DB_NAME = "china_province_city_zone.db3";
        int DB_DATA = R.raw.china_province_city_zone;
        File folder = new File(DB_FOLDER_PATH);
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }
        File outFileName = new File(folder, DB_NAME);
        InputStream myInput = getResources().openRawResource(DB_DATA);
        FileOutputStream myOutput = new FileOutputStream(outFileName);
        // Streams the raw resource in chunks of up to 1024 bytes until read returns a non-positive
        // value.
        byte[] buffer = new byte[1024];
        int size = 0;
        int length = 0;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
            size += length;
            // Posts the running byte total after each chunk. For a 2500-byte file, the posts carry
            // 1024, 2048 and then 2500. The handler has no case for code 9.
            Message msg = new Message();
            msg.what = 9;
            msg.arg1 = size;
            handler.sendMessage(msg);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();

        Log.e("Copy", "copy end");
        // The final DISS message marks the end of the copy; its arg1 is 0.
        Message msg = new Message();
        msg.what = DISS;
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    /**
     * Proceeds only when checkNetworkInfo reports "OK,M" or "OK,W". Otherwise it shows a toast and
     * leaves the stored accounts untouched.
     */
    private void loginSIP(String ip, String port, String account, String password) {
        if (checkNetworkInfo(this).startsWith("OK")) {
            // Order matters: old profiles are unregistered and deleted, the new one is saved, and
            // then the SIP service is told to restart.
            deleteAllSipAccount();
            saveAccountFromOut(ip, port, account, password);
            restartSIPFromOut();
        } else {
            ToastUtil.showToast(this, "net error");
        }
    }

    /**
     * Inserts or updates a single SIP profile row and keeps it in the account field.
     */
    private void saveAccountFromOut(String host, String port,
                                    String user_name, String pwd) {
        // Asked for id -1, it returns a profile that the check below treats as new.
        account = SipProfile
                .getProfileFromDbId(LoginActivity.this, -1L,
                        DBProvider.ACCOUNT_FULL_PROJECTION);
        account.wizard = "BASIC";
        account = buildAccountFromOut(host, port, account, user_name, pwd);
        // A new profile is inserted, and its row id is parsed from the returned URI so later
        // updates hit the same row. A profile with a real id is updated in place.
        if (account.id == -1L) {
            Uri uri = getContentResolver().insert(SipProfile.ACCOUNT_URI,
                    account.getDbContentValues());
            account.id = ContentUris.parseId(uri);
        } else {
            getContentResolver().update(
                    ContentUris.withAppendedId(
                            SipProfile.ACCOUNT_ID_URI_BASE, account.id),
                    account.getDbContentValues(), null, null);
        }
    }

    public SipProfile buildAccountFromOut(String host,
                                          String port, SipProfile account, String user_name, String pwd) {
        account.display_name = user_name;
        account.acc_id = "<sip:" + SipUri.encodeUser(user_name) + "@"
                + host + ":" + port + ">";
        String regUri = "sip:" + host + ":" + port;
        account.reg_uri = regUri;
        account.proxies = new String[]{regUri};
        account.realm = "*";
        account.username = user_name;
        account.data = pwd;
        account.scheme = "Digest";
        account.datatype = 0;
        account.transport = 1;
        return account;
    }

    void deleteAllSipAccount() {

        // Broadcasts the unregister request before any rows are deleted.
        disconnect();
        ArrayList<SipProfile> slist = SipProfile
                .getAllProfiles(LoginActivity.this, false);
        // A null list or null entries are skipped. Each remaining profile's row is deleted by id.
        if (slist != null)
            for (SipProfile account : slist) {
                if (account != null) {
                    getContentResolver()
                            .delete(
                                    ContentUris.withAppendedId(
                                            SipProfile.ACCOUNT_ID_URI_BASE,
                                            account.id), null, null);
                }
            }

    }

    private void disconnect() {

        // The extra names SipHome as the outgoing activity for the service that receives this
        // broadcast.
        Intent intent = new Intent(
                "com.syronor.service.ACTION_OUTGOING_UNREGISTER");
        intent.putExtra(
                "outgoing_activity",
                new ComponentName(LoginActivity.this,
                        SipHome.class));
        LoginActivity.this.sendBroadcast(intent);

    }

    void restartSIPFromOut() {
        // Broadcasts the restart so the SIP service reloads the accounts just saved. It also marks
        // "useractive" as "true" through SPHelper.
        Intent intent = new Intent(
                "com.syronor.service.ACTION_SIP_REQUEST_RESTART");
        LoginActivity.this.sendBroadcast(intent);
        SPHelper.getInstance(LoginActivity.this).putString("useractive",
                "true");
    }

    /**
     * Returns "NO", "OK,M" or "OK,W". Wi-Fi is checked last, so when both networks are connected
     * the result is "OK,W".
     */
    public String checkNetworkInfo(Context con) {

        NetworkInfo.State mobile;
        NetworkInfo.State wifi;
        String typeState = "NO";

        ConnectivityManager conMan = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // mobile 3G Data Network
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A missing mobile interface is treated as UNKNOWN, which never matches CONNECTED.
        mobile = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.UNKNOWN;

        if (mobile.toString().equals("CONNECTED"))
            typeState = "OK,M";

        // wifi
        wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

        // States are compared by their names.
        if (wifi.toString().equals("CONNECTED"))
            typeState = "OK,W";
        return typeState;
    }

    /**
     * 处理点击事件
     *
     * @param v 被点击的视图
     */
    public void doClick(View v) {
        // Dispatches the layout's click targets by view id. Any other id does nothing.
        switch (v.getId()) {
            case R.id.login:
                // Login does not start directly; it goes through field and network checks first.
                checkpwd();
                break;
            case R.id.reg:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.share:
                Intent intent2 = new Intent(this, DialogTestActivity.class);
                startActivity(intent2);
                break;
            case R.id.forgot:
                Intent intent1 = new Intent(this, ForgotActivity.class);
                startActivity(intent1);
                break;

        }

    }


    private void checkpwd() {

        // checkData is evaluated first, so validateInternet runs only when both fields are filled
        // in.
        if (checkData() && validateInternet()) {
            final String username = edt_username.getText().toString();
            final String password = edt_pwd.getText().toString();
            if (username != "" && password != "") {
                // The dialog is requested before the worker starts, so it is showing while the
                // request is in flight.
                handler.sendEmptyMessage(SHOW);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String json = null;
                        HappyRequestData requestData = HappyRequestData.getInstance();
                        // Blocking network call; this is why the request runs off the main thread.
                        json = requestData.accisleg(username, password);
                        try {
                            JSONObject jason = requestData.arcJson(json);
                            result = requestData.arcRequerResult(jason);
                        } catch (Exception e) {
                            // Any failure while parsing the response is reported as wrong account
                            // or password through code 15.
                            handler.sendEmptyMessage(15);
                            return;
                        }

                        // Codes -4 to -1 all show the server's errmsg. Codes 0 and -5 fill the
                        // server fields from data, and code 1 proceeds with the fields unchanged.
                        // Any other code posts nothing.
                        int errocode = result.errcode;
                        String mssg = result.errmsg;
                        String jsons;
                        JSONTokener jsonParser;
                        Message m=new Message();
                        Bundle b=new Bundle();
                        switch (errocode) {
                            // Reads only the call server from Ip1. The video fields are set to
                            // empty, which makes CHECKOK clear the video account and delete the
                            // SIP profiles.
                            case -5:
                                closeDialog();
                                jsons = result.data;
                                jsonParser = new JSONTokener(jsons);
                                try {
                                    JSONObject jobj = (JSONObject) jsonParser.nextValue();
                                    sipIpCall = jobj.getString("Ip1");
                                    // These are assigned only if Ip1 was read without an
                                    // exception. Otherwise the fields keep their previous values.
                                    sipIpVideo = "";
                                    videoacName = "";
                                    videoacPass = "";
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                handler.sendEmptyMessage(CHECKOK);
                                break;
                            case -4:
                                closeDialog();
                                b.putString("info",mssg);
                                m.setData(b);
                                m.what=SHOWERROR;
                                handler.sendMessage(m);
                                break;
                            case -3:
                                //关闭登陆窗，弹出错误提示
                                closeDialog();
                                b.putString("info",mssg);
                                m.setData(b);
                                m.what=SHOWERROR;
                                handler.sendMessage(m);
                                break;
                            case -2:
                                closeDialog();
                                b.putString("info",mssg);
                                m.setData(b);
                                m.what=SHOWERROR;
                                handler.sendMessage(m);
                                break;
                            case -1:
                                closeDialog();
                                b.putString("info",mssg);
                                m.setData(b);
                                m.what=SHOWERROR;
                                handler.sendMessage(m);
                                break;
                            // Full success: data has the call server in Ip1 and an Ip2 object with
                            // the video server ip, account and pass.
                            case 0:
                                closeDialog();
                                jsons = result.data;
                                jsonParser = new JSONTokener(jsons);
                                try {
                                    JSONObject jobj = (JSONObject) jsonParser.nextValue();
                                    sipIpCall = jobj.getString("Ip1");
                                    // If Ip2 or any of its keys is absent, parsing stops there and
                                    // the remaining fields keep their earlier values. CHECKOK is
                                    // still posted.
                                    JSONObject ip2 = jobj.getJSONObject("Ip2");
                                    sipIpVideo = ip2.getString("ip");
                                    videoacName = ip2.getString("account");
                                    videoacPass = ip2.getString("pass");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                handler.sendEmptyMessage(CHECKOK);
                                break;
                            // Posts CHECKOK without touching the server fields, so CHECKOK saves
                            // whatever they already hold; before any earlier login, that is null.
                            case 1:
                                closeDialog();
                                handler.sendEmptyMessage(CHECKOK);
                                break;
                        }//end Switch

                    }
                }).start();
            }
        }
    }




    /**
     * 用户登陆回调函数
     */
    private LoginCallback loginCallback = new LoginCallback() {

        @Override
        public void onCancelled() {
            // Only shows a toast; the progress dialog is not closed here.
            Toast.makeText(context, "登陆已经取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onLoginSuccess() {
            //拉取并更新个人信息
            String name = preferences.getString("username", "");
            String pass = preferences.getString("password", "");
            // Uses the saved username both as the login name and as the imid whose profile is
            // fetched. The result arrives later through the callback.
            IMClient.updateFriendInfoByImid(context, name, pass, name, new MsgCallback<Context>() {
                @Override
                public void onMsgSuccess(ResponseInfo responseInfo, String msg) {

                    // Reads the "data" object of the JSON body into a FriendInfo with Gson, saves
                    // it as a contact, and updates its nickname and head image. A parse error is
                    // printed and skipped, but the success line below is still printed.
                    if (responseInfo.result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                            JSONObject data = jsonObject.getJSONObject("data");
                            Gson gson = new Gson();
                            FriendInfo friendInfo = gson.fromJson(data.toString(), FriendInfo.class);
                            // userTag is cast to Context, matching the callback's type parameter.
                            ContactManger.getInstance((Context) userTag).saveContact(friendInfo);
                            ContactManger.getInstance((Context) userTag).updateContactInfo1(friendInfo.getImid(), friendInfo.getNickname(), friendInfo.getHeadmax());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        System.out.println("更新个人信息成功。");
                    }
                }

                @Override
                public void onMsgFailure(HttpException error, String msg) {
                    IMLog.debug(getClass(), "user info update fail" + msg, true);
                }
            });
            // Runs straight after the profile request is sent, without waiting for it to finish.
            Intent intent = new Intent();
            intent.setClass(context, Fragment_main.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onLoginFailure(int loginStateType) {
            // Codes 1 and 3 both show server unavailable, and code 2 shows invalid username or
            // password. Other codes show nothing.
            switch (loginStateType) {
                case 1:
                    Toast.makeText(context, getResources().getString(R.string.server_unavailable), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(context, getResources().getString(R.string.invalid_username_password), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(context, getResources().getString(R.string.server_unavailable), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Both checks run on every resume, including returning from the register and
        // forgot-password screens.
        checkMemoryCard();
        validateInternet();


    }

    /**
     * 初始化数据
     */
    @SuppressLint("InlinedApi")
    protected void init() {
        // loginConfig must be loaded here because the fields below are filled from it and CHECKOK
        // later writes to it.
        requestData = RequestData.getInstance();
        loginConfig = getLoginConfig();
        edt_username = (EditText) findViewById(R.id.ui_username_input);
        edt_pwd = (EditText) findViewById(R.id.ui_password_input);
        login = (Button) findViewById(R.id.login);
        reg = (TextView) findViewById(R.id.reg);
        forget = (TextView) findViewById(R.id.foret_password);
        back = (Button) findViewById(R.id.im_backs);
        change_user = (TextView) findViewById(R.id.change_user);
        share = (TextView) findViewById(R.id.share);

        // An imid passed in the launching intent takes precedence over the saved username. The
        // password always comes from the saved config.
        String imid = getIntent().getStringExtra("imid");
        if (imid != null) {
            edt_username.setText(imid);
        } else {
            edt_username.setText(loginConfig.getUsername());
        }
        edt_pwd.setText(loginConfig.getPassword());
        // The dialog can't be dismissed by touching outside it; only closeDialog closes it.
        progressDialog = new ProgressDialog(context, 5);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 验证数据
     *
     * @return boolean
     */
    private boolean checkData() {
        // False when either field is empty. The labels passed in name the field for ValidateUtil.
        boolean checked = true;
        if (ValidateUtil.isEmpty(edt_username, "登录名") || ValidateUtil.isEmpty(edt_pwd, "密码")) {
            checked = false;
        }
        return checked;
    }

    /**
     * 关闭dialog
     */
    private void closeDialog() {
        // Dismisses only a showing dialog, so calling it again after the dialog is closed does
        // nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Other keys, and the back key's ACTION_UP, are passed on to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            // Exit needs two presses within 2000 ms. With a first press at 10000 ms, mExitTime
            // becomes 10000; a press at 11500 ms (1500 ms later) exits, while one at 12500 ms
            // shows the hint again.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再次点击退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();

            } else {
                // Calls Single's exit with the context and then finishes this screen. The return
                // below consumes the key either way.
                Single.getInstance().exit(context);
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }





}
