/*
 * Plain holder for one column's metadata, whose public fields mirror the per-column answers of
 * ResultSetMetaData; XMLResultSetMetaData fills it and reads it back.
 */
package wfr.database;

public class XMLResultSetMetaDataItem {

	public boolean isCaseSensitive;
	public String columnTypeName;
	public String columnLabel;
	public boolean isDefinitelyWritable;
	public boolean isReadOnly;
	public int precision;
	public int columnType;
	public boolean isSearchable;
	public String tableName;
	public String schemaName;
	public String catalogName;
	public boolean isAutoIncrement;
	public boolean isCurrency;
	public int scale;
	public int columnDisplaySize;
	public boolean isSigned;
	public String columnName;
	public String columnClassName;
	public boolean isWritable;
	/**
	 * Holds a JDBC nullability code, not a boolean.
	 */
	public int isNullable;

}
