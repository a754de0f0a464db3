/*
 * Presents a query result as a JDBC ResultSet that is read page by page. A PagedResultSet supplies
 * the pages, each page is copied into a CachedRowSetImpl2 and kept in the cache list, and rs
 * points at the page under the cursor, with page as its index. Navigation moves across cached
 * pages and asks the source for a new page only when the cursor runs past the last cached one.
 * Reads and most writes go to the current page; typed updates first record a column's prior value
 * in old, and each successful move copies the row into savepoint for cancelRowUpdates. One of the
 * open methods must run after construction and before any navigation, since they create cache,
 * old, src and savepoint.
 */
package wfr.database;

import com.sun.rowset.CachedRowSetImpl2;

import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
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
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.rowset.serial.SerialBlob;

import unnamed.a;

import wfr.com.WFRMetaData;
import wfr.util.Logger;

public class WFRResultSet implements ResultSet, Serializable{

	/**
	 * Connection handed to every PagedResultSet; its isPooled answer decides in the constructor
	 * whether each new page opens its own cursor.
	 */
	protected DBConnection con;
	
	/**
	 * Determina si al cambiar de paginacion debe abrir nuevo cursor o lo lee desde la página actual
	 */
	public boolean openCursorOnNewPage = false; 
	
	/**
	 * Used only by close, to log a failure of the source's close without throwing it.
	 */
	private static Logger logger = Logger.getLogger(WFRResultSet.class);
	
	/**
	 * SQL is the statement given to PagedResultSet and matched by getPrimaryKeysSQL; originalSQL
	 * keeps the value the constructor received.
	 */
	protected String SQL,originalSQL;
	
	/**
	 * Page supplier: created by the open methods, asked for more rows by next, closed by close,
	 * and handed rows by ignoreInserted.
	 */
	protected PagedResultSet src;
	
	private static final long serialVersionUID = -8421101952607299374L;

	/**
	 * Key columns whose real field names getPrimaryKeysSQL joins into a statement.
	 */
	protected List<WFRMetaData> primaryKeys;
	
	/**
	 * Page currently under the cursor, normally one element of cache; every getter and most
	 * updaters delegate to it.
	 */
	protected CachedRowSetImpl2 rs;
	
	/**
	 * One slot per column, zero-based, so column i+1 lives in slot i; storeRow fills it,
	 * restoreRow writes it back and checkChanged compares against it. Sized in the open methods
	 * from the column count.
	 */
	protected Object[] savepoint;
	
	/**
	 * Pages fetched so far, in fetch order, so a page's index equals its page number; next appends
	 * to it and deleteRow may remove one.
	 */
	protected List<CachedRowSetImpl2> cache;
	
	/**
	 * Passed to the source only by open(), so it must be set before open() to take effect;
	 * open(ResultSet) uses Integer.MAX_VALUE instead.
	 */
	public int maxPages = 0;
	
	/**
	 * Determina si el conjunto esta en modo de insercion o no.
	 */
	protected boolean ins = false;
	
	/**
	 * Determina si el conjunto esta en modo de insercion o actualizacion.
	 */
	protected boolean insert;
	
	/**
	 * maxrows, timeout and size go to PagedResultSet in open(); page is the index in cache of rs
	 * and must be kept in step with it.
	 */
	protected int maxrows,timeout,size,page;
	
	/**
	 * Column name to the value it held before its first change on the current row; keys compare
	 * without case. Every move, updateRow, cancel, delete and insert-mode switch clears it.
	 */
	protected Map<String,Object> old;

	/**
	 * Result of getRow() when insert mode was entered; -1 until moveToInsertRow is first called.
	 */
	protected int lastBeforeInsert = -1;
	
	/**
	 * Retorna un string en representación del objeto
	 * @param key llave que indica el objeto a observar
	 * @return string con la representación del objeto
	 */
	public String getOldString(String key){
		// Delegates to the two-argument form; the format only matters when the stored old value is
		// a java.sql.Date.
		return getOldString(key, a.a(""));
	}

	/**
	 * Abre el conjunto de resultados a partir de otro conjunto de resultados externo.
	 * @param src conjunto de resultados externo
	 */
	@SuppressWarnings("deprecation")
	public void open(ResultSet src) throws Exception{
		// prepara al recordset externo
		try{src.beforeFirst();}catch(Exception e){}
		cache = new ArrayList<CachedRowSetImpl2>();
		old = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
		// The external set is wrapped as the page source. With no page limit and no new cursor per
		// page, paging keeps reading the one external set instead of reopening a query.
		this.src = new PagedResultSet(SQL, con);
		this.src.open(src);
		this.src.setMaxPages(Integer.MAX_VALUE);
		this.src.setOpenCursorOnNewPage(false);
		rs = new CachedRowSetImpl2();
		// Copies the first page out of the source; it becomes page 0.
		rs.populate(this.src);
		cache.add(rs);
		end = false;
		// Must follow populate, because the column count comes from the page's metadata.
		savepoint = new Object[rs.getMetaData().getColumnCount()];
		beforeFirst();
	}
	
