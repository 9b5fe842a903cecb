// Stand-in for xUtils' ResponseInfo: carries a reply to RequestCallBack.onSuccess. Callers read only
// the public field `result`, which holds the reply body decoded as UTF-8 text.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
