/*
 * Runs single-table writes and raw-SQL reads against the database that DBManager supplies, and
 * turns each result row into an object through a RowMapper. Every call asks the manager for the
 * database again, and every cursor is closed in a finally block. When isTransaction is true, each
 * write runs as begin, mark successful, end, so an exception before the mark makes endTransaction
 * roll the write back.
 */
package com.calriza.im.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite 操作模板：增删改查，查询结果由 RowMapper 转成对象。
 * isTransaction 为 true 时每次写操作在一个事务中完成。
 */
public class SQLiteTemplate {

	private final DBManager dBManager;
	private final boolean isTransaction;

	private SQLiteTemplate(DBManager dBManager, boolean isTransaction) {
		this.dBManager = dBManager;
		this.isTransaction = isTransaction;
	}

	/**
	 * Each call returns a new template; it holds nothing but the manager and the transaction flag.
	 */
	public static SQLiteTemplate getInstance(DBManager dBManager,
			boolean isTransaction) {
		return new SQLiteTemplate(dBManager, isTransaction);
	}

	/**
	 * @return 新行的 _id，失败为 -1
	 */
	public long insert(String table, ContentValues values) {
		SQLiteDatabase db = dBManager.getDatabase();
		// begin runs before the try block, so end is reached only after a transaction has actually
		// started.
		begin(db);
		try {
			long id = db.insert(table, null, values);
			success(db);
			return id;
		} finally {
			end(db);
		}
	}

	/**
	 * @return 更新的行数
	 */
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = dBManager.getDatabase();
		begin(db);
		try {
			int rows = db.update(table, values, whereClause, whereArgs);
			success(db);
			return rows;
		} finally {
			end(db);
		}
	}

	/**
	 * @return 删除的行数
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = dBManager.getDatabase();
		begin(db);
		try {
			int rows = db.delete(table, whereClause, whereArgs);
			success(db);
			return rows;
		} finally {
			end(db);
		}
	}

	/**
	 * 查询第一行，没有结果时返回 null
	 */
	public <T> T queryForObject(RowMapper<T> rowMapper, String sql,
			String[] args) {
		Cursor cursor = dBManager.getDatabase().rawQuery(sql, args);
		try {
			if (cursor.moveToFirst()) {
				// The index is 0 because only the first row is mapped.
				return rowMapper.mapRow(cursor, 0);
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 查询所有行，按结果顺序
	 */
	public <T> List<T> queryForList(RowMapper<T> rowMapper, String sql,
			String[] args) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = dBManager.getDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				// The cursor position is passed as the row index, so the first row gets 0.
				list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 查询第一行第一列的整数，例如 select count(*) ...
	 */
	public int getCount(String sql, String[] args) {
		Cursor cursor = dBManager.getDatabase().rawQuery(sql, args);
		try {
			// An empty result gives 0.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	private void begin(SQLiteDatabase db) {
		if (isTransaction) {
			db.beginTransaction();
		}
	}

	private void success(SQLiteDatabase db) {
		if (isTransaction) {
			db.setTransactionSuccessful();
		}
	}

	private void end(SQLiteDatabase db) {
		if (isTransaction) {
			db.endTransaction();
		}
	}

	/**
	 * Maps the row the cursor is on and must not move the cursor, because queryForList advances it
	 * with moveToNext between calls.
	 */
	public interface RowMapper<T> {
		T mapRow(Cursor cursor, int index);
	}
}
