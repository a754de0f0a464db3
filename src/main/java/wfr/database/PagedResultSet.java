/*
 * Wraps a JDBC query as a ResultSet that hands out rows one page at a time. open() runs the SQL
 * through openResultSet, next() yields at most size rows before returning false, and nextPage()
 * moves the page offset on so that next() can continue. With openCursorOnNewPage set, each page
 * re-runs the query and skips the rows of earlier pages; otherwise one cursor keeps advancing
 * across pages. Rows can be hidden through ignoreInserted, a timer can cancel a slow query, and
 * maxPages caps how many pages are served. The statement and cursor are transient, so
 * deserialization reopens the query at the saved page; most other ResultSet calls pass straight to
 * the current cursor, while a number of the update and N-type variants do nothing or return null.
 */
package wfr.database;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Reader;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.PreparedStatement;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.a;

import wfr.util.Functions;
import wfr.util.Logger;

public class PagedResultSet implements ResultSet, Serializable
{
	/**
	 * Scheduled by the Timer in openResultSet when a timeout is set. Cancelling the statement
	 * makes a still-running executeQuery fail with an exception, and a failure of the cancel
	 * itself is only logged.
	 */
	private class PagedResultSetTask extends TimerTask
	{
		public void run()
		{
			try
			{
				st.cancel();
			}
			catch (Exception e)
			{
				logger.error("", "", e);
			}
		}
	};

	/**
	 * Supplies the connection each time openResultSet prepares the statement; it is serialized
	 * with the object so that readObject can reopen the query.
	 */
	private DBConnection con;
	/**
	 * Statement behind rs. Transient, so readObject rebuilds it; it is null after close() and
	 * after a page ends while openCursorOnNewPage is set.
	 */
	private transient PreparedStatement st;
	/**
	 * Set once the underlying cursor runs out of rows or close() is called; from then on
	 * nextPage() returns false.
	 */
	private boolean end;
	/**
	 * Rows per page: next() stops after this many, and openResultSet uses it both as the fetch
	 * size and to skip earlier pages. A value of -1 turns both uses off.
	 */
	private int size;
	private static final long serialVersionUID = 1L;
	private String SQL;
	/**
	 * Rows returned so far in the current page; reset to 0 by nextPage() and openResultSet.
	 */
	private int inc;
	private transient ResultSet rs;
	private static Logger logger = Logger.getLogger(PagedResultSet.class);
	/**
	 * Column label to value map taken from ignoreInserted; next() reads past rows that match it.
	 */
	private Map<String, Object> inserted;
	/**
	 * When true, each page runs the query on its own cursor, which is closed as soon as that page
	 * ends; when false, one cursor serves every page. The field is public, so it can also be set
	 * directly.
	 */
	public boolean openCursorOnNewPage = false;
	/**
	 * Zero-based number of the current page; advanced by nextPage() and used by readObject to
	 * reopen at the same page.
	 */
	private int offset;
	/**
	 * Upper bound on the number of pages served; 0 or a negative value means no limit.
	 */
	public int maxPages = 0;
	/**
	 * Passed to setMaxRows unless it is -1.
	 */
	private int maxrows;
	/**
	 * Milliseconds before the running query is cancelled; 0 or less schedules no timer.
	 */
	private int timeout;
	/**
	 * Bind values handed to Functions.setParams; null is replaced by an empty list before use.
	 */
	private List<?> params;

