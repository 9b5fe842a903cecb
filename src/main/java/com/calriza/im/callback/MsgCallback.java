/*
 * Turns an HTTP request callback into two outcomes. The response body is parsed by
 * IMClient.parseResult, and an errcode of 0 calls onMsgSuccess with the parsed errmsg. A nonzero
 * code, a null result, an exception while parsing, or a transport failure each call onMsgFailure
 * with a message.
 */
package com.calriza.im.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.calriza.im.IMClient;
import com.calriza.im.model.JsonResult;

public abstract class MsgCallback<T> extends RequestCallBack
{
  private final String fallbackJson = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";

  public void onStart()
  {
  }

  public void onLoading()
  {
  }

  public void onCancelled()
  {
  }

  public void onFailure(HttpException error, String msg)
  {
    onMsgFailure(error, msg);
  }

  public void onSuccess(ResponseInfo responseInfo) {
    try {
      Object msg = responseInfo.result;
      if (msg != null) {
        JsonResult r = IMClient.parseResult(msg.toString());
        // A missing errcode makes intValue throw, which lands in the catch below and reports the
        // fixed data-error message instead of the server's text.
        if (r.errcode.intValue() == 0)
          onMsgSuccess(responseInfo, r.errmsg);
        else {
          onMsgFailure(null, r.errmsg);
        }
      } else {
        onMsgFailure(null, IMClient.parseResult("{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}").errmsg);
      }
    } catch (Exception e) {
      onMsgFailure(null, "返回数据错误");
    }
  }

  public abstract void onMsgSuccess(ResponseInfo paramResponseInfo, String msg);

  public abstract void onMsgFailure(HttpException paramHttpException, String msg);
}
