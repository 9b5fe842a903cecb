package com.galdalia.other.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads provinces and cities from the database that LoginActivity copies out of
 * R.raw.china_province_city_zone (tables province(id, name) and city(id, pid, name)).
 * Both lookups answer a map: key 1 holds the names in display order, key 0 holds, at the same
 * index, a one-entry map from that name to its id.
 */
public class AddressUtil {

	public static Map<Integer, List> getProvince(File file) {
		return query(file, "SELECT id, name FROM province ORDER BY id", null);
	}

	public static Map<Integer, List> getCityByPid(int pid, File file) {
		return query(file, "SELECT id, name FROM city WHERE pid = ? ORDER BY id",
				new String[] { String.valueOf(pid) });
	}

	private static Map<Integer, List> query(File file, String sql, String[] args) {
		List<Map<String, Integer>> ids = new ArrayList<Map<String, Integer>>();
		List<String> names = new ArrayList<String>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try {
			Cursor c = db.rawQuery(sql, args);
			try {
				while (c.moveToNext()) {
					Map<String, Integer> id = new HashMap<String, Integer>();
					id.put(c.getString(1), c.getInt(0));
					ids.add(id);
					names.add(c.getString(1));
				}
			} finally {
				c.close();
			}
		} finally {
			db.close();
		}
		Map<Integer, List> map = new HashMap<Integer, List>();
		map.put(0, ids);
		map.put(1, names);
		return map;
	}
}
