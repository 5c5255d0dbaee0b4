/*
 * One ORMLite-mapped row of the qr_history table. It is also Serializable, so a whole item can
 * travel as an intent extra between screens, as the tests do with the "item" extra. All fields
 * except the id are set once through the public constructor and only read afterwards.
 */
package com.personal.personalqr.commons.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A saved code: its content, the "HH-mm-ss-dd-MM-yyyy" date, the type label and whether it was
 * created (1) or scanned (0). The id is assigned by the database on insert.
 */
@DatabaseTable(tableName = "qr_history")
public class QrHistory implements Serializable {

	/**
	 * Fixed, so items written as serialized extras keep reading back after the class changes.
	 */
	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String content;

	@DatabaseField
	private String date;

	@DatabaseField
	private String type;

	/**
	 * Stored as an int column rather than a boolean; the tests expect 1 for created codes and 0
	 * for scanned ones.
	 */
	@DatabaseField
	private int isCreated;

	QrHistory() {
		// for ORMLite
	}

	public QrHistory(String content, String date, String type, int isCreated) {
		this.content = content;
		this.date = date;
		this.type = type;
		this.isCreated = isCreated;
	}

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getType() {
		return type;
	}

	public int getIsCreated() {
		return isCreated;
	}
}
