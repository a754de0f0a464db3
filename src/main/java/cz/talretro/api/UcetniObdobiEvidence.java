/*
 * Declares an evidence contract centred on uzavriUcetniObdobi, which takes a nasledujiciRok
 * string, four account strings, a set of boxed flags, two string-to-string maps and a
 * RequestContext, and reports failures as WSBusinessException. Most PARAM_ string values match
 * that method's argument names, so request values can be looked up under the same keys. Companion
 * queries return MenyBezKurzu and MenyProPreceneni for a given ucto, each declared next to a
 * constant with a path-style value.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.Map;

public interface UcetniObdobiEvidence extends Evidence {

    /**
     * Values here mostly equal argument names of uzavriUcetniObdobi (ucetOtv, dnyBezPohybu,
     * typDokl, kontrolaZaokrouhleni), so renaming one side breaks that match.
     */
    public static final String PARAM_KONTROLA_ZAOKROUHLENI = "kontrolaZaokrouhleni";
    public static final String PARAM_UCET_OTV = "ucetOtv";
    public static final String PARAM_UCET_ZAV = "ucetZav";
    public static final String PARAM_UCET_PRE = "ucetPre";
    public static final String PARAM_UCET_VYS = "ucetVys";
    public static final String PARAM_PRECENENI = "preceneni";
    public static final String PARAM_PRECENENI_NEUHR_DOKL = "preceneniNeuhrazenychDokladu";
    public static final String PARAM_PRECENENI_BAN_A_POK = "preceneniBankAPokladen";
    public static final String PARAM_PRECENENI_VYNECHAT_BAN_A_POK_S_CHYBNOU_MENOU = "preceneniVynechatBanAPokSChybnouMenou";
    public static final String PARAM_PREVOD_SKLADU = "prevodSkladu";
    public static final String PARAM_VYNECHAT_NULOVE = "vynechatNulove";
    public static final String PARAM_DNY_BEZ_POHYBU = "dnyBezPohybu";
    public static final String PARAM_ZRUSIT_STARE = "zrusitStare";
    public static final String PARAM_TYP_DOKL = "typDokl";
    public static final String PARAM_UCETNI_OBDOBI = "ucetniObdobi";
    public static final String PARAM_KURZ = "kurz";
    public static final String PARAM_KURZ_MNOZSTVI = "kurzMnozstvi";
    
    /**
     * Flags and dnyBezPohybu are boxed types, so an implementation must handle null as well as
     * true/false or a number.
     */
    void uzavriUcetniObdobi(String nasledujiciRok, String ucetOtv, String ucetZav, String ucetPre, String ucetVys, Boolean precenitDokladyAPokladnu,
            Boolean precenitNeuhrazeneDoklady, Map<String, String> zdrojeDoklady, Map<String, String> zdrojeKurzy, Boolean prevodSkladu, Boolean vynechatNulove, Integer dnyBezPohybu, Boolean zrusitStare, String typDokl, Boolean kontrolaZaokrouhleni, RequestContext requestContext) throws WSBusinessException;

    public static final String MENY_BEZ_KURZU = "meny-bez-kurzu";

    MenyBezKurzu getMenyBezKurzu(String ucto, RequestContext requestContext) throws WSBusinessException;

    public static final String MENY_PRO_PRECENENI = "meny-pro-preceneni";

    MenyProPreceneni getMenyProPreceneni(String ucto, RequestContext requestContext) throws WSBusinessException;
    
    /*
     * Rychla kontrola jestli uz je len pripravene nasledujici ucetni obdobi
     */
    void checkNasledujiciUcetniObdobi(String ucto,RequestContext requestContext) throws WSBusinessException;
    
    /*
     * Úloha kontroly nastaveného zaokrouhleni u fav obp
	 * s danym parametrem kontrolaZaokrouhleni
     */
    ImportResultsStats checkZaokrouhleniFavObp(RequestContext requestContext)
			throws WSBusinessException;
    
    /**
     * Takes only a RequestContext, unlike the neighbouring queries, which also take an ucto
     * string.
     */
    boolean isUcto(RequestContext rc);
    
    /**
     * Paired with an _EN variant holding a different value, like the path and pathEn pair in
     * VirtualEvidenceType.
     */
    public static final String INICIALIZACE_OBDOBI = "inicializace-noveho-obdobi";
    public static final String INICIALIZACE_OBDOBI_EN = "init-new-period";

}
