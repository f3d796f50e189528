/*
 * Maps LottieFileInfo entities to the LOTTIE_FILE_INFO table through greenDAO. The file name is
 * the text primary key and the modify time is a nullable integer. Column 0 is FILE_NAME and column
 * 1 is MODIFY_TIME; binding uses SQLite's 1-based indexes, and reading uses the cursor offset plus
 * the column index. Because the key is the file name, inserts do not depend on the SQLite row id.
 */
package com.rennonix.happy;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class LottieFileInfoDao extends AbstractDao<LottieFileInfo, String> {

	public static final String TABLENAME = "LOTTIE_FILE_INFO";

	/**
	 * Properties of entity LottieFileInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Property ordinals must match the column order used by createTable and the read methods.
		 */
		public final static Property FileName = new Property(0, String.class, "fileName", true, "FILE_NAME");
		public final static Property ModifyTime = new Property(1, Long.class, "modifyTime", false, "MODIFY_TIME");
	}


	public LottieFileInfoDao(DaoConfig config) {
		super(config);
	}

	public LottieFileInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * Creates the underlying database table.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists, creating an existing table is skipped instead of failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"LOTTIE_FILE_INFO\" (" +
				"\"FILE_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: fileName
				"\"MODIFY_TIME\" INTEGER);"); // 1: modifyTime
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOTTIE_FILE_INFO\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, LottieFileInfo entity) {
		// Clearing first keeps a null field as SQL NULL instead of reusing the value bound by an
		// earlier entity on the same statement.
		stmt.clearBindings();

		String fileName = entity.getFileName();
		if (fileName != null) {
			stmt.bindString(1, fileName);
		}

		Long modifyTime = entity.getModifyTime();
		if (modifyTime != null) {
			stmt.bindLong(2, modifyTime);
		}
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		// A null key is returned when the key column is NULL.
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}    

	@Override
	public LottieFileInfo readEntity(Cursor cursor, int offset) {
		LottieFileInfo entity = new LottieFileInfo( //
				cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fileName
				cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // modifyTime
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, LottieFileInfo entity, int offset) {
		entity.setFileName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
		entity.setModifyTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
	}

	@Override
	protected String updateKeyAfterInsert(LottieFileInfo entity, long rowId) {
		return entity.getFileName();
	}

	@Override
	public String getKey(LottieFileInfo entity) {
		if (entity != null) {
			return entity.getFileName();
		} else {
			return null;
		}
	}

	@Override    
	protected boolean isEntityUpdateable() {
		return true;
	}
}
