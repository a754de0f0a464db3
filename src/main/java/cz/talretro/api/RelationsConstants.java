package cz.talretro.api;

import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.Dictionary;
import cz.talretro.vo.UnknownPropertyException;

/**
 * Vztahy (childs) evidenci.
 */
public final class RelationsConstants {

	/**
	 * Holds only constants and the static dictionary, so it is never instantiated.
	 */
	private RelationsConstants() {
		
	}
	
	/** Vztah: Vsechny dalsi vztahy */
	public static final String ALL_RELATIONS = "all";
	/** Vztah: Poznamky, odkazy, atp. (json)*/
	public static final String LINKAGES = "vazby";
	/** Vztah: Vazebni doklady (json) */
	public static final String VAZEBNI_DOKLADY = "vazebni-doklady";
	/** Vztah: Prilohy (json) */
	public static final String ATTACHMENTS = "prilohy";
	/** Vztah: Cenove hladiny (json) */
	public static final String CEN_HLADS = "cenHladiny";
	/** Vztah: Stavy cen (json) */
	public static final String CEN_STAVY = "stavy";
	/** Vztah: Ceniky (json)*/
	public static final String CENIKY = "ceniky";
	/** Vztah: Uzivatelske vazby (json) */
	public static final String USER_LINKAGES = "uzivatelske-vazby";
	/** Vztah: Udalosti (json) */
	public static final String UDALOSTI = "udalosti";
	/** Vztah: Skladove karty (json) */
	public static final String SKLAD_KARTY = "sklad-karty";
	/** Vztah: Polozky (json) */
	public static final String POLOZKY = "polozky";
	/** Vztah: Ucely (konkretni) (json) */
	public static final String UCELY_SET = "ucely";
	/** Vztah: Polozky (konkretni) (json) */
	public static final String POLOZKY_DOKLADU_SET = "polozkyDokladu";
	/** Vztah: Uhrazene doklady (json) */
	public static final String UHRAZENE_DOKLFAK_SET = "uhrazeneDoklFak";
	/** Vztah: Doklady k uhrade (json) */
	public static final String DOKLADY_K_UHRADE  = EvidenceType.DOKLAD_K_UHRADE.getAliasPaths()[0];
	/** Vztah: Doklady k uhrade bez filtrovani firmy (json) */
	public static final String DOKLADY_K_UHRADE_VSE = EvidenceType.DOKLAD_K_UHRADE.getAliasPaths()[0] + "-bez-filtrovani-firmy";
	/** Vztah: Certifikaty k evidencim (json) */
	public static final String CERTIFIKATY = "certifikaty";
	/** Umisteni uctu (json) */
	public static final String UMISTENI_UCTU = EvidenceType.UMISTENI_UCTU.getPath();
	/** Pricteni rozdilu (json) */
	public static final String PRICTENI_ROZDILU = EvidenceType.PRICTENI_ROZDILU.getPath();

	/** Forma uhrady (json) */
	public static final String FORMA_UHRADY = EvidenceType.FORMA_UHRADY.getAliasPaths()[0];

	/** Zálohy k odpočtu (json) */
	public static final String ZALOHY_K_ODPOCTU = "zalohy-k-odpoctu";
	
	/** Částky k odpočtu (json) */
	public static final String CASTKY_K_ODPOCTU = "castky-k-odpoctu";
	
	/** Doporučení */
	public static final String DOPORUCENI = "doporuceni";
	
