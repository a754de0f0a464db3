/*
 * Extends WFRResultSet so that inserted rows become single-row cached row sets, placed in the
 * inherited page list `cache` right after the current page; navigation then shows them before they
 * are written to the database. cacheInsert records each such row set in ucache and maps it to its
 * form data in updates. applyCachedUpdates later replays those entries as INSERT statements
 * through a DBConnection, running the insert triggers and rules and copying any generated
 * autoincrement value back. insertRow places a row the same way but does not queue it, and
 * deleteRow and cleanCachedUpdates drop queued entries so they are not replayed.
 */
package wfr.database;

import com.sun.rowset.CachedRowSetImpl2;

import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import unnamed.a;

import wfr.com.WFRForm;
import wfr.com.WFRMetaData;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.sys.Criteria;
import wfr.sys.HTMLInterface.ComponentProperty;
import wfr.sys.WFRData;
import wfr.sys.WFRFormData;
import wfr.util.Functions;
import wfr.util.Logger;

public class CachedResultSet extends WFRResultSet {

	
	/**
	 * Row sets created by cacheInsert, in insertion order; applyCachedUpdates replays them in this
	 * order, and isCached reports whether any are queued.
	 */
	private List<Object> ucache;
	
	private static Logger logger = Logger.getLogger(CachedResultSet.class);
	
	/**
	 * Only stored by setDoCache and returned by doCache; no other method here reads it.
	 */
	private boolean docache;

	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by the cached row set object itself, so lookups depend on having the same row set
	 * instance that was stored.
	 */
	private HashMap<Object, WFRFormData> updates = new HashMap();
	
	public CachedResultSet(String query, DBConnection con) throws Exception {
		super(query, Collections.EMPTY_LIST, con, -1, -1, -1, null);
		this.ucache = new ArrayList<Object>();
		this.docache = false;
		
	}
	
	public CachedResultSet(String query, List<Object> params, DBConnection con, 
              int type, int concur, int holdability) throws Exception {
		super(query, params, con, type, concur, holdability, null);
		this.ucache = new ArrayList<Object>();
		this.docache = false;
		
	}
	
	public CachedResultSet(String query, DBConnection con, int type, int concur, 
			int holdability) throws Exception {
super(query, (List)Collections.emptyList(), con, type, concur, holdability, null);
this.ucache = new ArrayList<Object>();
this.docache = false;

}
	
	/**
	 * Copies the current insert row through InsertResultSet into a new CachedRowSetImpl2 and
	 * continues only when exactly one row results. With three pages and the current page at index
	 * 2, pos equals size - 1, so the new row set is appended; with the current page at index 0, it
	 * goes in at index 1.
	 */
	public boolean cacheInsert(WFRFormData data) throws SQLException {
		boolean inserted = false;
		
		ResultSet rs = new InsertResultSet(this);
		
		if (rs != null) {
		
		    CachedRowSetImpl2 crs = new CachedRowSetImpl2();
		
		    crs.populate(rs);
		
		    if (crs.size() == 1) {
		    	
		    	int pos = cache.indexOf(this.rs);
		    	
		    	if (pos == cache.size() - 1) { //Insere ao final
		    		cache.add(crs);
		    	}
		    	else {  //Insere no meio
		    		
		    		cache.add(pos + 1, crs);
		    	}
		    	
		    	// The cursor leaves the insert row on the old page before this.rs is switched to
		    	// the new row set.
		    	this.rs.moveToCurrentRow();
		    	
		    	// The page counter is advanced only while it is below the last index, so it ends
		    	// up pointing at the new row set.
		    	if (page() < cache.size() - 1) {
		    		++page;
		    	}
		    	
		        this.rs = crs;
		
		        // Puts the cursor on the row set's only row so that storeRow and later reads see
		        // the inserted values.
		        this.rs.next();
		        
		        inserted = true;
		        
		        ucache.add(this.rs);
		        
		        this.updates.put(this.rs, data);
		        
		        // Empty pages are removed before storeRow runs, so the page list holds only
		        // non-empty row sets.
		        checkCacheContent();
		        
		        this.storeRow();
		        
		        logger.info("SYSTEM", "", a.a("") + data.getSQL());

		    }
		}
		
		return inserted;
	}
	
    /**
     * Replaces the form data queued for the current row set, then logs the SQL and each value with
     * a 1-based position.
     */
    public void updateSQLInsert(WFRFormData data)  {
		
		this.updates.put(rs, data);
		
		logger.info("SYSTEM", "", a.a("") + data.getSQL());
		
		for (int i = 0; i < data.getValues().size(); i++) {
			logger.info("SYSTEM", "", (i + 1) + a.a("") + data.getValues().get(i));
		}

	}
	
