/*
 * A VirtualEvidence whose eight get...Values methods each return a SimpleValue list for one
 * filter, and whose ucetniDenik call takes the filters, an options string, the RequestContext and
 * a Locale and returns a FileResult.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public interface UcetniDenikEvidence extends VirtualEvidence {

	List<SimpleValue> getUctovanoValues(RequestContext requestContext);

	List<SimpleValue> getUcetMDValues(RequestContext requestContext);

	List<SimpleValue> getUcetDalValues(RequestContext requestContext);

	List<SimpleValue> getModulyValues(RequestContext requestContext);

	List<SimpleValue> getStrediskaValues(RequestContext requestContext);

	List<SimpleValue> getZakazkyValues(RequestContext requestContext);

	List<SimpleValue> getFirmyValues(RequestContext requestContext);

	List<SimpleValue> getCinnostiValues(RequestContext requestContext);

	/**
	 * Dates and numbers each come as an ...Od and ...Do pair; ucet and mena come as one string
	 * plus a ...Predpis list, while stredisko, zakazka, firma, cinnost and modul are lists only.
	 */
	FileResult ucetniDenik(
			Calendar ucetniDatumOd,
			Calendar ucetniDatumDo,
			Calendar datumUctovaniOd,
			Calendar datumUctovaniDo,
			Calendar datumDokladuOd,
			Calendar datumDokladuDo,
			Boolean uctovano,
			String ucet,
			List<String> ucetPredpis,
			String mena,
			List<String> menaPredpis,
			Double castkaOd,
			Double castkaDo,
			Double zakladOd,
			Double zakladDo,
			List<String> stredisko,
			List<String> zakazka,
			List<String> firma,
			List<String> cinnost,
			List<String> modul,
			String options,
			RequestContext ctx,
			Locale locale)
			throws WSBusinessException;

}
