/*
 * Opens the app's SQLite database through one helper shared across the process. When the file is
 * first created, it builds the schema from DatabaseSchema's statements.
 */
package com.pridefen.utility.datastore.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridefen.utility.datastore.DatabaseSchema;

import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "Program_db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Set lazily by getInstance. After that, every call returns it, whatever context is passed.
	 */
	private static DatabaseHelper instance = null;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public static DatabaseHelper getInstance(Context context){
		if (null == instance) {
			synchronized (DatabaseHelper.class) {
				if (null == instance) {
					instance = new DatabaseHelper(context);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DatabaseSchema dpSchema = new DatabaseSchema();
        List<String> list = dpSchema.getCreateStatements();
        // 按倒序执行建表语句
        for (int i = list.size()-1; i >= 0; i--) {
            db.execSQL(list.get(i));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
