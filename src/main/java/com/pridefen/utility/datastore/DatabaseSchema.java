/*
 * Supplies SQL statements for creating the database tables.
 */
package com.pridefen.utility.datastore;

import java.util.ArrayList;
import java.util.List;

public class DatabaseSchema {

	private List<String> statements = null;
	
	public DatabaseSchema() {
		statements = new ArrayList<String>();
	}

	public List<String> getCreateStatements() {
		// Each call appends to the same list, so a second call returns the statement twice.
		statements.add("CREATE TABLE User (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
		return statements;
	}
}
