/*
 * Public-field holder for a server reply; data stays as raw text.
 */
package com.calriza.im.model;

/**
 * 服务器返回的结果：{"errcode":..,"errmsg":"..","data":..}
 */
public class JsonResult {
	public Integer errcode;
	public String errmsg;
	public String data;
}
