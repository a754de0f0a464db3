package com.sun.rowset;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

import javax.sql.rowset.ListRowSetMetaData;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.WFRLookupResultSetMetaData;

/**
 * A disconnected rowset that can also be filled from lists of rows (the values a rule returns),
 * not only from a ResultSet. Lies in the JDK module java.sql.rowset (compiled with --patch-module).
 */
public class CachedRowSetImpl2 extends CachedRowSetImpl {

	private static final long serialVersionUID = 1L;

	public CachedRowSetImpl2() throws SQLException {
		super();
	}

	/** Fills the rowset with rows, each a list of values in the order of the named and typed columns. */
	public void populateList(List<String> names, List<Integer> types, List rows) throws SQLException {
		fill(new ListRowSetMetaData(names, types), rows);
	}

	/** Fills a two-column lookup rowset (key, list value) from rows of two values. */
	public void populate2(List rows, String keyField, String listField) throws SQLException {
		fill(new WFRLookupResultSetMetaData(keyField, listField), rows);
	}

	private void fill(ResultSetMetaData source, List rows) throws SQLException {
		int count = source.getColumnCount();
		RowSetMetaDataImpl md = new RowSetMetaDataImpl();
		md.setColumnCount(count);
		for (int i = 1; i <= count; i++) {
			md.setColumnName(i, source.getColumnName(i));
			md.setColumnLabel(i, source.getColumnLabel(i));
			md.setColumnType(i, source.getColumnType(i));
			md.setNullable(i, ResultSetMetaData.columnNullable);
		}
		setMetaData(md);
		for (Object row : rows) {
			List values = (List) row;
			moveToInsertRow();
			for (int i = 1; i <= count; i++) {
				updateObject(i, values.get(i - 1));
			}
			insertRow();
			moveToCurrentRow();
		}
		beforeFirst();
	}
}