	/**
	 * Abre el recordset ejecutando la consulta paginada
	 */
	public void open() throws Exception {
		cache = new ArrayList<CachedRowSetImpl2>();
		old = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
		// Uses params, size, timeout and maxrows from the constructor and the current maxPages and
		// openCursorOnNewPage; changes to those after this call do not reach the source, except
		// openCursorOnNewPage, whose setter forwards it.
		src = new PagedResultSet(SQL, this.params, this.con, size, timeout ,maxrows);
		src.setMaxPages(maxPages);
		src.setOpenCursorOnNewPage(openCursorOnNewPage);
		src.open();
		rs = new CachedRowSetImpl2();
		// The first page becomes page 0; unlike open(ResultSet), no beforeFirst call follows.
		rs.populate(src);
		cache.add(rs);
		end = false;
		savepoint = new Object[rs.getMetaData().getColumnCount()];
	}
	
	/**
	 * Only stores its arguments; the query runs when open() is called. The keys list is kept for
	 * getPrimaryKeysSQL.
	 */
	public WFRResultSet(String SQL, List<Object> params, DBConnection con, int size, int timeout, int maxrows, List<WFRMetaData> keys) throws Exception{
		insert = false;
		this.page = 0;
		this.primaryKeys = keys;
		this.params = params;
		this.size = size;
		this.SQL = SQL;
		this.originalSQL = SQL;
		this.con = con;
		this.timeout = timeout;
		this.maxrows = maxrows;
		if(con.isPooled()){
			// src is still null here, so only the field changes; a later call to the setter before
			// open() can still override it.
			this.setOpenCursorOnNewPage(true);
		}
	}
	
	/**
	 * @return the openCursorOnNewPage
	 */
	public boolean isOpenCursorOnNewPage() {
		return openCursorOnNewPage;
	}

	/**
	 * @param openCursorOnNewPage the openCursorOnNewPage to set
	 */
	public void setOpenCursorOnNewPage(boolean openCursorOnNewPage) {
		this.openCursorOnNewPage = openCursorOnNewPage;
		// Forwards the flag only once a source exists, so the setting applies to the next page
		// fetch too.
		if(src != null)
			src.setOpenCursorOnNewPage(openCursorOnNewPage);
	}
	
	
	/**
	 * True once any column of the current row was changed through a typed update since the last
	 * move, updateRow or cancel.
	 */
	public boolean changed(){
		return !old.isEmpty();
	}
	
	/**
	 * A missing key or a null value gives "". Only java.sql.Date values go through the format, so
	 * a Timestamp, which is not a java.sql.Date, falls to toString. Lookups ignore case because
	 * old is built with CASE_INSENSITIVE_ORDER.
	 */
	public String getOldString(String key, String format){
		if(old.get(key) == null)
			return "";
		if(old.get(key) instanceof Date){
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			java.util.Date d = new java.util.Date(((Date)old.get(key)).getTime());
			return sdf.format(d);
		}
		return old.get(key).toString();
	}
	
	public Object getOldObject(String key){
		return old.get(key);
	}

	protected List<Object> params;

	protected boolean end;
	
	public List<Object> getParams(){
		return params;
	}
	
	/**
	 * Retorna true si el campo fue cambiado en la ultima operación y false si no lo fue.
	 * @param key nombre del campo a probar
	 * @return Si el cambio fue realizado o no
	 */
	public boolean changed(String key){
		// Same test as hasOldValue: the key is present only after a typed update that actually
		// changed the value.
		return old.containsKey(key);
	}

	public boolean hasOldValue(String key){
		return old.containsKey(key);
	}
	
	public int page(){
		return page;
	}

	/**
	 * Switches only to a page already in cache and never fetches; the cursor inside the target
	 * page is left where it was, so callers position it afterwards.
	 */
	private boolean goToPage(int page){
		if(page <= cache.size() -1){
			rs = cache.get(page);
			this.page = page;
			return true;
		}
		return false;
	}
	
	/**
	 * Avanza a la siguiente fila, cargando la siguiente página si es necesario.
	 */
	public boolean next() throws SQLException{
		// Public form: the new row is also snapshotted into savepoint.
		return next(true);
	}
	
