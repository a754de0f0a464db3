/*
 * Virtual-evidence contract with a single paruj operation that consumes an XML stream within a
 * request context.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.io.InputStream;

public interface ParovaniUhradEvidence extends VirtualEvidence {
	
	public void paruj(InputStream xml, RequestContext context) throws WSBusinessException;

}
