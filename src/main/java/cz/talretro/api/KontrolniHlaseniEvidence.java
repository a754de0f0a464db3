/*
 * Adds two Boolean display toggles on top of HlaseniEvidence. Each is applied within the given
 * request context and can raise WSBusinessException.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

public interface KontrolniHlaseniEvidence extends HlaseniEvidence {
	public void setShowNuloveRadky(Boolean show, RequestContext context) throws WSBusinessException;
	public void setShowPrilisDlouheCisDosSk(Boolean show, RequestContext context) throws WSBusinessException;
}
