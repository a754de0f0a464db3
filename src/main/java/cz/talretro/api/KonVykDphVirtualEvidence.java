/*
 * Contract for a virtual evidence whose output methods build a kontrolni hlaseni as XML, PDF or
 * form data. The list methods supply selectable values (staty, roky, ctvrtleti, mesice, druhy,
 * vyzvy) and the vychozi methods give their defaults. Together they can populate the arguments
 * that kontrolniHlaseniXml and kontrolniHlaseniPdf take. The string constants are parameter names
 * matching those arguments.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.List;

public interface KonVykDphVirtualEvidence extends VirtualEvidence {
    /**
     * Parameter names. Each one matches an argument of the output methods, e.g. DODATECNE_OPROTI
     * for dodatecneOproti and VYZVAODPOVED for vyzvaOdpoved.
     */
    final static String STAT = "stat";
    final static String OBDOBI = "obdobi";
    final static String DRUH = "druh";
    final static String DODATECNE_OPROTI = "dodatecneOproti";
    final static String VYZVAODPOVED = "vyzvaOdpoved";
    final static String CISLOJEDNACIVYZVY = "cisloJednaciVyzvy";
    final static String DATUMZJISTENI = "datumZjisteni";

    public List<SimpleValue> getStatyKhdph(RequestContext context);

    public List<SimpleValue> roky(RequestContext context);

    public List<SimpleValue> ctvrtleti(RequestContext context);

    public List<SimpleValue> mesice(RequestContext context);

    /**
     * druhy and vyzvy, like vychoziCtvrtleti, vychoziMesic, vychoziDruh and vychoziVyzva, take no
     * RequestContext, unlike the other option and default methods.
     */
    public List<SimpleValue> druhy();

    public List<SimpleValue> vyzvy();

    public String vychoziStat(RequestContext context);

    public Integer vychoziRok(RequestContext context);

    public String vychoziPerioda(RequestContext context);

    public String vychoziCtvrtleti();

    public String vychoziMesic();

    public String vychoziDruh();

    public String vychoziVyzva();

    public boolean isCzSupported(RequestContext context);

    /**
     * Takes every constant-named value plus rok, and vyzvaOdpoved is a primitive boolean here. The
     * PDF variant has no vyzvaOdpoved argument and adds PdfParameters instead.
     */
    public FileResult kontrolniHlaseniXml(String stat, String obdobi, Integer rok, String druh, String dodatecneOproti,
                                          String cisloJednaciVyzvy, String datumZjisteni, boolean vyzvaOdpoved,
                                          RequestContext context) throws WSBusinessException;

    public FileResult kontrolniHlaseniPdf(String stat, String obdobi, Integer rok, String druh, String dodatecneOproti,
                                          String cisloJednaciVyzvy, String datumZjisteni,
                                          RequestContext context, PdfParameters pdfParameters) throws WSBusinessException;

    public FormData kontrolniHlaseniFormData(RequestContext context) throws WSBusinessException;
}
