/*
 * Declares an evidence that supplies default from/to Calendar bounds, builds a FileResult for a
 * date range and locale, and recalculates by a dph string with a silent flag.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.Calendar;
import java.util.Locale;

public interface VykazDanoveEvidence extends Evidence {

	public Calendar vychoziDatUctoOd();

	public Calendar vychoziDatUctoDo();

	 FileResult vykazDanoveEvidence(Calendar datUctoOd, Calendar datUctoDo, RequestContext requestContext, Locale locale) throws WSBusinessException;

	 void prepocetDanEvid(RequestArgs requestArgs, String dph, boolean silent) throws WSBusinessException;
}
