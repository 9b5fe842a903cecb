/*
 * Builds a multipart/form-data body by hand and writes it over one HttpURLConnection. Each entry
 * of params becomes a text part, then a single file part is streamed from disk, then the closing
 * boundary is written, and the reply is read back through HttpHelper.readBody. All headers are set
 * before the output stream is opened, since the connection rejects changes after that.
 */
package com.galdalia.other.oldim;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Multipart form POST (text fields and one file), like a browser's file upload form.
 */
public class SocketHttpRequester {
	/**
	 * The server splits the body on this string, so it must not occur inside any field value or
	 * file content.
	 */
	private static final String BOUNDARY = "---------7d4a6d158c9";

	/**
	 * Posts the fields and the file to {@code path} and returns the reply body.
	 */
	public static String post(String path, Map<String, String> params, FormFile file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(60 * 1000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				text.append("--").append(BOUNDARY).append("\r\n");
				text.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
				text.append(entry.getValue()).append("\r\n");
			}
			text.append("--").append(BOUNDARY).append("\r\n");
			text.append("Content-Disposition: form-data; name=\"").append(file.getParameterName())
					.append("\"; filename=\"").append(file.getFilname()).append("\"\r\n");
			text.append("Content-Type: ").append(file.getContentType()).append("\r\n\r\n");
			// The text parts and the file part's header go out in a single UTF-8 write ahead of
			// the raw file bytes, so Chinese field values arrive as UTF-8.
			out.write(text.toString().getBytes("UTF-8"));
			InputStream in = new FileInputStream(file.getFile());
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// The leading CRLF ends the file part, and the "--" after the boundary marks the end
			// of the whole body.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			// Reading the reply completes the request. An HTTP error status makes getInputStream
			// throw, and the exception reaches the caller after disconnect runs.
			return HttpHelper.readBody(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
