// Stand-in for xUtils' RequestParams: the parameters of one HttpUtils.send call.
// Query parameters (addQueryStringParameter) are appended to the URL. Body parameters, text
// (addBodyParameter(String,String)) or file (addBodyParameter(String,File)), are sent in the order
// added as one multipart/form-data body; several parts may share a name. A null text value is sent
// as an empty string.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private static final String CRLF = "\r\n";

	private final List<String[]> queryParams = new ArrayList<String[]>();
	/** Each entry is {name, String value} or {name, File}. */
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value == null ? "" : value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}

	/** The URL with the query parameters appended (URL-encoded as UTF-8). */
	public String appendQueryTo(String url) {
		if (queryParams.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') >= 0 ? '&' : '?';
		for (String[] p : queryParams) {
			sb.append(sep).append(encode(p[0])).append('=').append(encode(p[1]));
			sep = '&';
		}
		return sb.toString();
	}

	public boolean hasBody() {
		return !bodyParams.isEmpty();
	}

	/** Byte length of the multipart body written by {@link #writeMultipart}. */
	public long multipartLength(String boundary) {
		long length = 0;
		for (Object[] p : bodyParams) {
			length += partHead(boundary, p).length + CRLF.length();
			length += p[1] instanceof File ? ((File) p[1]).length() : utf8((String) p[1]).length;
		}
		return length + utf8("--" + boundary + "--" + CRLF).length;
	}

	public void writeMultipart(OutputStream out, String boundary) throws IOException {
		byte[] buffer = new byte[8192];
		for (Object[] p : bodyParams) {
			out.write(partHead(boundary, p));
			if (p[1] instanceof File) {
				InputStream in = new FileInputStream((File) p[1]);
				try {
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
			} else {
				out.write(utf8((String) p[1]));
			}
			out.write(utf8(CRLF));
		}
		out.write(utf8("--" + boundary + "--" + CRLF));
	}

	private static byte[] partHead(String boundary, Object[] p) {
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(boundary).append(CRLF);
		sb.append("Content-Disposition: form-data; name=\"").append(quote((String) p[0])).append('"');
		if (p[1] instanceof File) {
			String fileName = ((File) p[1]).getName();
			String type = URLConnection.guessContentTypeFromName(fileName);
			sb.append("; filename=\"").append(quote(fileName)).append('"').append(CRLF);
			sb.append("Content-Type: ").append(type != null ? type : "application/octet-stream").append(CRLF);
		} else {
			sb.append(CRLF).append("Content-Type: text/plain; charset=UTF-8").append(CRLF);
		}
		sb.append(CRLF);
		return utf8(sb.toString());
	}

	private static String quote(String s) {
		return String.valueOf(s).replace("\"", "%22").replace("\r", "").replace("\n", "");
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
