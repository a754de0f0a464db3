package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

/**
 * Evidence s metodou createStromCeniku.
 */
public interface StromEvidence extends Evidence {

	/**
	 * Metoda provádí vytvoření stromu ceníku.
	 */
	public void createStromCeniku(RequestContext ctx) throws WSBusinessException;
}
