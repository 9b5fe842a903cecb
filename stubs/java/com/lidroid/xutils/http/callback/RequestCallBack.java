// Stand-in for xUtils' RequestCallBack: the listener of one HttpUtils.send call. HttpUtils calls
// onStart, then onSuccess or onFailure, all on the main thread. `userTag` is whatever the caller
// attached with setUserTag, for its own use when the reply comes.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public Object userTag;

	public void setUserTag(Object userTag) {
		this.userTag = userTag;
	}

	/** Called before the request is sent. */
	public void onStart() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
