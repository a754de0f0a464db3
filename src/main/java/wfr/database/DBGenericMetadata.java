package wfr.database;

import java.util.Collections;
import java.util.List;

/**
 * Metadata of a database with no metadata class of its own: the settings of the database
 * configuration alone, and no stored procedures known.
 */
public class DBGenericMetadata extends DBMetadata {

	private static final long serialVersionUID = 1L;

	public List<String> procedureINFields(String proc) {
		return Collections.emptyList();
	}

	public List<String> procedureOUTFields(String proc) {
		return Collections.emptyList();
	}

	public boolean procedureExists(String proc) {
		return false;
	}

}
