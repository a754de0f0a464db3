/*
 * Describes columns from a caller's list of names plus an optional parallel list of Integer type
 * codes. Only getColumnName and getColumnLabel check the 1-based column number, through
 * checkIndex, and throw SQLException when it is out of range. getColumnType indexes the type list
 * directly. With the names-only constructor, the type list stays the empty list from the field
 * initialiser, so getColumnType throws IndexOutOfBoundsException for any column. Every other
 * property is a constant.
 */
package javax.sql.rowset;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.a;

public class ListRowSetMetaData implements ResultSetMetaData
{
	private List<String>columnNames = new ArrayList<String>();
	/**
	 * Replaced by the two-argument constructor; otherwise stays empty.
	 */
	private List<Integer>columnTypes = new ArrayList<Integer>();
	
	// exception helper
	private void checkIndex(int column) throws SQLException
	{
		// Valid range is 1 to the number of names; with three names, 0 and 4 throw while 1 to 3
		// pass.
		if(column < 1 || column > columnNames.size())
			throw new SQLException(a.a(""));
	}
	
	public String getColumnLabel(int column) throws SQLException
	{
		checkIndex(column);
		return columnNames.get(column - 1);
	}

	public boolean isSigned(int column) throws SQLException
	{
		return false;
	}

	public int getScale(int column) throws SQLException
	{
		return 0;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		
		return null;
	}

	public boolean isReadOnly(int column) throws SQLException
	{
		
		return false;
	}

	public int getColumnCount() throws SQLException
	{
		
		return columnNames.size();
	}

	public boolean isAutoIncrement(int column) throws SQLException
	{
		
		return false;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		
		return false;
	}

	public String getTableName(int column) throws SQLException
	{
		
		return null;
	}

	public boolean isWritable(int column) throws SQLException
	{
		
		return false;
	}

	public String getColumnClassName(int column) throws SQLException
	{
		
		return null;
	}

	public boolean isDefinitelyWritable(int column) throws SQLException
	{
		
		return false;
	}

	public int getPrecision(int column) throws SQLException
	{
		
		return 0;
	}

	public boolean isCurrency(int column) throws SQLException
	{
		
		return false;
	}

	public String getCatalogName(int column) throws SQLException
	{
		
		return null;
	}

	public int getColumnType(int column) throws SQLException
	{
		
		// No checkIndex here, so a bad index fails on the types list itself.
		return columnTypes.get(column-1);
	}

	public boolean isCaseSensitive(int column) throws SQLException
	{
		
		return false;
	}

	public String getColumnName(int column) throws SQLException
	{
		checkIndex(column);
		return columnNames.get(column - 1);
	}

	/**
	 * Creates metadata with the given column names and no column types.
	 * @param names names of the columns
	 */
	public ListRowSetMetaData(List<String>names)
	{
		// Stored by reference, not copied.
		columnNames = names;
	}
	
	

	public ListRowSetMetaData(List<String>names, List<Integer> types)
	{
		// Sets the names first through the other constructor, then replaces the empty default type
		// list.
		this(names);
		columnTypes = types;
	}

	public String getSchemaName(int column) throws SQLException
	{
		
		return null;
	}

	public int isNullable(int column) throws SQLException
	{
		
		// 0 equals ResultSetMetaData.columnNoNulls.
		return 0;
	}

	public int getColumnDisplaySize(int column) throws SQLException
	{
		
		return 0;
	}

	public boolean isSearchable(int column) throws SQLException
	{
		
		return false;
	}

	public String getColumnTypeName(int column) throws SQLException
	{

		return null;
	}

}