	public void deleteRow() throws SQLException {
		
		// The row set is taken out of the queue before the delete, so applyCachedUpdates will not
		// insert a row that was removed.
		ucache.remove(this.rs);
		updates.remove(this.rs);
		
		super.deleteRow();
	
	}
	
	/**
	 * Never returns normally. The primary-key check runs first: if any of the connection's
	 * primary-key fragments occurs in the exception message, it throws the form's translated
	 * custom message, or a WFRException when that property is blank. The same is then done for
	 * foreign keys, and any other error is rethrown unchanged.
	 */
	private void checkException(WFRForm form, Exception e, ExceptionMessage message, DBConnection con) throws Exception {
			
		if (con.getExceptionPrimaryKey() != null && containsString(con.getExceptionPrimaryKey(), e.getMessage())) { 
			String msg = form.getProperty(ComponentProperty.MENSAGEM_ERRO_CHAVE_PRIMARIA).trim();
				
			if (msg.length() > 0) {
				msg = Functions.translate(msg, form, form.getSystem().getApplicationResources());
				throw new Exception(msg, e);
			}
			else {	
				throw new WFRException(e, ExceptionMessage.ERROR_RECORD_MAY_ALREADY_EXIST, new ExceptionMessage[] { message });
			}
		}
			
		String msg = form.getProperty(ComponentProperty.MENSAGEM_ERRO_CHAVE_ESTRANGEIRA).trim();
		
		if (con.getExceptionForeignKey() != null && containsString(con.getExceptionForeignKey(), e.getMessage())) {
			if (msg.length() > 0) {
				msg = Functions.translate(msg, form, form.getSystem().getApplicationResources());
				throw new Exception(msg, e);
			}
			else {	
				throw new WFRException(e, ExceptionMessage.ERROR_RECORD_MAY_ALREADY_BE_USED_ANOTHER_INSERT, 
						new ExceptionMessage[] { message });
			}
		}
		
		throw e;
	
	}
	
	public boolean isCached() {
		return !ucache.isEmpty();
	}
	
	
	
	/**
	 * Inserts only if every listed field reads as non-null on the current row; a null value or a
	 * read error makes it return false. Unlike cacheInsert, it does not queue the row for
	 * applyCachedUpdates. It also closes and removes the page it leaves when that page is empty.
	 */
	public boolean insertRow(List<WFRMetaData> fields, WFRData data, String subform) throws SQLException {
		boolean inserted = false;
		
		boolean hasValues = true;
		
		for (int i = 0; i < fields.size(); i++) {
			try {
				if (this.getObject(fields.get(i).toString()) == null) {
					hasValues = false;
				}
			}
			catch (Exception e) {
				hasValues = false;
			}
		}
		
		ResultSet rs = null;
		
		if (hasValues) {
			rs = new InsertResultSet(this);
		}
		
		if (rs != null) {
		
		    CachedRowSetImpl2 crs = new CachedRowSetImpl2();
		
		    crs.populate(rs);
		
		    if (crs.size() == 1) {
		    	
		    	int pos = cache.indexOf(this.rs);
		    	
		    	if (pos == cache.size() - 1) { //Insere ao final
		    		cache.add(crs);
		    	}
		    	else {  //Insere no meio
		    		
		    		cache.add(pos + 1, crs);
		    	}
		    	
		    	this.rs.moveToCurrentRow();
		    	
		    	// A page with no rows is dropped, so the page counter is not advanced; otherwise
		    	// it moves forward by one so that it matches the new row set's position.
		    	if (this.rs.size() == 0) {
		    		this.rs.close();
		    		cache.remove(this.rs);
		    	}
		    	else {
		    		++page;
		    	}
		    	
		        this.rs = crs;
		
		        this.rs.next();
		        
		        inserted = true;
		        
		        checkCacheContent();
		        
		        this.storeRow();
		        
		        // Case-insensitive keys make two field names that differ only in case share one
		        // entry.
		        Map values = new TreeMap(String.CASE_INSENSITIVE_ORDER);
				
				for (int i = 0; i < fields.size(); i++) {
					values.put(fields.get(i).getField(), this.rs.getString(fields.get(i).getField()));
				}
				
				if (values.size() > 0) {
		    		ignoreInserted(values);
		        }
		        
		    }
		}
		
		return inserted;
	}
	
	
	/**
	 * Removes and closes every page whose size is zero or less. Decrementing i re-checks the slot
	 * that has just moved down: for page sizes [1,0,0,2], index 1 is removed, the loop checks
	 * index 1 again, and finds and removes the second empty page.
	 */
	private void checkCacheContent() {
		
	    for (int i = 0; i < cache.size(); i++) {
	    	if (cache.get(i).size() <= 0) {
	    		ResultSet r = cache.get(i);
	    		try {
	    			cache.remove(r);
	    			--i;
	    		}
	    		finally {
	    			DBConnection.close(r);
	    		}
	    	}
	    }
	    
	}
	