	/**
	 * Changes only the driver hint on the current cursor. The page size kept in size, and the row
	 * skipping based on it, stay as they are.
	 */
	public void setFetchSize(int rows) throws SQLException
	{
		rs.setFetchSize(rows);
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException
	{
	}

	/**
	 * Moves to the following page. Example with maxPages 3: offsets 0, 1 and 2 are served, while
	 * the call that would move to offset 3 finds 4 > 3, closes everything and throws. Without
	 * openCursorOnNewPage only inc is reset, so next() continues on the same cursor where the
	 * previous page stopped.
	 */
	public boolean nextPage() throws SQLException
	{
		if (end)
			return false;
		inc = 0;
		offset++;
		if (maxPages > 0 && (offset + 1) > maxPages)
		{
			close();
			throw new SQLException(a.a("") + maxPages + a.a(""));

		}
		// next() released the previous cursor when the page ended, so the query is re-run here and
		// positioned past the earlier pages.
		if (openCursorOnNewPage)
			openResultSet(offset);
		return true;
	}

	/**
	 * Reports warnings of the current cursor only; with openCursorOnNewPage each page brings a
	 * fresh cursor and its own warnings.
	 */
	public SQLWarning getWarnings() throws SQLException
	{
		return rs.getWarnings();
	}

	public void beforeFirst() throws SQLException
	{
		rs.beforeFirst();
	}

	public double getDouble(String columnLabel) throws SQLException
	{
		return rs.getDouble(columnLabel);
	}

	public boolean first() throws SQLException
	{
		return rs.first();
	}

	public Blob getBlob(String columnLabel) throws SQLException
	{
		return rs.getBlob(columnLabel);
	}

	/**
	 * Passed to the cursor. A cursor from openResultSet is forward-only, and under JDBC rules
	 * drivers reject backward or absolute moves on it with SQLException.
	 */
	public boolean previous() throws SQLException
	{
		return rs.previous();
	}

	public boolean rowInserted() throws SQLException
	{
		return rs.rowInserted();
	}

	public int getInt(String columnLabel) throws SQLException
	{
		return rs.getInt(columnLabel);
	}

	public boolean isAfterLast() throws SQLException
	{
		return rs.isAfterLast();
	}

	public void updateDouble(String columnLabel, double x) throws SQLException
	{
		rs.updateDouble(columnLabel, x);
	}

	public int getInt(int columnIndex) throws SQLException
	{
		return rs.getInt(columnIndex);
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
	{
		rs.updateBigDecimal(columnIndex, x);
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException
	{
		return rs.getBigDecimal(columnIndex);
	}

	public void updateInt(String columnLabel, int x) throws SQLException
	{
		rs.updateInt(columnLabel, x);
	}

	public void updateArray(String columnLabel, Array x) throws SQLException
	{
		rs.updateArray(columnLabel, x);
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
	{
		return rs.getBigDecimal(columnIndex, scale);
	}

	public Array getArray(String columnLabel) throws SQLException
	{
		return rs.getArray(columnLabel);
	}

	public void updateDate(int columnIndex, Date x) throws SQLException
	{
		rs.updateDate(columnIndex, x);
	}

	public void updateNClob(String columnLabel, NClob nClob) throws SQLException
	{
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException
	{
	}

	public boolean rowDeleted() throws SQLException
	{
		return rs.rowDeleted();
	}

	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException
	{
		rs.updateBinaryStream(columnLabel, x, length);
	}

	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException
	{
	}

	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException
	{
		return rs.getObject(columnIndex, map);
	}

	public void updateLong(String columnLabel, long x) throws SQLException
	{
		rs.updateLong(columnLabel, x);
	}

	/**
	 * Stores the query without running it. open() must be called before column values are read,
	 * because rs stays null until then. Defaults are no bind parameters, no timeout, and a page
	 * size and row limit of Integer.MAX_VALUE.
	 */
	public PagedResultSet(String SQL, DBConnection con) throws Exception
	{
		end = false;
		offset = 0;
		size = Integer.MAX_VALUE;
		this.con = con;
		this.SQL = SQL;
		params = Collections.EMPTY_LIST;
		timeout = -1;
		maxrows = Integer.MAX_VALUE;
	}

	public boolean last() throws SQLException
	{
		return rs.last();
	}

	public boolean isBeforeFirst() throws SQLException
	{
		return rs.isBeforeFirst();
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException
	{
		rs.updateObject(columnLabel, x, scaleOrLength);
	}

	public String getString(int columnIndex) throws SQLException
	{
		return rs.getString(columnIndex);
	}

	public void moveToInsertRow() throws SQLException
	{
		rs.moveToInsertRow();
	}

	/**
	 * Cursors from openResultSet are CONCUR_READ_ONLY, so under JDBC rules the driver rejects
	 * forwarded update calls. They can succeed only on an updatable set passed to open(ResultSet).
	 */
	public void updateRow() throws SQLException
	{
		rs.updateRow();
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException
	{
	}

	public String getString(String columnLabel) throws SQLException
	{
		return rs.getString(columnLabel);
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException
	{
		rs.updateBoolean(columnIndex, x);
	}

	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException
	{
	}

	/**
	 * Returns null without reading the column; the N-string, N-clob, SQLXML and RowId getters in
	 * this class behave the same way.
	 */
	public String getNString(int columnIndex) throws SQLException
	{
		return null;
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException
	{
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
	{
		rs.updateCharacterStream(columnIndex, x, length);
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException
	{
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException
	{
		rs.updateClob(columnLabel, x);
	}

	public NClob getNClob(int columnIndex) throws SQLException
	{
		return null;
	}

	public short getShort(int columnIndex) throws SQLException
	{
		return rs.getShort(columnIndex);
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
	{
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		return rs.getTimestamp(columnIndex);
	}

	/**
	 * Prepares and runs SQL as a forward-only, read-only query, then positions the cursor at the
	 * start of the given page. Example: page 2 with size 50 reads past 100 rows, so the next call
	 * to next() reads row 101. If rows run out while skipping, the cursor is left past the end,
	 * and the first next() returns false and sets end.
	 */
	private void openResultSet(int page) throws SQLException
	{
		try
		{
			if (params == null)
				params = Collections.EMPTY_LIST;
			st = con.getConnection().prepareStatement(SQL, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			if (size != -1)
				st.setFetchSize(size);
			if (maxrows != -1)
				st.setMaxRows(maxrows);
			Functions.setParams(st, params);
			// The timer cancels st if executeQuery has not returned within timeout milliseconds.
			// It is cancelled right after the query returns, so a statement that has finished is
			// not cancelled later.
			Timer timer = null;
			if (timeout > 0)
			{
				timer = new Timer();
				TimerTask task = new PagedResultSetTask();
				timer.schedule(task, timeout);
			}
			rs = st.executeQuery();
			if (timeout > 0)
				timer.cancel();
			// With size -1 nothing is skipped, so a cursor reopened here starts at the first row.
			if (size != -1)
			{
				// skip the rows of the preceding pages
				int skipped = 0;
				for (int i = 0, pageNum = page; i < (pageNum * size) && rs.next(); i++)
					skipped++;
			}
			// The page starts empty, and next() counts its rows from here.
			inc = 0;
		}
		catch (Exception e)
		{
			// On any failure the half-built statement is closed and cleared. An SQLException is
			// rethrown as is, and other exceptions are wrapped in one.
			if (st != null)
				st.close();
			st = null;
			if (e instanceof SQLException)
				throw ((SQLException) e);
			throw new SQLException(e);
		}
	}

	public void insertRow() throws SQLException
	{
		rs.insertRow();
	}

	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException
	{
		rs.updateAsciiStream(columnLabel, x, length);
	}

	/**
	 * Adopts a result set opened elsewhere. st, inc and offset are left untouched, so the
	 * page-size limit and row hiding in next() apply to it as they stand.
	 */
	public void open(ResultSet resultSet) throws SQLException
	{
		rs = resultSet;
	}

	public void updateNClob(int columnIndex, Reader reader) throws SQLException
	{
	}

	public void updateDate(String columnLabel, Date x) throws SQLException
	{
		rs.updateDate(columnLabel, x);
	}

	public void refreshRow() throws SQLException
	{
		rs.refreshRow();
	}

	public void updateLong(int columnIndex, long x) throws SQLException
	{
		rs.updateLong(columnIndex, x);
	}

	public ResultSetMetaData getMetaData() throws SQLException
	{
		return rs.getMetaData();
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException
	{
		rs.updateBlob(columnIndex, x);
	}

	/**
	 * Runs the query for the first page; call it once after construction and before next().
	 */
	public void open() throws SQLException
	{
		this.openResultSet(0);
	}

	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException
	{
		rs.updateCharacterStream(columnLabel, reader, length);
	}

	public void updateInt(int columnIndex, int x) throws SQLException
	{
		rs.updateInt(columnIndex, x);
	}

	/**
	 * Restores the non-transient fields, then rebuilds st and rs by re-running the query at the
	 * saved page. Because openResultSet resets inc, the restored object resumes from the first row
	 * of that page, not from the row it had reached.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, Exception
	{
		in.defaultReadObject();
		this.openResultSet(offset);
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException
	{
		return rs.getTimestamp(columnLabel);
	}

	public boolean isLast() throws SQLException
	{
		return rs.isLast();
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException
	{
		return null;
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
	{
		rs.updateTimestamp(columnIndex, x);
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException
	{
		return rs.getCharacterStream(columnIndex);
	}

	public boolean isOpenCursorOnNewPage()
	{
		return openCursorOnNewPage;
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException
	{
		return rs.getObject(columnLabel, map);
	}

	public void updateClob(String columnLabel, Reader reader) throws SQLException
	{
	}

	public void setOpenCursorOnNewPage(boolean openCursorOnNewPage)
	{
		this.openCursorOnNewPage = openCursorOnNewPage;
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException
	{
		return rs.getDate(columnLabel, cal);
	}

	public Date getDate(int columnIndex) throws SQLException
	{
		return rs.getDate(columnIndex);
	}

	/**
	 * Reports no wrapped interface, and unwrap likewise returns null rather than exposing rs.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return false;
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
	{
		return rs.getTimestamp(columnIndex, cal);
	}

	public void updateFloat(String columnLabel, float x) throws SQLException
	{
		rs.updateFloat(columnLabel, x);
	}

	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException
	{
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException
	{
		rs.updateRef(columnLabel, x);
	}

	public int findColumn(String columnLabel) throws SQLException
	{
		return rs.findColumn(columnLabel);
	}

	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
	{
		return rs.getBigDecimal(columnLabel, scale);
	}

	public short getShort(String columnLabel) throws SQLException
	{
		return rs.getShort(columnLabel);
	}

	public void deleteRow() throws SQLException
	{
		rs.deleteRow();
	}

	public InputStream getBinaryStream(String columnLabel) throws SQLException
	{
		return rs.getBinaryStream(columnLabel);
	}

	public boolean isFirst() throws SQLException
	{
		return rs.isFirst();
	}

	/**
	 * Releases the statement and cursor through DBConnection.close and marks the set as ended, so
	 * later nextPage() calls return false. Delegated getters called afterwards find rs null.
	 */
	public void close() throws SQLException
	{
		end = true;
		DBConnection.close(st);
		DBConnection.close(rs);
		st = null;
		rs = null;
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException
	{
	}

	public boolean isClosed() throws SQLException
	{
		return false;
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
	{
		rs.updateObject(columnIndex, x, scaleOrLength);
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException
	{
	}

	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException
	{
	}

	public String getCursorName() throws SQLException
	{
		return rs.getCursorName();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		return null;
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException
	{
		return rs.getAsciiStream(columnLabel);
	}

	public boolean relative(int rows) throws SQLException
	{
		return rs.relative(rows);
	}

	public byte getByte(String columnLabel) throws SQLException
	{
		return rs.getByte(columnLabel);
	}

	public Array getArray(int columnIndex) throws SQLException
	{
		return rs.getArray(columnIndex);
	}

	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException
	{
		rs.updateBigDecimal(columnLabel, x);
	}

	public void updateShort(int columnIndex, short x) throws SQLException
	{
		rs.updateShort(columnIndex, x);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
	{
	}

	public void updateShort(String columnLabel, short x) throws SQLException
	{
		rs.updateShort(columnLabel, x);
	}

	public Time getTime(int columnIndex) throws SQLException
	{
		return rs.getTime(columnIndex);
	}

	public InputStream getUnicodeStream(String columnLabel) throws SQLException
	{
		return rs.getUnicodeStream(columnLabel);
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException
	{
		return rs.getBigDecimal(columnLabel);
	}

	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException
	{
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException
	{
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException
	{
		return null;
	}

	/**
	 * Row number as the cursor counts it, so on a reopened page it also counts the rows skipped
	 * for earlier pages.
	 */
	public int getRow() throws SQLException
	{
		return rs.getRow();
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException
	{
		return rs.getBinaryStream(columnIndex);
	}

	public URL getURL(int columnIndex) throws SQLException
	{
		return rs.getURL(columnIndex);
	}

	public int getHoldability() throws SQLException
	{
		return 0;
	}

	public NClob getNClob(String columnLabel) throws SQLException
	{
		return null;
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		rs.updateBinaryStream(columnIndex, x, length);
	}

	public URL getURL(String columnLabel) throws SQLException
	{
		return rs.getURL(columnLabel);
	}

	public void updateNull(int columnIndex) throws SQLException
	{
		rs.updateNull(columnIndex);
	}

	public void afterLast() throws SQLException
	{
		rs.afterLast();
	}

	public Date getDate(String columnLabel) throws SQLException
	{
		return rs.getDate(columnLabel);
	}

	public void updateObject(int columnIndex, Object x) throws SQLException
	{
		rs.updateObject(columnIndex, x);
	}

	public boolean getBoolean(int columnIndex) throws SQLException
	{
		return rs.getBoolean(columnIndex);
	}

	public boolean rowUpdated() throws SQLException
	{
		return rs.rowUpdated();
	}

	public void moveToCurrentRow() throws SQLException
	{
		rs.moveToCurrentRow();
	}

	public void updateNString(int columnIndex, String nString) throws SQLException
	{
	}

	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException
	{
	}

	public boolean absolute(int row) throws SQLException
	{
		return rs.absolute(row);
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
	{
	}

	/**
	 * Returns false without reading once inc reaches size; that marks the end of the page, not of
	 * the data, because end is set only when the cursor itself runs out. Rows rejected by canShow
	 * are read past and not counted. Example with size 2: the third call returns false, and after
	 * nextPage() two more calls can succeed.
	 */
	public boolean next() throws SQLException
	{
		// Covers both a set that was never opened and one whose page cursor was released below.
		if (rs == null)
			return false;
		boolean ok = false;
		if (inc >= size)
			ok = false;
		else
		{
			ok = rs.next();
			while (ok && !canShow())
				ok = rs.next();
			if (ok)
				inc++;
			else
				end = true;
		}
		// With openCursorOnNewPage each page owns its cursor, so it is released as soon as the
		// page or the data ends, and nextPage() reopens it.
		if (!ok && openCursorOnNewPage)
		{
			DBConnection.close(st);
			DBConnection.close(rs);
			rs = null;
			st = null;
		}
		return ok;
	}

	public Object getObject(String columnLabel) throws SQLException
	{
		return rs.getObject(columnLabel);
	}

	public void updateNull(String columnLabel) throws SQLException
	{
		rs.updateNull(columnLabel);
	}

	public void updateClob(int columnIndex, Reader x) throws SQLException
	{
	}

	public Object getObject(int columnIndex) throws SQLException
	{
		return rs.getObject(columnIndex);
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
	{
		return rs.getObject(columnIndex, type);
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
	{
		return rs.getObject(columnLabel, type);
	}

	public int getType() throws SQLException
	{
		return rs.getType();
	}

	public void updateString(int columnIndex, String x) throws SQLException
	{
		rs.updateString(columnIndex, x);
	}

	public String getNString(String columnLabel) throws SQLException
	{
		return null;
	}

	public int getFetchDirection() throws SQLException
	{
		return rs.getFetchDirection();
	}

	public void updateDouble(int columnIndex, double x) throws SQLException
	{
		rs.updateDouble(columnIndex, x);
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException
	{
		rs.updateBytes(columnLabel, x);
	}

	public boolean wasNull() throws SQLException
	{
		return rs.wasNull();
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException
	{
		return rs.getAsciiStream(columnIndex);
	}

	public void updateTime(String columnLabel, Time x) throws SQLException
	{
		rs.updateTime(columnLabel, x);
	}

	public RowId getRowId(String columnLabel) throws SQLException
	{
		return null;
	}

	public Clob getClob(String columnLabel) throws SQLException
	{
		return rs.getClob(columnLabel);
	}

	/**
	 * Returns the statement of the current cursor; with openCursorOnNewPage this is a different
	 * statement on each page.
	 */
	public Statement getStatement() throws SQLException
	{
		return rs.getStatement();
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException
	{
		rs.updateRef(columnIndex, x);
	}

	public double getDouble(int columnIndex) throws SQLException
	{
		return rs.getDouble(columnIndex);
	}

	public void updateTime(int columnIndex, Time x) throws SQLException
	{
		rs.updateTime(columnIndex, x);
	}

	public void updateByte(int columnIndex, byte x) throws SQLException
	{
		rs.updateByte(columnIndex, x);
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException
	{
		return rs.getTimestamp(columnLabel, cal);
	}

	public float getFloat(int columnIndex) throws SQLException
	{
		return rs.getFloat(columnIndex);
	}

	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException
	{
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException
	{
	}

	/**
	 * Reports the cursor's current hint, which openResultSet set from size unless size is -1.
	 */
	public int getFetchSize() throws SQLException
	{
		return rs.getFetchSize();
	}

	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException
	{
	}

	public void updateNClob(String columnLabel, Reader reader) throws SQLException
	{
	}

	public long getLong(int columnIndex) throws SQLException
	{
		return rs.getLong(columnIndex);
	}

	public int getMaxPages()
	{
		return maxPages;
	}

	public void updateFloat(int columnIndex, float x) throws SQLException
	{
		rs.updateFloat(columnIndex, x);
	}

	/**
	 * Stores the query and its limits without running it. A size of -1 turns off both the fetch
	 * size and page skipping, a maxrows of -1 skips setMaxRows, a timeout of 0 or less disables
	 * cancelling, and a null params list is replaced when the query runs.
	 */
	public PagedResultSet(String SQL, List<?> params, DBConnection con, int size, int timeout, int maxrows)
			throws Exception
	{
		end = false;
		offset = 0;
		this.size = size;
		this.con = con;
		this.SQL = SQL;
		this.params = params;
		this.timeout = timeout;
		this.maxrows = maxrows;
	}

	public float getFloat(String columnLabel) throws SQLException
	{
		return rs.getFloat(columnLabel);
	}

	public void updateNClob(int columnIndex, NClob nClob) throws SQLException
	{
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException
	{
		rs.updateBlob(columnLabel, x);
	}

	public void updateNString(String columnLabel, String nString) throws SQLException
	{
	}

	public void updateObject(String columnLabel, Object x) throws SQLException
	{
		rs.updateObject(columnLabel, x);
	}

	public boolean getBoolean(String columnLabel) throws SQLException
	{
		return rs.getBoolean(columnLabel);
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException
	{
		rs.updateClob(columnIndex, x);
	}

	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException
	{
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException
	{
		rs.updateTimestamp(columnLabel, x);
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException
	{
		return rs.getUnicodeStream(columnIndex);
	}

	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException
	{
	}

	public long getLong(String columnLabel) throws SQLException
	{
		return rs.getLong(columnLabel);
	}

	public void setFetchDirection(int direction) throws SQLException
	{
		rs.setFetchDirection(direction);
	}

	public void clearWarnings() throws SQLException
	{
		rs.clearWarnings();
	}

	// a row is hidden when every ignored column equals the inserted value
	private boolean canShow() throws SQLException
	{
		// Every row is shown when no map was given. Otherwise each key is read as a string column
		// and compared with its stored value by Functions.objectEquals, and the first difference
		// shows the row. A row whose listed columns all match is hidden, and so is every row when
		// the map is empty, because the loop never runs.
		if (inserted != null)
		{
			boolean show = false;
			// Each key is cast to String and used as a column label for rs.getString.
			Object[] keys = inserted.keySet().toArray();
			for (int i = 0; i < keys.length; i++)
				if (!Functions.objectEquals(rs.getString((String) keys[i]), inserted.get(keys[i])))
				{
					show = true;
					break;
				}
			return show;
		}
		return true;
	}

	public RowId getRowId(int columnIndex) throws SQLException
	{
		return null;
	}

	public int getConcurrency() throws SQLException
	{
		return rs.getConcurrency();
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException
	{
		rs.updateBytes(columnIndex, x);
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException
	{
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		rs.updateAsciiStream(columnIndex, x, length);
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException
	{
		return null;
	}

	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException
	{
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException
	{
	}

	public Ref getRef(int columnIndex) throws SQLException
	{
		return rs.getRef(columnIndex);
	}

	/**
	 * Only the first map given is kept, and later calls leave it in place. The reference is stored
	 * as passed, so later changes to that map change which rows next() hides.
	 */
	public void ignoreInserted(Map<String, Object> stack)
	{
		if (inserted == null)
			inserted = stack;

	}

	/**
	 * Takes effect at the next nextPage() call; 0 or a negative value removes the limit.
	 */
	public void setMaxPages(int maxPages)
	{
		this.maxPages = maxPages;
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
	{
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException
	{
		return rs.getTime(columnLabel, cal);
	}

	public Blob getBlob(int columnIndex) throws SQLException
	{
		return rs.getBlob(columnIndex);
	}

	public void updateArray(int columnIndex, Array x) throws SQLException
	{
		rs.updateArray(columnIndex, x);
	}

	public byte getByte(int columnIndex) throws SQLException
	{
		return rs.getByte(columnIndex);
	}

	public byte[] getBytes(String columnLabel) throws SQLException
	{
		return rs.getBytes(columnLabel);
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException
	{
		return null;
	}

	public void updateByte(String columnLabel, byte x) throws SQLException
	{
		rs.updateByte(columnLabel, x);
	}

	public Clob getClob(int columnIndex) throws SQLException
	{
		return rs.getClob(columnIndex);
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException
	{
		return rs.getDate(columnIndex, cal);
	}

	public Reader getCharacterStream(String columnLabel) throws SQLException
	{
		return rs.getCharacterStream(columnLabel);
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException
	{
		rs.updateBoolean(columnLabel, x);
	}

	public byte[] getBytes(int columnIndex) throws SQLException
	{
		return rs.getBytes(columnIndex);
	}

	public void updateString(String columnLabel, String x) throws SQLException
	{
		rs.updateString(columnLabel, x);
	}

	/**
	 * Passed to the cursor; like the other update calls, it applies only to an updatable set
	 * adopted through open(ResultSet).
	 */
	public void cancelRowUpdates() throws SQLException
	{
		rs.cancelRowUpdates();
	}

	public Time getTime(String columnLabel) throws SQLException
	{
		return rs.getTime(columnLabel);
	}

	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException
	{
	}

	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException
	{
	}

	public Ref getRef(String columnLabel) throws SQLException
	{
		return rs.getRef(columnLabel);
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException
	{
		return rs.getTime(columnIndex, cal);
	}
}
