/*
 * Obtains the shared DatabaseHelper singleton when constructed and keeps it next to a private lock
 * object.
 */
package com.pridefen.utility.datastore.database;

import android.content.Context;

public class DBDelegateImpl {
	private final Object lock = new Object();// 同步锁
	private DatabaseHelper databaseHelper = null;// DatabaseHelper
	
	public DBDelegateImpl(Context context) {
		databaseHelper = DatabaseHelper.getInstance(context);
	}
}
