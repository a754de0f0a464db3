/*
 * Interbase variant of DBMetadata with no stored-procedure catalogue: procedure lookups report
 * nothing, and the check SQL and concatenation operator are fixed strings that override the values
 * read in setConnection.
 */
package wfr.database;

import java.util.Collections;
import java.util.List;

import unnamed.a;

public class DBInterbaseMetadata extends DBMetadata {

	private static final long serialVersionUID = 1869093060767097996L;

	
	
	public List<String> procedureINFields(String proc) {
		return Collections.emptyList();
	}
	
	public List<String> procedureOUTFields(String proc) {
		return Collections.emptyList();
	}
	
	public String checkSQL() {
		return a.a("");
	}
	
	public boolean procedureExists(String proc) {
		
		return false;
	}
	
	public String concatOperator() {
		return a.a("");
	}
	
}
