package com.galdalia.other.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one serialized object (the phone's contact list) in a file in the app's private storage, so
 * the contacts screen can show it without reading the address book again.
 */
public class StorgeUtil {

	private static File file(Context context) {
		return new File(context.getFilesDir(), "contacts.obj");
	}

	public static void writeObjectToFile(Context context, Object object) throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context)));
		try {
			out.writeObject(object);
		} finally {
			out.close();
		}
	}

	/** Throws when nothing has been stored yet, so the caller reads the address book itself. */
	public static Object readObjectFromFile(Context context) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(context)));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
