/*
 * Operations on one order identified by a WSIdable. getPrikaz fetches it as a FileResult and can
 * also save it. sendPrikazFio sends it, with a sandbox flag. zrusitOdeslani cancels the sending.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.WSIdable;

/**
 * Evidence převodních příkazů do banky.
 */
public interface PrikazEvidence extends Evidence
{
	FileResult getPrikaz(WSIdable prikaz, Boolean ulozit, RequestArgs args) throws WSBusinessException;
	void sendPrikazFio(WSIdable prikaz, Boolean sandbox, RequestArgs args) throws WSBusinessException;
	void zrusitOdeslani(WSIdable prikaz, RequestArgs args) throws WSBusinessException;
}
