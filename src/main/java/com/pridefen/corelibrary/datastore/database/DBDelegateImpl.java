/*
 * Holds the DatabaseManager instance that getInstance returns for the given context.
 */
package com.pridefen.corelibrary.datastore.database;

import android.content.Context;

public class DBDelegateImpl {
  private final Object lock = new Object();
  private DatabaseManager database = null;

  public DBDelegateImpl(Context context) {
    this.database = DatabaseManager.getInstance(context);
  }

}
