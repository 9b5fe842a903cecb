package com.galdalia.other.oldim;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP calls to the backend (GET requests and file uploads), through HttpURLConnection so
 * that the JVM proxy settings apply.
 */
public class HttpHelper {

	/**
	 * GETs the url and returns the reply body (UTF-8); throws on a network error or an HTTP error
	 * status.
	 */
	public static String httpGet(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 10 s to connect and 30 s to read; a slower server ends in a SocketTimeoutException.
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(30 * 1000);
		try {
			// getInputStream throws for an HTTP status of 400 or higher, so an error body is never
			// returned here.
			return readBody(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Uploads a file as a multipart POST with the fields "accout" (the account), "type" (the kind,
	 * e.g. jpg or amr) and "fileName", the file part being named after the account. Returns the
	 * reply body.
	 */
	public static String uploadFile(File file, String url, String account, String type) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("accout", account);
		map.put("type", type);
		map.put("fileName", file.getName());
		// The file part takes the account as its field name, and the content type is fixed to
		// octet-stream.
		FormFile formfile = new FormFile(file.getName(), file, account, "application/octet-stream");
		return SocketHttpRequester.post(url, map, formfile);
	}

	static String readBody(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding happens only after all bytes are gathered, so a UTF-8 character split
			// across two 4096-byte reads stays whole.
			return out.toString("UTF-8");
		} finally {
			// The stream is closed even when a read fails.
			in.close();
		}
	}
}
