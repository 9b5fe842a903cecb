package com.galdalia.other.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one serialized object (the phone's contact list) in a file on external storage, so the
 * contacts screen can show it without reading the address book again.
 */
public class StorgeUtil {

	private static File file() {
		return new File(Environment.getExternalStorageDirectory(), "xfkpath/contacts.obj");
	}

	public static void writeObjectToFile(Object object) throws IOException {
		File file = file();
		file.getParentFile().mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		try {
			out.writeObject(object);
		} finally {
			out.close();
		}
	}

	/** Throws when nothing has been stored yet, so the caller reads the address book itself. */
	public static Object readObjectFromFile() throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file()));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
