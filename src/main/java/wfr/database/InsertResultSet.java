package wfr.database;

import com.sun.rowset.CachedRowSetImpl2;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.sql.RowSetMetaData;

/**
 * A one-row result set holding the values of the row being inserted in a cached result set.
 */
public class InsertResultSet extends CachedRowSetImpl2 {

	private static final long serialVersionUID = 1L;

	public InsertResultSet(CachedResultSet source) throws SQLException {
		ResultSetMetaData md = source.getMetaData();
		setMetaData((RowSetMetaData) md);
		moveToInsertRow();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			updateObject(i, source.getObject(i));
		}
		insertRow();
		moveToCurrentRow();
		beforeFirst();
	}

}
