package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

/**
 * Adds setting of the quarter period and the state to an Evidence. Both setters take
 * RequestContext rather than RequestArgs.
 */
public interface HlaseniEvidence extends Evidence
{

	/**
	 * Nastavuje obdobi ctvrtleti na hlaseni
	 * 
	 * @param year
	 * @param quarter
	 * @param verze
	 * @param c 
	 * @throws WSBusinessException
	 */
	void setObdobiCtvrtleti(Integer year, Integer quarter, Integer verze, RequestContext c) throws WSBusinessException;

	/**
	 * Nastavuje stat hlaseni
	 * 
	 * @param navedenaStatniSpravaAbbr
	 * @param c 
	 * @throws WSBusinessException
	 */
	void setStat(String navedenaStatniSpravaAbbr, RequestContext c) throws WSBusinessException;

}