	/**
	 * With registerEnd false the row is not snapshotted, which absolute and last use while
	 * scanning. When the current page is exhausted, there are two cases: on the last cached page a
	 * new page is requested from the source, and if the source has none, end is set, which isLast
	 * and isAfterLast require; on an earlier page the cursor enters the next cached page from its
	 * start. Example: pages of 10 rows, cursor on row 10 of page 0 with two pages cached: page 1
	 * is entered and row 11 overall is returned.
	 */
	private boolean next(boolean registerEnd) throws SQLException{
		old.clear();
		boolean rst = false;
		try{
			// An empty page is not asked to move, and any exception is treated as having no
			// further row.
			if(rs.size() != 0)
				rst = rs.next();
		}catch(Exception e){
		}
		if(!rst){
			if(page() == cache.size() -1){
				if(src.nextPage()){
					CachedRowSetImpl2 rs = new CachedRowSetImpl2();
					rs.populate(src);
					// An empty page from the source is closed and discarded rather than cached, so
					// cache holds no empty page fetched here.
					if(rs.size() != 0){
						cache.add(rs);
						this.rs = rs;
						rst = this.rs.next();
						// page is raised only after the new page is appended, keeping page equal
						// to the index of rs.
						page++;
					}else{
						rs.close();
						rst = false;
					}
				}else{
					// Set only here and in the open methods; once true it stays true for this
					// open.
					end = true;
				}
			}else{
				if(goToPage(page +1)){
					if(this.rs.size() != 0){
						this.rs.beforeFirst();
						rst = this.rs.next();
					}else{
						rst = next();
					}
				}
				else
					rst = false;
			}
		}
		// Snapshot of the row just reached, so cancelRowUpdates and checkChanged see its current
		// values.
		if(rst && registerEnd)
			storeRow();
		return rst;
	}


	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}


	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}


	/**
	 * Borra la fila actual.
	 */
	public void deleteRow() throws SQLException {
		// Two cases. If the current page holds a single row and other pages exist, that whole page
		// is dropped from cache and the cursor moves to the first row of the next page (when it
		// was page 0) or to the last row of the previous page. Otherwise the row is deleted inside
		// the page and the cursor steps back, with the fix-ups below. Either way the row reached
		// is snapshotted and insert mode ends.
		old.clear();
		// Example: pages of 10 and 1 rows with the cursor on the lone row of page 1: page 1 is
		// removed and the cursor lands on row 10 of page 0.
		if(rs.size() == 1 && cache.size() > 1){
			ResultSet r = rs;
			if(cache.get(0).equals(rs)){
				rs = cache.get(1);
				rs.first();
			}else{
				rs = cache.get(page() -1);
				rs.last();
			}
			cache.remove(r);
			r.close();
		}else{
			rs.deleteRow();
			// After the delete, stepping back may leave the cursor outside the page: after the end
			// it steps back once more; before the start it moves to the first row, or to the last
			// row of the previous page when one exists.
			rs.previous();
			try{
				if(rs.isAfterLast()){
					rs.previous();
				}else if(rs.isBeforeFirst()){
					rs.next();
					if(page > 0){
						rs = cache.get(page() -1);
						rs.last();
					}
				}
			}catch(Exception e){
			}
		}
		// Keeps page in step when the cursor moved to the previous page. When page 0 was removed,
		// the former page 1 shifts to index 0, so page stays 0.
		if(page > 0 && rs == cache.get(page -1))
			page--;
		storeRow();
		insert = false;
	}
	
	/**
	 * Retorna el SQL utilizado para invocar el cursor.
	 * @return SQL del cursor
	 */
	public String getSQL(){
		return SQL;
	}

	public DBConnection getConnection(){
		return con;
	}

	/**
	 * Arma un SQL con los campos de las llaves primarias a partir del SQL actual.
	 */
	protected String getPrimaryKeysSQL(){
		// Builds a statement from the current SQL: group 1 of the match, then each key's real
		// field name separated by the joined text, then group 3; group 2 is not used. Returns an
		// empty string when the pattern does not match.
		Matcher m = Pattern.compile(a.a(""), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(SQL.trim());
		StringBuffer sb = new StringBuffer();
		if(m.find()){
			sb.append(m.group(1));
			for(int i = 0; i < primaryKeys.size(); i++){
				WFRMetaData key = primaryKeys.get(i);
				sb.append(key.getRealField());
				if(i != primaryKeys.size() -1)
					sb.append(a.a(""));
			}
			sb.append(a.a(""));
			sb.append(m.group(3));
		}
		return sb.toString();
	}

	/**
	 * Restaura la fila salvada
	 */
	protected void restoreRow() throws SQLException{
		// Writes the snapshot back into the current row of the page. The try wraps the whole loop,
		// so the first failing column stops the rest silently.
		try{
			for(int i = 0; i < savepoint.length; i++){
				rs.updateObject(i+1, savepoint[i]);
			}
		}catch (Exception e) {
		}
	}

	/**
	 * Guarda los valores de la fila actual en el punto de restauración.
	 */
	protected void storeRow() throws SQLException{
		// The try is per column, so a column that cannot be read keeps its previous slot value and
		// the others are still saved.
		for(int i = 0; i < savepoint.length; i++){
			try{
				savepoint[i] = rs.getObject(i+1);
			}catch (Exception e) {
			}
		}
	}

	public void afterLast() throws SQLException{
		// last fetches every remaining page first; the cursor goes past the end only when a last
		// row exists.
		if(last())
			rs.afterLast();
	}

	public int getRowBeforeInsert(){
		return this.lastBeforeInsert;
	}

	public void beforeFirst() throws SQLException {
		// Returns to page 0; pages already fetched stay in cache for later moves.
		goToPage(0);
		this.rs.beforeFirst();
	}

	@SuppressWarnings("deprecation")
	public void cancelRowUpdates() throws SQLException {
		// Restores only when the cursor is on a real row, since before-first and after-last
		// positions have no values to overwrite.
		old.clear();
		if(!isBeforeFirst() && !isAfterLast() && rs.size() > 0)
			restoreRow();
	}

	public void clearWarnings() throws SQLException {
		rs.clearWarnings();
	}

	/**
	 * Closes every cached page, then the source; a failure of the source's close is logged, not
	 * thrown. Afterwards cache is empty until an open method rebuilds it.
	 */
	public void close() throws SQLException {
		old.clear();
		int total = cache.size();
		for(int i = 0; i < total; i++){
			cache.get(i).close();
		}
		try{
			src.close();
		}catch (Exception e) {
			logger.error("", "", e);
		}
		cache.clear();
	}
	
	public int findColumn(String columnLabel) throws SQLException {
		return rs.findColumn(columnLabel);
	}

	/**
	 * Returns true at once when already on the target row, without a new snapshot. For a positive
	 * target, cumulative page sizes locate the page; example: pages of 10, 10 and 5 with target
	 * 23: sums 10, 20, 25 stop at page 2 with r = 5, so dif = 5 - (25 - 23) = 3, the third row of
	 * page 2. A target beyond the cached rows rewinds and steps with next(false), fetching pages,
	 * and fails if rows run out. Zero or a negative target moves before the first row and returns
	 * false.
	 */
	public boolean absolute(int targetRow) throws SQLException {
		if(getRow() == targetRow)
			return true;
		if(targetRow > 0){
			int row = 0, pos = 0, r = 0;
			boolean found = false;
			for (int i = 0, total = cache.size();i < total ; i++) {
				row += cache.get(i).size();
				if(row >= targetRow){
					found = true;
					r = cache.get(i).size();
					break;
				}
				pos++;
			}
			if(!found){
				beforeFirst();
				for(int i = 1; i <= targetRow; i++){
					if(!next(false)){
						return false;
					}
				}
				storeRow();
				return true;
			}
			int dif = r - (row - targetRow);
			goToPage(pos);
			// Leaves the page's insert row, if any, before positioning inside that page.
			rs.moveToCurrentRow();
			rs.first();
			boolean opr = rs.absolute(dif);
			if(opr)
				storeRow();
			return opr;
		}else{
			beforeFirst();
			return false;
		}
	}

	/**
	 * Writes nothing to the page or the database: it only forgets recorded old values and makes
	 * the current values the new restore point.
	 */
	public void updateRow() throws SQLException {
		old.clear();
		storeRow();
	}

	public int getConcurrency() throws SQLException {
		return rs.getConcurrency();
	}

	public int getType() throws SQLException {
		return rs.getType();
	}

	public SQLWarning getWarnings() throws SQLException {
		return rs.getWarnings();
	}

	public boolean isFirst() throws SQLException {
		// Only page 0 can hold the first row, so a page's own first row on a later page does not
		// count.
		return page() == 0 && rs.isFirst();
	}

	public boolean isLast() throws SQLException {
		// Needs end, so the last row reports false until the source has said it has no more pages,
		// for example after last().
		return end && page() == cache.size() -1 && rs.isLast();
	}

	public boolean first() throws SQLException {
		beforeFirst();
		return next();
	}

	/**
	 * Unless already after the end, jumps to the last row of the last cached page and steps
	 * forward with next(false) until no row is left, fetching every remaining page; the final
	 * rs.last steps back from past the end onto the true last row.
	 */
	public boolean last() throws SQLException {
		old.clear();
		if(!isAfterLast()){
			rs = cache.get(cache.size() -1);
			rs.last();
			WFRResultSet wfr = this;
			while(wfr.next(false)){
				wfr = this;
			}
		}
		boolean onLastRow = rs.last();
		if(onLastRow)
			storeRow();
		return onLastRow;
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		// Needs end as well, so being past a page's end before all pages are known is not reported
		// as after last.
		return end && page() == cache.size() -1 && rs.isAfterLast();
	}

	@Override
	public boolean isBeforeFirst() throws SQLException {
		return page() == 0 && rs.isBeforeFirst();
	}

	/**
	 * From after a page's end it goes to that page's last row; from a row it steps back; from
	 * before a page's start it fails. On failure with an earlier page available it enters that
	 * page from its end and retries, landing on its last row. Example: first row of page 1 with
	 * 10-row pages: the step fails, page 0 is entered and row 10 overall is reached.
	 */
	public boolean previous() throws SQLException {
		old.clear();
		boolean result = false;
		if(rs.isAfterLast()){
			result = rs.last();
		}else if(!rs.isBeforeFirst()){
			result = rs.previous();
		}else{
			result = false;
		}
		if(!result){
			if(page() != 0){
				goToPage(page() - 1);
				rs.afterLast();
				result = previous();
			}
		}
		if(result)
			storeRow();
		return result;
	}

	@Override
	public void refreshRow() throws SQLException {
		this.rs.refreshRow();
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException {
		return rs.getArray(columnIndex);
	}

	@Override
	public Array getArray(String columnLabel) throws SQLException {
		return rs.getArray(columnLabel);
	}

	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		return rs.getAsciiStream(columnIndex);
	}

	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return rs.getAsciiStream(columnLabel);
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return rs.getBigDecimal(columnIndex);
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return rs.getBigDecimal(columnLabel);
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		return null;
	}

	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return null;
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		// BLOB columns are read through the Blob object; a null or zero-length Blob gives null
		// instead of an empty stream.
		if(rs.getMetaData().getColumnType(columnIndex) == Types.BLOB){
			Blob blob = rs.getBlob(columnIndex);
			if(blob == null)
				return null;
			if(blob.length() > 0)
				return blob.getBinaryStream();
			return null;
		}else{
			return rs.getBinaryStream(columnIndex);
		}
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return getBinaryStream(rs.findColumn(columnLabel));
	}

	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		return rs.getBlob(columnIndex);
	}

	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		return rs.getBlob(columnLabel);
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		return rs.getBoolean(columnIndex);
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		return rs.getBoolean(columnLabel);
	}

	public byte getByte(int columnIndex) throws SQLException {
		return rs.getByte(columnIndex);
	}

	public byte getByte(String columnLabel) throws SQLException {
		return rs.getByte(columnLabel);
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		// BLOB columns return all their bytes; CLOB text is encoded with the platform default
		// charset by String.getBytes(). Lengths are cast to int, so the whole value must fit in an
		// int-sized array.
		int type = rs.getMetaData().getColumnType(columnIndex);
		if(type == Types.BLOB){
			Blob blob = rs.getBlob(columnIndex);
			if(blob == null)
				return null;
			return blob.getBytes(1, (int)blob.length());
		}else if(type == Types.CLOB){
			Clob clob = rs.getClob(columnIndex);
			if(clob == null)
				return null;
			String s = clob.getSubString(1, (int)clob.length());
			return s.getBytes();
		}else{
			return rs.getBytes(columnIndex);
		}
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		return getBytes(rs.findColumn(columnLabel));
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		return rs.getCharacterStream(columnIndex);
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return rs.getCharacterStream(columnLabel);
	}

	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		return rs.getClob(columnIndex);
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		return rs.getClob(columnLabel);
	}

	@Override
	public String getCursorName() throws SQLException {
		return rs.getCursorName();
	}

	public Date getDate(int columnIndex) throws SQLException {
		return rs.getDate(columnIndex);
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		return rs.getDate(columnIndex, cal);
	}

	public Date getDate(String columnLabel) throws SQLException {
		return rs.getDate(columnLabel);
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return rs.getDate(columnLabel, cal);
	}

	public double getDouble(int columnIndex) throws SQLException {
		return rs.getDouble(columnIndex);
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		return rs.getDouble(columnLabel);
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return rs.getFetchDirection();
	}

	public float getFloat(int columnIndex) throws SQLException {
		return rs.getFloat(columnIndex);
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		return rs.getFloat(columnLabel);
	}

	@Override
	public int getHoldability() throws SQLException {
		return 0;
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		return rs.getInt(columnIndex);
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
		return rs.getInt(columnLabel);
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		return rs.getLong(columnIndex);
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		return rs.getLong(columnLabel);
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		return rs.getMetaData();
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return null;
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		return null;
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		return null;
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		return rs.getObject(columnIndex);
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		return rs.getObject(columnLabel);
	}

	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		return rs.getObject(columnIndex, map);
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		return rs.getObject(columnLabel, map);
	}

	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		// Plain cast of the delegated value: no conversion is done, and a mismatched type throws
		// ClassCastException.
		return type.cast(getObject(columnIndex));
	}

	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return type.cast(getObject(columnLabel));
	}

	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		return rs.getRef(columnIndex);
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		return rs.getRef(columnLabel);
	}

	@Override
	public int getRow() throws SQLException {
		// Absolute row number: sizes of all pages before the current one plus the position inside
		// it. Example: pages of 10 and 10 with the cursor on row 3 of page 1 gives 13. A page row
		// of 0 gives 0.
		int row = 0;
		if(rs.getRow() != 0){
			int total = cache.size();
			for(int i = 0; i < total; i++){
				if(cache.get(i).equals(rs))
					break;
				row += cache.get(i).size();
			}
			row += rs.getRow();
		}else{
			row = 0;
		}
		return row;
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		return null;
	}

	public short getShort(int columnIndex) throws SQLException {
		return rs.getShort(columnIndex);
	}

	public short getShort(String columnLabel) throws SQLException {
		return rs.getShort(columnLabel);
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return null;
	}

	@Override
	public Statement getStatement() throws SQLException {
		return rs.getStatement();
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		return rs.getString(columnIndex);
	}

	@Override
	public String getString(String columnLabel) throws SQLException {
		return rs.getString(columnLabel);
	}

	public Time getTime(int columnIndex) throws SQLException {
		return rs.getTime(columnIndex);
	}

	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return rs.getTime(columnIndex, cal);
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException {
		return rs.getTime(columnLabel);
	}

	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return rs.getTime(columnLabel, cal);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		return rs.getTimestamp(columnIndex);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		return rs.getTimestamp(columnIndex, cal);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return rs.getTimestamp(columnLabel);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return rs.getTimestamp(columnLabel, cal);
	}

	@Override
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return null;
	}

	@Override
	public URL getURL(int columnIndex) throws SQLException {
		return rs.getURL(columnIndex);
	}

	@Override
	public URL getURL(String columnLabel) throws SQLException {
		return rs.getURL(columnLabel);
	}

	@Override
	public void insertRow() throws SQLException {
		// Delegated only: old, savepoint and insert mode are left unchanged.
		rs.insertRow();
	}

	private boolean isDate(Object obj){
		if(obj instanceof java.util.Date)
			return true;
		return false;
	}
	
	private boolean isNumeric(Object obj){
		if(obj instanceof Number)
			return true;
		return false;
	}

	private boolean objectEquals(Object obj1, Object obj2){
		// Requires a non-null obj1; callers check this. Numbers compare as double after
		// conversion, so Integer 5 equals BigDecimal 5.00; dates compare by milliseconds, so a
		// Date and a Timestamp at the same instant are equal; strings compare trimmed, so "abc "
		// equals "abc". Other values use equals, which for arrays means identity.
		if(isNumeric(obj1) && isNumeric(obj2)){
			return getBigDecimal(obj1).doubleValue() == getBigDecimal(obj2).doubleValue();
		}else if(isDate(obj1) && isDate(obj2)){
			long date1 = java.util.Date.class.cast(obj1).getTime();
			long date2 = java.util.Date.class.cast(obj2).getTime();
			return date1 == date2;
		}else if(obj1 instanceof String && obj2 instanceof String){
			return obj1.toString().trim().equals(obj2.toString().trim());
		}else{
			return obj1.equals(obj2);
		}
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		return rs.rowDeleted();
	}

	@Override
	public boolean rowInserted() throws SQLException {
		return rs.rowInserted();
	}

	@Override
	public boolean rowUpdated() throws SQLException {
		return rs.rowUpdated();
	}

	@Override
	public void updateArray(int columnIndex, Array x) throws SQLException {
		rs.updateArray(columnIndex, x);
	}

	@Override
	public void updateArray(String columnLabel, Array x) throws SQLException {
		rs.updateArray(columnLabel, x);
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		rs.updateAsciiStream(columnIndex, x, length);	
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long row) throws SQLException {
		
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		rs.updateAsciiStream(columnLabel, x, length);
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long row) throws SQLException {
		
	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		// Each typed update records the prior value before writing, because updateDataObject reads
		// the value still in the page.
		updateDataObject(columnIndex, x);
		rs.updateBigDecimal(columnIndex, x);
	}

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		updateDataObject(columnLabel, x);
		rs.updateBigDecimal(columnLabel, x);
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		rs.updateBinaryStream(columnIndex, x, length);
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long row) throws SQLException {
		
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		rs.updateBinaryStream(columnLabel, x, length);
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, long row) throws SQLException {
		
	}

	@Override
	public void updateBlob(int columnIndex, InputStream x) throws SQLException {
		
	}

	@Override
	public void updateBlob(int columnIndex, InputStream x, long row) throws SQLException {
		
	}

	@Override
	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		rs.updateBlob(columnIndex, x);
	}

	@Override
	public void updateBlob(String columnLabel, InputStream x) throws SQLException {
		
	}

	@Override
	public void updateBlob(String columnLabel, InputStream x, long row) throws SQLException {
		
	}

	@Override
	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		rs.updateBlob(columnLabel, x);
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		updateDataObject(columnIndex, x);
		rs.updateBoolean(columnIndex, x);
	}

	@Override
	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		updateDataObject(columnLabel, x);
		rs.updateBoolean(columnLabel, x);
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		updateDataObject(columnIndex, x);
		rs.updateByte(columnIndex, x);
	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {
		updateDataObject(columnLabel, x);
		rs.updateByte(columnLabel, x);
	}

	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		updateDataObject(columnIndex, x);
		// BLOB columns are written as a SerialBlob wrapping the array, and a null array sets the
		// column to null.
		if(rs.getMetaData().getColumnType(columnIndex) == Types.BLOB){
			if(x == null)
				rs.updateNull(columnIndex);
			else
				rs.updateBlob(columnIndex, new SerialBlob(x));
		}else{
			rs.updateBytes(columnIndex, x);
		}
	}

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		// Resolves the label to an index so the BLOB handling above applies.
		updateBytes(rs.findColumn(columnLabel), x);
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		rs.updateCharacterStream(columnIndex, x, length);
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long row) throws SQLException {
		
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
		rs.updateCharacterStream(columnLabel, reader, length);
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, long row) throws SQLException {
		
	}

	@Override
	public void updateClob(int columnIndex, Reader x) throws SQLException {
		
	}

	@Override
	public void updateClob(int columnIndex, Reader x, long row) throws SQLException {
		
	}

	@Override
	public void updateClob(int columnIndex, Clob x) throws SQLException {
		rs.updateClob(columnIndex, x);
	}

	@Override
	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		
	}

	@Override
	public void updateClob(String columnLabel, Reader reader, long row) throws SQLException {
		
	}

	@Override
	public void updateClob(String columnLabel, Clob x) throws SQLException {
		rs.updateClob(columnLabel, x);
	}

	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {
		updateDataObject(columnIndex, x);
		rs.updateDate(columnIndex, x);
	}

	@Override
	public void updateDate(String columnLabel, Date x) throws SQLException {
		updateDataObject(columnLabel, x);
		rs.updateDate(columnLabel, x);
	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		updateDataObject(columnIndex, x);
		rs.updateDouble(columnIndex, x);
	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {
		updateDataObject(columnLabel, x);
		rs.updateDouble(columnLabel, x);
	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		updateDataObject(columnIndex, x);
		rs.updateFloat(columnIndex, x);
	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {
		updateDataObject(columnLabel, x);
		rs.updateFloat(columnLabel, x);
	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		updateDataObject(columnIndex, x);
		rs.updateInt(columnIndex, x);
	}

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException {
		updateDataObject(columnLabel, x);
		rs.updateInt(columnLabel, x);
	}

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {
		updateDataObject(columnIndex, x);
		rs.updateLong(columnIndex, x);
	}

	@Override
	public void updateLong(String columnLabel, long x) throws SQLException {
		updateDataObject(columnLabel, x);
		rs.updateLong(columnLabel, x);
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		
	}

	@Override
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		
	}

	@Override
	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		
	}

	@Override
	public void updateNString(int columnIndex, String nString) throws SQLException {
		
	}

	@Override
	public void updateNString(String columnLabel, String nString) throws SQLException {
		
	}

	@Override
	public void updateNull(int columnIndex) throws SQLException {
		updateDataObject(columnIndex, (String)null);
		rs.updateNull(columnIndex);
	}

	@Override
	public void updateNull(String columnLabel) throws SQLException {
		updateDataObject(columnLabel, null);
		rs.updateNull(columnLabel);
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		// A date value is rebuilt as a java.sql.Date from its millisecond value unless its class
		// name passes the prefix test, so the page receives that type.
		if(x != null && x instanceof java.util.Date){
			if(!x.getClass().getName().startsWith(a.a("")))
				x = new Date(((java.util.Date)x).getTime());
		}
		updateDataObject(columnIndex, x);
		rs.updateObject(columnIndex, x);
	}

	@Override
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		updateDataObject(columnIndex, x);
		rs.updateObject(columnIndex, x, scaleOrLength);
	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		if(x != null && x instanceof java.util.Date){
			if(!x.getClass().getName().startsWith(a.a("")))
				x = new Date(((java.util.Date)x).getTime());
		}
		updateDataObject(columnLabel, x);
		rs.updateObject(columnLabel, x);
	}

	@Override
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		updateDataObject(columnLabel, x);
		rs.updateObject(columnLabel, x, scaleOrLength);
	}

	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		rs.updateRef(columnIndex, x);
	}

	@Override
	public void updateRef(String columnLabel, Ref x) throws SQLException {
		rs.updateRef(columnLabel, x);
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		updateDataObject(columnIndex, x);
		rs.updateShort(columnIndex, x);
	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {
		updateDataObject(columnLabel, x);
		rs.updateShort(columnLabel, x);
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		
	}

	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		updateDataObject(columnIndex, x);
		rs.updateString(columnIndex, x);
	}

	@Override
	public void updateString(String columnLabel, String x) throws SQLException {
		updateDataObject(columnLabel, x);
		rs.updateString(columnLabel, x);
	}

	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {
		updateDataObject(columnIndex, x);
		rs.updateTime(columnIndex, x);
	}

	@Override
	public void updateTime(String columnLabel, Time x) throws SQLException {
		updateDataObject(columnLabel, x);
		rs.updateTime(columnLabel, x);
	}

	@Override
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		updateDataObject(columnIndex, x);
		rs.updateTimestamp(columnIndex, x);
	}

	@Override
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		updateDataObject(columnLabel, x);
		rs.updateTimestamp(columnLabel, x);
	}
	
	/**
	 * Values other than BigDecimal are parsed from toString, for example Double 1.5 becomes 1.5; a
	 * value whose text is not a number, such as NaN, makes the constructor throw
	 * NumberFormatException.
	 */
	private BigDecimal getBigDecimal(Object obj){
		if(obj instanceof BigDecimal){
			return BigDecimal.class.cast(obj);
		}else {
			return new BigDecimal(obj.toString());
		}
	}

	private void updateDataObject(int columnIndex, Object newValue) throws SQLException{
		// Records the current value under the column's metadata name only when the new value
		// differs and the column is not recorded yet, so the first prior value wins. Example:
		// column holds 5; updateInt(3) records 5, a later updateInt(7) keeps 5, and updateInt(5)
		// on an unchanged row records nothing.
		if(((rs.getObject(columnIndex) != null && newValue == null) 
				|| (rs.getObject(columnIndex) == null && newValue != null)
				|| (rs.getObject(columnIndex) != null && newValue != null && !objectEquals(rs.getObject(columnIndex), newValue)))
			&& !old.containsKey(getMetaData().getColumnName(columnIndex)))
			old.put(getMetaData().getColumnName(columnIndex), rs.getObject(columnIndex));
	}
	

	private void updateDataObject(String columnIndex, Object newValue) throws SQLException{
		// Same rule keyed by the label as given; because old ignores case, "name" and "NAME" share
		// one entry, but a label that differs from the column name creates a separate entry from
		// the index variant.
		if(((rs.getObject(columnIndex) != null && newValue == null) 
				|| (rs.getObject(columnIndex) == null && newValue != null)
				|| (rs.getObject(columnIndex) != null && newValue != null && !objectEquals(rs.getObject(columnIndex), newValue)))
			&& !old.containsKey(columnIndex))
			old.put(columnIndex, rs.getObject(columnIndex));
	}
	
	@Override
	public boolean wasNull() throws SQLException {
		return rs.wasNull();
	}

	public boolean columnUpdated(int columnIndex) throws SQLException {
		return rs.columnUpdated(columnIndex);
	}

	public boolean columnUpdated(String columnLabel) throws SQLException {
		return rs.columnUpdated(columnLabel);
	}

	public int getMaxPages() {
		return maxPages;
	}

	public void setMaxPages(int maxPages) {
		this.maxPages = maxPages;
	}
	
	@Override
	public boolean relative(int rows) throws SQLException {
		// Relative moves are not supported here; every call throws.
		throw new SQLException(a.a(""));
	}

	@Override
	public boolean isClosed() throws SQLException {
		return false;
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		this.rs.setFetchDirection(direction);
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		this.rs.setFetchSize(rows);
	}

	@Override
	public int getFetchSize() throws SQLException {
		return this.rs.getFetchSize();
	}
	
	public boolean checkChanged(String column, Object newValue) throws SQLException{
		// Compares against the snapshot taken at the last move or store, not the value now in the
		// page, using objectEquals rules; an unknown column makes findColumn throw.
		Object oldValue = savepoint[rs.findColumn(column) - 1];
		return (oldValue != null && newValue == null) 
				|| (oldValue == null && newValue != null)
				|| (oldValue != null && newValue != null && !objectEquals(oldValue, newValue));
	}
	
	protected void ignoreInserted(Map<String,Object> row){
		src.ignoreInserted(row);
	}
	
	public void moveToInsertRow() throws SQLException {
		// The guard keeps a second call from overwriting lastBeforeInsert. Every column of the
		// insert row is set to null and then snapshotted, so cancelRowUpdates restores nulls.
		if(!insert){
			insert = true;
			lastBeforeInsert = getRow();
			ins = true;
			old.clear();
			this.rs.moveToInsertRow();
			for(int i = 1; i <= this.rs.getMetaData().getColumnCount(); i++)
				this.rs.updateNull(i);
			storeRow();
		}
	}

	public void moveToCurrentRow() throws SQLException {
		// Only acts in insert mode; the page returns to its remembered row, and that row becomes
		// the new restore point.
		if(insert){
			ins = false;
			old.clear();
			this.rs.moveToCurrentRow();
			storeRow();
			insert = false;
		}
	}

}
