/*
 * SQL Server variant of DBMetadata that also loads a catalogue of stored procedures when the
 * connection is set. One query lists the procedures; for each of them, a parameterized query keyed
 * by a long column of that row lists its parameters, which a boolean column sorts into IN and OUT
 * names. Lookups by name use that map and return an empty list for unknown procedures.
 */
package wfr.database;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.a;

import wfr.util.Logger;

public class DBMSSQLMetadata extends DBMetadata implements Serializable {

	private Map<String, DBMSSQLProcedure> procedures = new HashMap();
	
	private static final long serialVersionUID = 6282880415437558374L;
	
	private static Logger logger = Logger.getLogger(DBMSSQLMetadata.class);
	
	private class DBMSSQLProcedure implements Serializable {
		
		private static final long serialVersionUID = -6176985634673561102L;
		public List<String> IN;
		public List<String> OUT;
		
		private DBMSSQLProcedure() {
			this.IN = new ArrayList();
			this.OUT = new ArrayList();
		}
	}
	
	/**
	 * For a WFRResultSet, a row number of 0 means there is no current row; any other result set is
	 * probed by reading column 1, and an exception counts as no data.
	 */
	public static boolean hasData(ResultSet rs) {
		boolean hasdata = false;
		
		try {
			if (rs instanceof WFRResultSet) {
				hasdata = rs.getRow() != 0;
			}
			else {
				rs.getObject(1);
			
				hasdata = true;
			}
			
		}
		catch (Exception e) {
			hasdata = false;
		}
		
		return hasdata;
	}
	
	public List<String> procedureINFields(String proc) {
		if (procedureExists(proc)) {
			// Returns the stored list itself, so a caller that changes it changes the catalogue.
			return procedures.get(proc).IN;
		}
		else {
			return Collections.emptyList();
		}
	}
	
	public List<String> procedureOUTFields(String proc) {
		if (procedureExists(proc)) {
			return procedures.get(proc).OUT;
		}
		else {
			return Collections.emptyList();
		}
	}
	
	public boolean procedureExists(String proc) {
		return procedures.containsKey(proc);
	}
	
	public void setConnection(DBConnection con) {
		super.setConnection(con);
		
		ResultSet rs1 = null;
		
		// Any failure is logged, and the procedures loaded before it stay in the map, so the
		// catalogue can be partial.
		try {
			try {
				rs1 = con.getResultSet(a.a(""));
				
				while (rs1.next()) {
					DBMSSQLProcedure p = new DBMSSQLProcedure();
					ResultSet rs2 = null;
					
					try {
						rs2 = con.getResultSetParameterized(a.a(""), rs1.getLong(a.a("")));
						
						while (rs2.next()) {
							// The first character of each parameter name is dropped before the
							// name is stored.
							String name = rs2.getString(a.a("")).substring(1);
							
							if (rs2.getBoolean(a.a(""))) {
								p.OUT.add(name);
							}
							else {
								p.IN.add(name);
							}
						}
					}
					finally {
						DBConnection.close(rs2);
					}
					
					procedures.put(rs1.getString(a.a("")), p);
				}
			}
			finally {
				DBConnection.close(rs1);
			}
		}
		catch (Exception e) {
			logger.error("", "", e);
		}
	}
	
	public String suportEmptyINSERT() {
		return a.a("");
	}
	
}