	/** Linkages */
	public static final String LINKAGES_EN = "linkages";
	/** Attachments */
	public static final String ATTACHMENTS_EN = "attachments";
	/** Price levels */
	public static final String CEN_HLADS_EN = "priceLevels";
	/** Cenové stavy */
	public static final String CEN_STAVY_EN = "priceStates";
	/** User linkages */
	public static final String USER_LINKAGES_EN = "user-linkages";
	/** Events */
	public static final String UDALOSTI_EN = "events";
	/** Stock cards */
	public static final String SKLAD_KARTY_EN = "stock-cards";
	/** Items */
	public static final String POLOZKY_EN = "items";
	/** Purposes */
	public static final String UCELY_SET_EN = "purposes";
	/** Položky dokladu */
	public static final String POLOZKY_DOKLADU_SET_EN = "documentItems";
	/** Uhrazené doklady */
	public static final String UHRAZENE_DOKLFAK_SET_EN = "paidInvoices";
	/** Invoices to be paid */
	public static final String DOKLADY_K_UHRADE_EN = "invoices-to-be-paid";
	/** Doklady k uhradě bez filtrování firmy*/
	public static final String DOKLADY_K_UHRADE_VSE_EN = "invoices-to-be-paid-no-company-filter";
	/** Certificates */
	public static final String CERTIFIKATY_EN = "certificates";
	/** Umístění účtů */
	public static final String UMISTENI_UCTU_EN = EvidenceType.UMISTENI_UCTU.getPathEn();
	/** Přičtení rozdílů */
	public static final String PRICTENI_ROZDILU_EN = EvidenceType.PRICTENI_ROZDILU.getPathEn();
	
	/**
	 * Mapa na prekladani cestu vztahu.
	 */
	public static final Dictionary RELATIONS_DICTIONARY;
	
	static {
		// Looking up a relation path that has no pair in this map raises UnknownPropertyException.
		RELATIONS_DICTIONARY = new Dictionary() {
			@Override
			protected void throwUnknownTextException(String path) throws WSBusinessException {
				throw new UnknownPropertyException(path);
			}
		};
		// Each pair maps a Czech relation path to its English one. ALL_RELATIONS, VAZEBNI_DOKLADY,
		// CENIKY, FORMA_UHRADY, ZALOHY_K_ODPOCTU, CASTKY_K_ODPOCTU and DOPORUCENI have no pair, so
		// this map cannot translate them. A new relation with an English name needs a line here as
		// well as its two constants.
		RELATIONS_DICTIONARY.insert(LINKAGES, LINKAGES_EN);
		RELATIONS_DICTIONARY.insert(ATTACHMENTS, ATTACHMENTS_EN);
		RELATIONS_DICTIONARY.insert(CEN_HLADS, CEN_HLADS_EN);
		RELATIONS_DICTIONARY.insert(CEN_STAVY, CEN_STAVY_EN);
		RELATIONS_DICTIONARY.insert(USER_LINKAGES, USER_LINKAGES_EN);
		RELATIONS_DICTIONARY.insert(UDALOSTI, UDALOSTI_EN);
		RELATIONS_DICTIONARY.insert(SKLAD_KARTY, SKLAD_KARTY_EN);
		RELATIONS_DICTIONARY.insert(POLOZKY, POLOZKY_EN);
		RELATIONS_DICTIONARY.insert(UCELY_SET, UCELY_SET_EN);
		RELATIONS_DICTIONARY.insert(POLOZKY_DOKLADU_SET, POLOZKY_DOKLADU_SET_EN);
		RELATIONS_DICTIONARY.insert(UHRAZENE_DOKLFAK_SET, UHRAZENE_DOKLFAK_SET_EN);
		// The Czech key comes from the first alias path of EvidenceType.DOKLAD_K_UHRADE, so
		// changing that alias changes this key.
		RELATIONS_DICTIONARY.insert(DOKLADY_K_UHRADE, DOKLADY_K_UHRADE_EN);
		// This key is that same alias with "-bez-filtrovani-firmy" appended. The English side is a
		// fixed string and does not follow the alias.
		RELATIONS_DICTIONARY.insert(DOKLADY_K_UHRADE_VSE, DOKLADY_K_UHRADE_VSE_EN);
		RELATIONS_DICTIONARY.insert(CERTIFIKATY, CERTIFIKATY_EN);
		// Both sides of these two pairs come from EvidenceType paths, not from literals.
		RELATIONS_DICTIONARY.insert(UMISTENI_UCTU, UMISTENI_UCTU_EN);
		RELATIONS_DICTIONARY.insert(PRICTENI_ROZDILU, PRICTENI_ROZDILU_EN);
	}
	
}
