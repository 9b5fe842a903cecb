// Stand-in for xUtils' HttpException: the error handed to RequestCallBack.onFailure when a request
// cannot be sent or the server answers with an HTTP status of 300 or more. Callers read no members.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}
}
