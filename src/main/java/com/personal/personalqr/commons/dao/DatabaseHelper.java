/*
 * Opens or creates the app's SQLite file through ORMLite. The history table is created on first
 * use, and an upgrade from an older version does nothing.
 */
package com.personal.personalqr.commons.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.personal.personalqr.commons.model.QrHistory;

import java.sql.SQLException;

/**
 * Opens the app's SQLite database and creates the history table on first use.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "personalqr.db";
	/**
	 * Raising this makes Android call onUpgrade on existing installs instead of onCreate.
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// Runs once, when the database file is first created; an existing table is left as it
			// is.
			TableUtils.createTable(connectionSource, QrHistory.class);
		} catch (SQLException e) {
			// Wrapped unchecked because the overridden method cannot throw SQLException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// Only one version so far.
	}
}
