package com.galdalia.other.oldim;

import java.io.File;

/**
 * A file part of a multipart form: the file, its name in the form and its content type.
 */
public class FormFile {
	/**
	 * filname, as spelled, is the file name sent in the part header.
	 */
	private String filname;
	private File file;
	private String parameterName;
	private String contentType = "application/octet-stream";

	public FormFile(String filname, File file, String parameterName, String contentType) {
		this.filname = filname;
		this.file = file;
		this.parameterName = parameterName;
		// A null type keeps the octet-stream default, so the part header always has a Content-Type
		// line.
		if (contentType != null) {
			this.contentType = contentType;
		}
	}

	public String getFilname() {
		return filname;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
