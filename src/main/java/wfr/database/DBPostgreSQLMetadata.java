/*
 * PostgreSQL variant of DBMetadata with no stored-procedure catalogue; the check SQL and
 * concatenation operator are fixed strings, and string parameters are always rewritten.
 */
package wfr.database;

import java.util.Collections;
import java.util.List;

import unnamed.a;

public class DBPostgreSQLMetadata extends DBMetadata {

	private static final long serialVersionUID = -2490503864826283257L;

	
	public List<String> procedureINFields(String proc) {
		return Collections.emptyList();
	}
	
	public List<String> procedureOUTFields(String proc) {
		return Collections.emptyList();
	}
	
	public boolean procedureExists(String proc) {
		return false;
	}
	
	public String checkSQL() {
		return a.a("");
	}
	
	/**
	 * Always applies the replacement, whatever the escapeBars setting.
	 */
	public String prepareStringParam(String string) {
		return string.replaceAll(a.a(""), a.a(""));
	}

	public String concatOperator() {
		return a.a("");
	}
	
}
