/*
 * Opens or creates the app's SQLite file in the databases directory. Only when the file did not
 * exist before the open does it run the bundled SQL script, inside one transaction. Callers call
 * openDatabase, then use getDatabase, then call closeDatabase; getDatabase returns null before an
 * open and after a close.
 */
package com.telriro.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the app's SQLite file. On the first open it is created from the script assets/lxqw.sql
 * (tables all_table and login_user).
 */
public class DBManager {
	public static final String DB_NAME = "lxqw.db";
	private static final String SCRIPT = "lxqw.sql";
	private final Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File file = context.getDatabasePath(DB_NAME);
		// The check has to come before openOrCreateDatabase, which creates the file; checked
		// afterwards, the script would never run.
		boolean fresh = !file.exists();
		file.getParentFile().mkdirs();
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
		if (fresh) {
			database.beginTransaction();
			try {
				// The script is split at a semicolon followed by optional whitespace and a
				// newline, so a semicolon inside a line stays in its statement; blank pieces, such
				// as the tail after the last statement, are skipped.
				for (String sql : readScript().split(";\\s*\n")) {
					if (!sql.trim().equals("")) {
						database.execSQL(sql);
					}
				}
				database.setTransactionSuccessful();
			} finally {
				// If any statement throws, endTransaction runs without setTransactionSuccessful
				// and the statements already run are rolled back.
				database.endTransaction();
			}
		}
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	private String readScript() {
		try {
			InputStream in = context.getAssets().open(SCRIPT);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			// A missing or unreadable script surfaces as an unchecked IllegalStateException out of
			// openDatabase.
			throw new IllegalStateException(e);
		}
	}
}
