/*
 * A VirtualEvidence that takes a stat, either set alone by setStat under PARAM_STAT or passed with
 * rok, mesic and obdobi to souhrnneHlaseniDph.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import javax.xml.transform.TransformerException;

public interface SouhrnneHlaseniVirtualEvidence extends VirtualEvidence {

	String PARAM_STAT = "stat";

	void setStat(String stat, RequestContext ctx) throws WSBusinessException;
	
	Object souhrnneHlaseniDph(Integer rok, Integer mesic, Integer obdobi, String stat, RequestContext ctx) throws WSBusinessException, TransformerException;
}
