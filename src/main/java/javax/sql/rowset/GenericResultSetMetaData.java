/*
 * Describes a result set's columns from two parallel lists that the caller supplies: column names,
 * and java.sql.Types codes held as decimal strings. JDBC column numbers are 1-based, so each
 * lookup subtracts one to index the lists. No bounds check is made, so a column out of range
 * raises the list's IndexOutOfBoundsException rather than SQLException. Apart from names and
 * types, each property is a fixed constant, such as read-only, searchable, no nulls and a width of
 * 50.
 */
package javax.sql.rowset;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import unnamed.a;

public class GenericResultSetMetaData implements ResultSetMetaData
{
	/**
	 * getColumnCount is this list's size, so the types list should have at least as many entries.
	 */
	private List<String>columns = null;
	// java.sql.Types codes stored as strings, one per column
	private List<String>types = null;
	
	// construct internal ResultSetData structure using list of names and list of
	// simple data types
	public GenericResultSetMetaData(List<String>columnsList, List<String>typesList)
	{
		// Both lists are kept by reference, so later changes the caller makes to them show up in
		// every lookup.
		columns = columnsList;
		types = typesList;
	}
	
	public int isNullable(int column) throws SQLException
	{
		// Reported for every column, whatever data the column actually holds.
		return ResultSetMetaData.columnNoNulls;
	}

	public String getColumnTypeName(int column) throws SQLException
	{
		// A null entry is caught before parsing because Integer.parseInt throws
		// NumberFormatException on null.
		if(types.get(column - 1) == null)
			return a.a("");
		
		// A non-numeric entry throws NumberFormatException here, not SQLException; codes other
		// than the six cases fall to the default.
		switch(Integer.parseInt(types.get(column - 1))) {
		case Types.INTEGER:
			return a.a("");
		case Types.DOUBLE:
			return a.a("");
		case Types.VARCHAR:
			return a.a("");
		case Types.BOOLEAN:
			return a.a("");
			case Types.DATE:
			    return "";
		case Types.BLOB:
			return a.a("");
			default:
				return a.a("");
		}
	}

	public String getCatalogName(int column) throws SQLException
	{
		return null;
	}

	

	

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
		
		return columns.size();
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
		
		return columns.get(column - 1);
	}

	public int getScale(int column) throws SQLException {
		
		return 0;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		
		// Returns null instead of throwing, which matches isWrapperFor always answering false.
		return null;
	}

	public int getColumnType(int column) throws SQLException {
        
        // Null entries and unlisted codes both map to VARCHAR; for example "4" (Types.INTEGER)
        // returns INTEGER, while "2" (Types.NUMERIC) returns VARCHAR.
        if(types.get(column - 1) == null)
            return Types.VARCHAR;
        
        switch(Integer.parseInt(types.get(column - 1))) {
        case Types.INTEGER:
            return Types.INTEGER;
        case Types.DOUBLE:
            return Types.DOUBLE;
        case Types.VARCHAR:
            return Types.VARCHAR;
        case Types.BOOLEAN:
            return Types.BOOLEAN;
            case Types.DATE:
                return Types.DATE;
        case Types.BLOB:
            return Types.BLOB;
            default:
				return Types.VARCHAR;
        }
	}

	public int getColumnDisplaySize(int column) throws SQLException {
		
		// The same width is reported whatever the column's type.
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

	public String getColumnLabel(int column) throws SQLException {
		
		// The label is the same list entry as the column name.
		return columns.get(column - 1);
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

} // end of class
