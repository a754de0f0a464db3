/*
 * Contract behind a tax-return form. Lookup methods offer year, month and quarter choices, their
 * defaults, a coefficient and report descriptors. kodZdanovacihoObdobi derives a period code from
 * year, month and quarter. priznaniDph takes the form values named by the PARAM_ constants and
 * produces a FileResult, while priznaniDphFormData returns form data for the same period
 * selection.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.Collection;
import java.util.List;

public interface PriznaniDphEvidence extends VirtualEvidence
{
	String PARAM_ROK = "rok";
	String PARAM_MESIC = "mesic";
	String PARAM_CTVRTLETI = "ctvrtleti";
	String PARAM_PERIODA = "perioda";
	String PARAM_KOEFICIENT = "koeficient";
	String PARAM_VYPORADACI_KOEFICIENT = "vyporadaciKoeficient";
	String PARAM_ZMENA_ODPOCTU = "zmenaOdpoctu";
	String PARAM_KOD_ZDAN_OBD = "kodZdanObd";
	String PARAM_DRUH = "druh";
	String PARAM_DODATECNE_OPROTI = "dodatecneOproti";
	String PARAM_DUVODY_PRO_DODATECNE = "duvodyProDodatecne";
	String PARAM_DATUM_ZJISTENI = "datumZjisteni";
	String PARAM_STAT = "stat";
	String PARAM_DAN_K_UHRADE = "danKUhrade";
	String PARAM_SPLNENI_PODMINEK = "splneniPodminek";
	String PARAM_ULOZIT = "ulozit";
	String PARAM_VYSTUP = "vystup";
	String PARAM_FORMAT = "format";
	String PARAM_REPORT_NAME = "report-name";

	boolean jeSlovenskaLegislativa(RequestContext ctx);
	List<SimpleValue> roky(RequestContext ctx);
	Integer vychoziRok(RequestContext ctx);
	List<SimpleValue> mesice(RequestContext ctx);
	List<SimpleValue> ctvrtleti(RequestContext ctx);
	String vychoziCtvrtleti();
	String vychoziMesic();
	Double vychoziKoeficient(RequestContext ctx);
	public Collection<ReportDescriptor> getReports(RequestContext ctx);
	public ReportDescriptor vychoziReport(RequestContext ctx);
	/**
	 * vypočítá kód zdaňovacího období
	 */
	String kodZdanovacihoObdobi(Integer rok, Integer mesic, Integer ctvrtleti, RequestContext ctx);
	/**
	 * Every form value is a separate argument. danKUhrade and the three boolean flags are
	 * primitives, so callers must always pass a value. The boxed Integer and Double arguments, by
	 * contrast, can be null.
	 */
	FileResult priznaniDph(Integer rok, Integer mesic, Integer ctvrtleti, Double koeficient, Double vyporadaciKoeficient,
					Double zmenaOdpoctu, String kodZdanObd, String druh, Integer dodatecneOproti, String duvodyProDodatecne,
					String datumZjisteni, String stat, double danKUhrade, boolean splneniPodminek, boolean ulozit, boolean vystup, String format, RequestContext ctx) throws WSBusinessException;
	/**
	 * The context comes first here, unlike in priznaniDph, followed by the same year, month and
	 * quarter selection.
	 */
	FormData priznaniDphFormData(RequestContext ctx, Integer rok, Integer mesic, Integer ctvrtleti) throws WSBusinessException;
}
