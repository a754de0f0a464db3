/*
 * Holder of public fields that describe one deferred SQL command: its SQL text or procedure name,
 * the values and fields in both the IN and plain forms, the related form, and a check-output flag.
 */
package wfr.database;

import java.util.List;

import wfr.com.WFRForm;

public class CachedUpdate {

	public List values;
	public List valuesIN;
	public String SQL;
	public boolean checkoutput;
	public List coms;
	public WFRForm form;
	public List fieldsIN;
	public List fields;
	public String procedure;
	
}
