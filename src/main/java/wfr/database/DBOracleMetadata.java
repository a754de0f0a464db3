/*
 * Oracle variant of DBMetadata with no stored-procedure catalogue; the check SQL and concatenation
 * operator are fixed strings that replace the values read from the config.
 */
package wfr.database;

import java.util.Collections;
import java.util.List;

import unnamed.a;

public class DBOracleMetadata extends DBMetadata {

	private static final long serialVersionUID = 3316911867417244232L;

	
	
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
