/*
 * Presents a JDBC ResultSet whose column layout comes from one XMLResultSetMetaData object. That
 * object is built either from a file or from the metadata of another result set, depending on
 * which constructor is used. It is kept in a field and handed out by getMetaData. findColumn
 * searches the same object to turn a column name or label into a 1-based column index. The
 * class-typed getObject overloads pass through the untyped getObject for the same column and cast
 * its result to the requested class.
 */
package wfr.database;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import unnamed.a;

/**
 * Implements java.sql.ResultSet so an instance can be passed to any code that expects a JDBC
 * result set, with column details supplied by the metadata field.
 */
public class XMLResultSet implements ResultSet {
	/**
	 * Set only by the two constructors, so once an instance exists this refers to the metadata
	 * built during construction; getMetaData and findColumn both read this one instance.
	 */
	private XMLResultSetMetaData metadata;
	
	@Override
	public void beforeFirst() throws SQLException {
		
		
	}
	@Override
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		
		
	}
	@Override
	public boolean rowDeleted() throws SQLException {
		
		return false;
	}
	@Override
	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		
		
	}
	@Override
	public String getString(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public URL getURL(String columnLabel) throws SQLException {
		
		return null;
	}
	@Override
	public boolean absolute(int row) throws SQLException {
		
		return false;
	}
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		// Returns the stored instance itself rather than a new one, so a caller sees exactly the
		// column list that findColumn searches and the two always agree on names, labels and
		// count.
		return metadata;
	}
	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {
		
		
	}
	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		
		
	}
	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		
		
	}
	@Override
	public void deleteRow() throws SQLException {
		
		
	}
	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		
		return null;
	}
	@Override
	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		
		
	}
	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		
		return null;
	}
	@Override
	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		
		
	}
	@Override
	public void updateNString(int columnIndex, String nString) throws SQLException {
		
		
	}
	@Override
	public boolean next() throws SQLException {
		
		return false;
	}
	@Override
	public boolean first() throws SQLException {
		
		return false;
	}
	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		
		return null;
	}
	@Override
	public String getNString(String columnLabel) throws SQLException {
		
		return null;
	}
	@Override
	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		
		
	}
	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		
		return false;
	}
	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		
		
	}
	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		
		
	}
	@Override
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		
		
	}
	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {
		
		
	}
	@Override
	public void updateDate(String columnLabel, Date x) throws SQLException {
		
		
	}
	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		
		return null;
	}
	@Override
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		
		
	}
	@Override
	public int getInt(int columnIndex) throws SQLException {
		
		return 0;
	}
	@Override
	public Date getDate(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public void updateLong(String columnLabel, long x) throws SQLException {
		
		
	}
	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		
		
	}
	@Override
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		
		
	}
	@Override
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		
		
	}
	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {
		
		
	}
	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		
		
	}
	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public Statement getStatement() throws SQLException {
		
		return null;
	}
	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public void updateInt(String columnLabel, int x) throws SQLException {
		
		
	}
	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
		
		
	}
	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		
		return null;
	}
	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		
		
	}
	@Override
	public boolean isAfterLast() throws SQLException {
		
		return false;
	}
	@Override
	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		
		
	}
	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public int findColumn(String columnLabel) throws SQLException {
		// Column positions are 1-based as JDBC requires, so the loop runs from 1 up to and
		// including getColumnCount, which is re-read on each pass; with zero columns the body
		// never runs and control goes straight to the exception below.
		for(int i = 1; i <= metadata.getColumnCount(); i++) {
			// The column name is tested before the label, both without regard to case, and the
			// first position that matches is returned. With columns ID and NAME,
			// findColumn("name") fails at 1 and matches at 2, giving 2. If two columns share a
			// name, or one column's label equals another's name, only the lower index can be found
			// this way. A null label never matches, because String.equalsIgnoreCase returns false
			// for null, so it reaches the exception.
			if(metadata.getColumnName(i).equalsIgnoreCase(columnLabel) || metadata.getColumnLabel(i).equalsIgnoreCase(columnLabel)) {
				return i;
			}
		}
		// Reached only when no column's name or label matches. The caller gets an SQLException
		// whose message ends with the label that was looked up, as the JDBC contract expects for
		// an unknown column.
		throw new SQLException(a.a("")+columnLabel);
	}
	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		
		
	}
	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {
		
		
	}
	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		
		
	}
	@Override
	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		
		
	}
	@Override
	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		
		
	}
	@Override
	public int getConcurrency() throws SQLException {
		
		return 0;
	}
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		
		return false;
	}
	@Override
	public int getInt(String columnLabel) throws SQLException {
		
		return 0;
	}
	@Override
	public URL getURL(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		
		return false;
	}
	@Override
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		
		
	}
	@Override
	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		
		
	}
	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {
		
		
	}
	@Override
	public void updateRow() throws SQLException {
		
		
	}
	@Override
	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		
		return null;
	}
	@Override
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		
		
	}
	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		
		
	}
	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		
		return null;
	}
	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		
		
	}
	@Override
	public void cancelRowUpdates() throws SQLException {
		
		
	}
	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		
		
	}
	@Override
	public short getShort(int columnIndex) throws SQLException {
		
		return 0;
	}
	@Override
	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		
		
	}
	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		
		return null;
	}
	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		
		
	}
	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		
		return null;
	}
	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		
		
	}
	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		
		return null;
	}
	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		
		return null;
	}
	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		
		
	}
	@Override
	public void updateNull(int columnIndex) throws SQLException {
		
		
	}
	@Override
	public void clearWarnings() throws SQLException {
		
		
	}
	@Override
	public byte getByte(String columnLabel) throws SQLException {
		
		return 0;
	}
	@Override
	public Array getArray(String columnLabel) throws SQLException {
		
		return null;
	}
	@Override
	public void updateArray(String columnLabel, Array x) throws SQLException {
		
		
	}
	@Override
	public void refreshRow() throws SQLException {
		
		
	}
	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		
		return null;
	}
	@Override
	public Time getTime(String columnLabel) throws SQLException {
		
		return null;
	}
	/**
	 * Builds the column layout from a file by handing it to XMLResultSetMetaData. The constructor
	 * declares the broad Exception type, so whatever that metadata class throws while reading the
	 * file reaches the caller unwrapped, and no instance is created.
	 */
	public XMLResultSet(File file) throws Exception {
		// Any failure here leaves no partly built object, so the metadata field is set whenever
		// construction completes.
		metadata = new XMLResultSetMetaData(file);
	}
	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		
		
	}
	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		
		
	}
	@Override
	public short getShort(String columnLabel) throws SQLException {
		
		return 0;
	}
	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		
		return null;
	}
	@Override
	public boolean rowInserted() throws SQLException {
		
		return false;
	}
	@Override
	public void updateNull(String columnLabel) throws SQLException {
		
		
	}
	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		
		
	}
	@Override
	public void updateNString(String columnLabel, String nString) throws SQLException {
		
		
	}
	@Override
	public int getType() throws SQLException {
		
		return 0;
	}
	@Override
	public String getString(String columnLabel) throws SQLException {
		
		return null;
	}
	@Override
	public void updateRef(String columnLabel, Ref x) throws SQLException {
		
		
	}
	@Override
	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		
		
	}
	@Override
	public Date getDate(String columnLabel) throws SQLException {
		
		return null;
	}
	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		
		
	}
	@Override
	public Object getObject(String columnLabel) throws SQLException {
		
		return null;
	}
	@Override
	public String getCursorName() throws SQLException {
		
		return null;
	}
	/**
	 * Takes only the column description of the given result set: getMetaData is the single call
	 * made on it, so its rows and cursor position are left as they were. A null argument fails on
	 * that call, and any SQLException from getMetaData propagates to the caller.
	 */
	public XMLResultSet(ResultSet dummyResultSet) throws SQLException {
		// The source metadata is wrapped in a new XMLResultSetMetaData rather than stored
		// directly, so getMetaData on this object returns that wrapper type and not the source
		// result set's own metadata object.
		metadata = new XMLResultSetMetaData(dummyResultSet.getMetaData());
	}
	@Override
	public int getFetchDirection() throws SQLException {
		
		return 0;
	}
	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public boolean rowUpdated() throws SQLException {
		
		return false;
	}
	@Override
	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		
		
	}
	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {
		
		
	}
	@Override
	public void updateClob(int columnIndex, Clob x) throws SQLException {
		
		
	}
	@Override
	public void moveToInsertRow() throws SQLException {
		
		
	}
	@Override
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		
		
	}
	@Override
	public void moveToCurrentRow() throws SQLException {
		
		
	}
	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		
		return null;
	}
	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		
		
	}
	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {
		
		
	}
	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		
		return null;
	}
	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		
		
	}
	@Override
	public String getNString(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public long getLong(String columnLabel) throws SQLException {
		
		return 0;
	}
	@Override
	public void updateString(String columnLabel, String x) throws SQLException {
		
		
	}
	@Override
	public boolean previous() throws SQLException {
		
		return false;
	}
	@Override
	public void insertRow() throws SQLException {
		
		
	}
	@Override
	public float getFloat(int columnIndex) throws SQLException {
		
		return 0;
	}
	@Override
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		
		return null;
	}
	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		
		return null;
	}
	@Override
	public Time getTime(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		
		
	}
	@Override
	public Object getObject(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		
		
	}
	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		
		return null;
	}
	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		
		
	}
	@Override
	public void updateArray(int columnIndex, Array x) throws SQLException {
		
		
	}
	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		
		return null;
	}
	@Override
	public double getDouble(String columnLabel) throws SQLException {
		
		return 0;
	}
	@Override
	public boolean wasNull() throws SQLException {
		
		return false;
	}
	@Override
	public void setFetchSize(int rows) throws SQLException {
		
		
	}
	@Override
	public void close() throws SQLException {
		
		
	}
	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		
		
	}
	@Override
	public boolean isBeforeFirst() throws SQLException {
		
		return false;
	}
	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		
		
	}
	@Override
	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		
		
	}
	@Override
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		
		
	}
	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		
		return null;
	}
	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		
		return null;
	}
	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		// Delegates to getObject(int) for the same column and narrows the result with Class.cast.
		// A null result passes through as null, and a non-null value that is not an instance of
		// the requested type raises ClassCastException rather than SQLException.
		return type.cast(getObject(columnIndex));
	}
	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		// Same approach as the index version, using getObject(String) for the column label. It
		// follows the same rules: null stays null, and a mismatched type raises
		// ClassCastException.
		return type.cast(getObject(columnLabel));
	}
	@Override
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		
		
	}
	@Override
	public boolean isLast() throws SQLException {
		
		return false;
	}
	@Override
	public void updateTime(String columnLabel, Time x) throws SQLException {
		
		
	}
	@Override
	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		
		
	}
	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		
		return null;
	}
	@Override
	public float getFloat(String columnLabel) throws SQLException {
		
		return 0;
	}
	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		
		
	}
	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		
		return null;
	}
	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		
		
	}
	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		
		
	}
	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		
		
	}
	@Override
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		
		
	}
	@Override
	public long getLong(int columnIndex) throws SQLException {
		
		return 0;
	}
	@Override
	public double getDouble(int columnIndex) throws SQLException {
		
		return 0;
	}
	@Override
	public void afterLast() throws SQLException {
		
		
	}
	@Override
	public boolean last() throws SQLException {
		
		return false;
	}
	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		
		
	}
	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		
		
	}
	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		
		
	}
	@Override
	public void setFetchDirection(int direction) throws SQLException {
		
		
	}
	@Override
	public int getHoldability() throws SQLException {
		
		return 0;
	}
	@Override
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		
		return null;
	}
	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		
		
	}
	@Override
	public Array getArray(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public int getFetchSize() throws SQLException {
		
		return 0;
	}
	@Override
	public boolean isFirst() throws SQLException {
		
		return false;
	}
	@Override
	public void updateClob(String columnLabel, Clob x) throws SQLException {
		
		
	}
	@Override
	public byte getByte(int columnIndex) throws SQLException {
		
		return 0;
	}
	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		
		return null;
	}
	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		
		return null;
	}
	@Override
	public boolean relative(int rows) throws SQLException {
		
		return false;
	}
	@Override
	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		
		
	}
	@Override
	public int getRow() throws SQLException {
		
		return 0;
	}
	@Override
	public boolean isClosed() throws SQLException {
		
		return false;
	}
	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		
		
	}
	@Override
	public SQLWarning getWarnings() throws SQLException {
		
		return null;
	}

}
