/*
 * Generic access to the app's ORMLite-backed SQLite database for one entity class at a time. Every
 * operation looks up the DAO for the class passed in through the helper made in the constructor.
 * It then wraps any checked SQLException in a RuntimeException, keeping the cause.
 */
package com.personal.personalqr.commons.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Generic ORMLite access to the app's database. SQL errors are rethrown unchecked.
 */
public abstract class AbstractDao<T> {

	/**
	 * One helper per DAO object, created in the constructor and used for every call.
	 */
	private DatabaseHelper helper;

	public AbstractDao(Context context) {
		helper = new DatabaseHelper(context);
	}

	private Dao<T, Integer> getDao(Class<T> clazz) throws SQLException {
		return helper.getDao(clazz);
	}

	/**
	 * Returns an ArrayList, which HistoryService relies on.
	 */
	public List<T> findAll(Class<T> clazz) {
		try {
			// Copied into a new list, so callers can change it without touching ORMLite's result.
			return new ArrayList<T>(getDao(clazz).queryForAll());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void insert(Class<T> clazz, T item) {
		try {
			// ORMLite fills in the generated id on the item passed in.
			getDao(clazz).create(item);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void delete(Class<T> clazz, T item) {
		try {
			// ORMLite deletes by id, so the item must carry the id it was saved with.
			getDao(clazz).delete(item);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void deleteAll(Class<T> clazz) {
		try {
			// Empties the table in one statement and leaves the table itself in place.
			TableUtils.clearTable(helper.getConnectionSource(), clazz);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