	public void moveToInsertRow() throws SQLException {
		super.moveToInsertRow();
	}
	
	public void cleanCachedUpdates() {
		this.ucache.clear();
		this.updates.clear();
	}
	
	
	
	/**
	 * Searches the database for the current row by equality on the given fields and copies each
	 * returned column, by position, into the current row. It returns false when the search fails
	 * or finds no row.
	 */
	public boolean refreshRow(List<WFRMetaData> fields, WFRData data, 
			String subform, HttpServletRequest request) throws Exception {
		boolean ok = false;
		
		ResultSet rs = this.getRow(fields, data, subform, request);
		
		if (rs != null) {
		
			if (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					this.updateObject(i, rs.getObject(i));
				}
				
				ok = true;
			}
		}
		
		return ok;
	}
	
	public boolean doCache() {
		return this.docache;
		
	}
	
	/**
	 * Works on a snapshot of ucache and skips row sets that are no longer in the page list. For
	 * each remaining row set, the order is: before-insert trigger and rule, insert, copy of the
	 * generated key, updateResultSet, after-insert rule. An insert failure goes through
	 * checkException, which throws, so later rows and that row's after-insert rule are not run.
	 */
	public void applyCachedUpdates(DBConnection con, PrintWriter output) throws Exception {
		
		Object[] refresh = ucache.toArray();
		
		for (int i = 0; i < refresh.length; i++) {
			
			if (cache.contains(refresh[i])) {
			
			    CachedRowSetImpl2 crs = (CachedRowSetImpl2)refresh[i];
			
			    try {
			    	
			        // this.rs is pointed at the queued row set so that the generated-key update
			        // lands on that row; any error from first() is ignored.
			        this.rs = crs;
			        
			        crs.first();
			    }
			    catch (Exception e) {
			    }
			
			    WFRFormData op = updates.get(refresh[i]);
		    	
		    	op.setPrintWriter(output);
		    	
		    	StringBuffer buffer = new StringBuffer();
		    
				op.executeTrigger("_BEFORE_INS", false);
				op.executeRule("Antes de Inserir", false);
				
				buffer.append(op.getInsertSQL());
				
				PreparedStatement preparedStatement = null;
				
				try {
					
					  Object o = con.execInsertStatement(op.getInsertSQL(), op.getForm().getTable(), op.getAutoincField() != null ? 
			    				   op.getAutoincField().field : null, op, buffer);
			    		
					  // A non-null result from execInsertStatement is treated as the autoincrement
					  // value and written to both the form data and the row set.
					  if (o != null) {
						  op.changeValue(op.getAutoincField().field, o);
					    	
					      this.rs.updateObject(op.getAutoincField().field, o);
					  }
					  
					  op.updateResultSet();
					  
				} catch (Exception e) {
			    		checkException(op.getForm(), e, ExceptionMessage.LABEL_INCLUDE, con);
				} finally {
					DBConnection.close(preparedStatement);
				}	   
		    			
			    op.executeRule("Depois de Inserir", false);
			}
		    
			
		    
		}
		
	}
	

	
	public void setDoCache(boolean f) {
		this.docache = f;
	}
	
	
    /**
     * Returns null when the data holder reports no data for this result set or when any exception
     * occurs, so callers only have to test for null.
     */
    private ResultSet getRow(List<WFRMetaData> fields, WFRData data, String subform, 
    		HttpServletRequest request) {
		
		ResultSet rs = null;
		
		try {
			
		    if (data.hasData(this)) {
		    	
		    	 Criteria cri = new Criteria();
				 boolean getlist = true;
						
				 for (int i = 0; i < fields.size(); i++) {

					 cri.addItem(fields.get(i).getRealField(), fields.get(i), WFRData.SEARCH_TYPE_EQUAL_NUMERIC);
						
				 }
						
				 if (getlist) {
														

					 rs = data.search(this, subform, cri, "AND", true, null, 2, con, request);
							
				 }
		    }
			
		}
		catch (Exception e) {
			rs = null;
		}
		
		return rs;
	}	
	
	/**
	 * True when the message contains any fragment in the list; a null message or an empty list
	 * gives false.
	 */
	private boolean containsString(List<String> l, String e) {
		
		if (e != null) {
		
			Iterator it = l.iterator();
			
			while (it.hasNext()) {
				String i = (String)it.next();
				
				if (e.contains(i)) {
					return true;
				}
			}
		
		}
		
		return false;
	}
	
	/**
	 * Sets every autoincrement column of the current row to null, ignoring any error.
	 */
	public void setNullAutoincValues() {
		try {
			for (int i = 1; i <= this.getMetaData().getColumnCount(); i++) {
				if (this.getMetaData().isAutoIncrement(i)) {
					this.updateNull(i);
				}
			}
		}
		catch (Exception e) {
			
		}
	}

}
