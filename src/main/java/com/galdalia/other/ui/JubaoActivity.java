/*
 * Lets the user report another user, whose id arrives in the "userimid" extra, with a reason of at
 * least 6 characters. add builds a JSON body holding the reporter, the reported user, the reason
 * and a timestamp, and posts it on a background thread. Handler code 1 shows success and closes
 * the screen, and code 0 shows failure. Both codes first dismiss the progress dialog if it is
 * showing.
 */
package com.galdalia.other.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.calriza.im.BaseActivity;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户举报
 */
public class JubaoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back_Layout;
    String userimid, feedback;
    Button btn_feedback;
    EditText edit_feedback;
    RequerResult result;

    // 加载提示框
    private CustomProgressDialog customProgressDialog;
    /**
     * Both cases dismiss the dialog before showing a toast, so it never stays on screen after a
     * reply.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    showToast("举报失败！");
                    break;
                case 1:
                    if (customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    showToast("举报成功！");
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jubao);
        // 回退按钮
        back_Layout = (LinearLayout) findViewById(R.id.back);
        back_Layout.setOnClickListener(this);
        // The id of the user being reported, sent as "been_reported".
        userimid = getIntent().getStringExtra("userimid");
        btn_feedback = (Button) findViewById(R.id.btn_feedback);
        btn_feedback.setOnClickListener(this);
        edit_feedback = (EditText) findViewById(R.id.edit_feedback);
        // Created once here so the handler can check and dismiss it.
        customProgressDialog = CustomProgressDialog.createDialog(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_feedback:
                // The length counts UTF-16 chars, so a 5-character reason is rejected and any
                // reason of 6 or more goes to add.
                if (edit_feedback.getText().toString().length() < 6) {
                    Toast.makeText(this, "内容不能小于6个字", Toast.LENGTH_SHORT).show();
                } else {
                    add();
                }
                break;

            default:
                break;
        }
    }

    private void add() {
        // The reason time uses the device's default time zone, in the "yyyy-MM-dd HH:mm:ss"
        // pattern.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        JsonObject body = new JsonObject();
        // The logged-in user is both the reporter in the body and the credentials of the request.
        body.addProperty("report", loginConfig.getUsername());
        body.addProperty("been_reported", userimid);
        body.addProperty("reason", edit_feedback.getText().toString());
        body.addProperty("reason_time", str);
        // The reason is read on the main thread before the worker starts, so later edits do not
        // change what is sent.
        final String js = body.toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HappyRequestData requestData = HappyRequestData.getInstance();
                String json = requestData.add(loginConfig.getUsername(), loginConfig.getUsername(),
                        loginConfig.getPassword(), js);
                Log.i("ly", "json=" + json);

                result = requestData.arcRequerResult(requestData.arcJson(json));
                int errcode = result.errcode;
                if (errcode == 0) {
                    // Even with errcode 0, a data string shorter than 6 characters counts as
                    // failure, and the screen stays open.
                    if (result.data.length() < 6) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    handler.sendEmptyMessage(0);
                }

            }
        }).start();

    }
}
