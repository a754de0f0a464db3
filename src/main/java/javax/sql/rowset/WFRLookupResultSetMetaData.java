/*
 * Describes a fixed two-column result: column 1 is named by the key field and column 2 by the list
 * field, and both are typed VARCHAR. The names are set only by the constructor and are never
 * reassigned. For column numbers other than 1 and 2, the name, label and type-name lookups return
 * null and getColumnType returns 0, instead of throwing. getColumnCount always answers 2.
 */
package javax.sql.rowset;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import unnamed.a;

public class WFRLookupResultSetMetaData implements ResultSetMetaData
{
	/**
	 * The initial values are always overwritten by the only constructor, so these hold whatever
	 * the caller passed, including null.
	 */
	private String keyField="", listField="";
	
	
	
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		
		return false;
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		
		return false;
	}

	public String getTableName(int column) throws SQLException {
		
		return null;
	}

	public int getColumnCount() throws SQLException {
		
		return 2;
	}

	public boolean isSigned(int column) throws SQLException {
		
		return false;
	}

	public boolean isWritable(int column) throws SQLException {
		
		return false;
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		
		return false;
	}

	public String getColumnName(int column) throws SQLException {
		
		// Column 1 maps to the key field and column 2 to the list field; any other number falls
		// through to null.
		switch(column)
		{
		case 1:
			return keyField;
			
		case 2:
			return listField;
		}
		
		return null;
	}

	public int getScale(int column) throws SQLException {
		
		return 0;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		
		return null;
	}

	public int getColumnType(int column) throws SQLException {
		switch(column)
		{
		case 1:
		case 2:
			return Types.VARCHAR;
		}
		// Any column other than 1 or 2 gets 0 here, not an exception.
		return 0;
	}

	public int getColumnDisplaySize(int column) throws SQLException {
		
		// Fixed width for both columns.
		return 50;
	}

	public boolean isReadOnly(int column) throws SQLException {
		
		return true;
	}

	public boolean isCurrency(int column) throws SQLException {
		
		return false;
	}

	public String getSchemaName(int column) throws SQLException {
		
		return null;
	}

	public String getColumnLabel(int column) throws SQLException
	{
		// Same mapping as getColumnName, so label and name always agree.
		switch(column)
		{
		case 1:
			return keyField;
			
		case 2:
			return listField;
		}
		
		return null;
	}

	public int getPrecision(int column) throws SQLException {
		
		return 0;
	}

	public boolean isDefinitelyWritable(int column) throws SQLException {
		
		return false;
	}

	public boolean isSearchable(int column) throws SQLException {
		
		return true;
	}

	public String getColumnClassName(int column) throws SQLException {
		
		return null;
	}

	public String getColumnTypeName(int column) throws SQLException
	{
		// Each of the two columns has its own type name; out-of-range columns get null.
		switch(column)
		{
		case 1:
			return a.a("");
			
		case 2:
			return a.a("");
		}
		
		return null;
	}

	public WFRLookupResultSetMetaData(String key, String list)
	{
		keyField = key;
		listField = list;
	}


	public int isNullable(int column) throws SQLException {
        // 0 equals ResultSetMetaData.columnNoNulls, reported for any column number.
        return 0;
    }

    public String getCatalogName(int column) throws SQLException {
    
        return null;
    }
}
