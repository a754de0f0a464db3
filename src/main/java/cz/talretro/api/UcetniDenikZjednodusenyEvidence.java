/*
 * An Evidence set up by initSql from a RequestContext, declaring no checked exceptions.
 */
package cz.talretro.api;

public interface UcetniDenikZjednodusenyEvidence extends Evidence {

	public void initSql(RequestContext ctx);
	
}
