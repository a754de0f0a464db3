/*
 * Describes an evidence identified by a numeric form id that supplies a name and a BundleAccessor
 * computed from a RequestContext. The constants are shared parameter names and values;
 * PARAM_CTVRTLETI and PERIODA_CTVRLETI hold the same text, as do PARAM_MESIC and PERIODA_MESIC.
 */
package cz.talretro.api;

public interface VirtualEvidence extends RequestContextProvider {

    final static String FORM_DATA = "form-data";

	public static final String PERIODA_MESIC = "mesic";
	public static final String PERIODA_CTVRLETI = "ctvrtleti";

	static final String FILTER_PARAM = "filter";

	public static final String PARAM_ROK = "rok";

	public static final String PARAM_CTVRTLETI = "ctvrtleti";
	
	public static final String PARAM_MESIC = "mesic";
	
	public static final String PARAM_STAT = "stat";
	
	public static final String PARAM_CLEN_KON_VYK_NULL = "clenKonVykNull";
	
	public static final String PARAM_KOD_SK_TOO_LONG = "kodSkTooLong";
	
	
    int getFormId();

    String getName(RequestContext requestContext);

    BundleAccessor getBundleAccesor(String key, RequestContext requestContext);
}
