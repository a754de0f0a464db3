/*
 * Each constant ties a path segment to an optional English path, a list of alternative spellings
 * and the fully qualified name, held as a string, of the class that serves it. Both constructors
 * end in the three-argument one, which rejects a null or empty alias array while the enum is being
 * initialized. matchesPath compares an incoming segment case-insensitively against the canonical
 * path and every alias. translatePath scans values() in declaration order to turn an English path
 * back into the canonical one. The template getters and toString all work from the canonical path,
 * never from the English one or an alias.
 */
package cz.talretro.api;

import java.io.Serializable;

import org.apache.commons.lang3.ArrayUtils;

/**
 * java.lang.Enum already implements Serializable, so naming it here adds nothing. Java serializes
 * enum constants by name only, so the four fields below are not written, and deserializing yields
 * the same constant with the values declared here.
 */
public enum EvidenceType implements Serializable, EvidenceTypeContract {

    /**
     * Four-argument form, so getPathEn returns "contact". That English path is also listed as an
     * alias, so matchesPath("contact") is true and translatePath("contact") gives "kontakt".
     */
    ADR_KONTAKT("kontakt", "contact",
            new String[] {"kontakty", "kontakts", "contacts", "contact" },
            "cz.talretro.net.server.evidence.KontaktEvidenceResource"),
    /**
     * The English path "address-book" is not among the aliases, so only translatePath knows it:
     * matchesPath("address-book") is false, while translatePath("address-book") returns "adresar".
     */
    ADRESAR("adresar", "address-book",
            new String[] {"adresare", "adresars" },
            "cz.talretro.net.server.evidence.AdresarEvidenceResource"),
    /**
     * Three-argument form, so getPathEn falls back to "udalost". The aliases "event" and "events"
     * are reached only through matchesPath; translatePath("events") returns "events" unchanged.
     */
    ADR_UDALOST("udalost",
            new String[] {"udalosti", "event", "events" },
            "cz.talretro.net.server.evidence.AdrEventEvidenceResource"),
    /**
     * This is the first of many constants served by the same SimpleEvidence class name. For all of
     * them getResourceClass gives an identical string, and only the paths and aliases tell them
     * apart.
     */
    TYP_AKTIVITY("typ-aktivity",
            new String[] {"typy-aktivit", "typ-aktivities" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    TYP_NAKLADU("typ-nakladu",
            new String[] {"typy-nakladu", "typ-nakladus" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    NAKLAD("naklad",
            new String[] {"naklady", "typ-naklads" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    ADR_BANKOVNI_UCET("adresar-bankovni-ucet",
            new String[] {"adresar-bankovni-ucty", "adresar-bankovni-ucets" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SKUPINA_FIREM("skupina-firem",
            new String[] {"skupiny-firem", "skupina-firems" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Shares SmlouvaEvidenceResource with DODAVATELSKA_SMLOUVA, so the resource class alone cannot
     * identify which of the two a request was for.
     */
    SMLOUVA("smlouva",
            new String[] {"smlouvy", "smlouvas" },
            "cz.talretro.net.server.evidence.SmlouvaEvidenceResource"),
    DODAVATELSKA_SMLOUVA("dodavatelska-smlouva",
            new String[] {"dodavatelske-smlouvy", "dodavatelska-smlouvas" },
            "cz.talretro.net.server.evidence.SmlouvaEvidenceResource"),
    TYP_SMLOUVY("typ-smlouvy",
            new String[] {"typy-smluv", "typ-smlouvas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    DODAVATELSKY_TYP_SMLOUVY("dodavatelsky-typ-smlouvy",
            new String[] {"dodavatelske-typy-smluv", "dodavatelsky-typ-smlouvas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Lists three aliases, two of them alternative plural spellings. Each spelling that should
     * resolve needs its own entry, because matchesPath compares whole strings.
     */
    STAV_SMLOUVY("stav-smlouvy",
            new String[] {"stavy-smluv", "stav-smlouvies", "stav-smlouvys" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SMLOUVA_POLOZKA("smlouva-polozka",
            new String[] {"smlouvy-polozky", "smlouva-polozkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SMLOUVA_ZURNAL("smlouva-zurnal",
            new String[] {"smlouvy-zurnaly", "smlouva-zurnals" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Has seven aliases, including the bare "objednavka", "orders" and "order". Comparison ignores
     * case, so matchesPath("ORDER") is true. OBJEDNAVKA_OUT lists none of these short forms, so
     * they resolve only to this constant.
     */
    OBJEDNAVKA_IN("objednavka-prijata",
            new String[] {"objednavky-prijate", "orders", "order", "objednavkas", "objednavky", "objednavka", "objednavka-prijatas" },
            "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    OBJEDNAVKA_IN_POLOZKA("objednavka-prijata-polozka",
            new String[] {"objednavka-prijata-polozky", "objednavka-prijata-polozkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The path starts with "rada-" even though the constant name ends in _RADA. Matching goes by
     * the strings only, so "objednavka-prijata-rada" would match nothing here.
     */
    OBJEDNAVKA_IN_RADA("rada-objednavky-prijate",
            new String[] {"rady-objednavek-prijatych", "rada-objednavky-prijates", "rady-objednavek-prijate" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    OBJEDNAVKA_IN_TYP("typ-objednavky-prijate",
            new String[] {"typy-objednavek-prijatych", "typ-objednavky-prijates", "typy-objednavek-prijate" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Served by the same DokladEvidenceResource class name as the other constants that name it,
     * such as OBJEDNAVKA_IN, POPTAVKA_OUT and NABIDKA_IN.
     */
    OBJEDNAVKA_OUT("objednavka-vydana",
            new String[] {"objednavky-vydane", "objednavka-vydanas" },
            "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    OBJEDNAVKA_OUT_POLOZKA("objednavka-vydana-polozka",
            new String[] {"objednavka-vydana-polozky", "objednavka-vydana-polozkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    OBJEDNAVKA_OUT_TYP("typ-objednavky-vydane",
            new String[] {"typy-objednavek-vydanych", "typ-objednavky-vydanes", "typy-objednavky-vydane" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    OBJEDNAVKA_OUT_RADA("rada-objednavky-vydane",
            new String[] {"rady-objednavek-vydanych", "rada-objednavky-vydanes", "rady-objednavky-vydane" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    POPTAVKA_OUT("poptavka-vydana",
            new String[] {"poptavky-vydane", "poptavka-vydanas" },
            "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    POPTAVKA_OUT_POLOZKA("poptavka-vydana-polozka",
            new String[] {"poptavka-vydana-polozky", "poptavka-vydana-polozkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    POPTAVKA_OUT_TYP("typ-poptavky-vydane",
            new String[] {"typy-poptavek-vydanych", "typ-poptavky-vydanes", "typy-poptavky-vydane" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    POPTAVKA_OUT_RADA("rada-poptavky-vydane",
            new String[] {"rady-poptavek-vydanych", "rada-poptavky-vydanes", "rady-poptavky-vydane" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    POPTAVKA_IN("poptavka-prijata",
            new String[] {"poptavky-prijate", "poptavka-prijatas" },
            "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    POPTAVKA_IN_POLOZKA("poptavka-prijata-polozka",
            new String[] {"poptavka-prijata-polozky", "poptavka-prijata-polozkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    POPTAVKA_IN_TYP("typ-poptavky-prijate",
            new String[] {"typy-poptavek-prijatych", "typ-poptavky-prijates", "typy-poptavky-prijate" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    POPTAVKA_IN_RADA("rada-poptavky-prijate",
            new String[] {"rady-poptavek-prijatych", "rada-poptavky-prijates", "rady-poptavky-prijate" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    NABIDKA_OUT("nabidka-vydana",
            new String[] {"nabidky-vydane", "nabidka-vydanas" },
            "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    NABIDKA_OUT_POLOZKA("nabidka-vydana-polozka",
            new String[] {"nabidka-vydana-polozky", "nabidka-vydana-polozkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    NABIDKA_OUT_TYP("typ-nabidky-vydane",
            new String[] {"typy-nabidek-vydanych", "typ-nabidky-vydanes", "typy-nabidky-vydane" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    NABIDKA_OUT_RADA("rada-nabidky-vydane",
            new String[] {"rady-nabidek-vydanych", "rada-nabidky-vydanes", "rady-nabidky-vydane" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    NABIDKA_IN("nabidka-prijata",
            new String[] {"nabidky-prijate", "nabidka-prijatas" },
            "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    NABIDKA_IN_TYP("typ-nabidky-prijate",
            new String[] {"typy-nabidek-prijatych", "typ-nabidky-prijates", "typy-nabidky-prijate" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    NABIDKA_IN_POLOZKA("nabidka-prijata-polozka",
            new String[] {"nabidka-prijata-polozky", "nabidka-prijata-polozkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    NABIDKA_IN_RADA("rada-nabidky-prijate",
            new String[] {"rady-nabidek-prijatych", "rada-nabidky-prijates", "rady-nabidky-prijate" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Besides its own plural forms, it answers to "invoice-in", "invoices-in", "invoice-ins" and
     * to "import", a string unlike its path, so matchesPath("import") is true. No English path is
     * set, so translatePath("invoice-in") returns the input unchanged.
     */
    FAKTURA_IN("faktura-prijata",
            new String[] {"faktury-prijate", "invoice-ins", "invoices-in", "invoice-in", "faktura-prijatas", "import" },
            "cz.talretro.net.server.evidence.FakturaEvidenceResource"),
    FAKTURA_IN_POLOZKA("faktura-prijata-polozka",
            new String[] {"faktura-prijata-polozky", "faktura-prijata-polozkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    FAKTURA_IN_TYP("typ-faktury-prijate",
            new String[] {"typy-faktur-prijatych", "typ-faktury-prijates", "typy-faktury-prijate" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    FAKTURA_IN_RADA("rada-faktury-prijate",
            new String[] {"rady-faktur-prijatych", "rada-faktury-prijates", "rady-faktury-prijate" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Its five aliases use two different stems, so matchesPath("typy-ucetnich-operaci") is true
     * for this constant. The English path "bookkeeping-method" is reachable only through
     * translatePath, because it is not an alias.
     */
    PREDPIS_ZAUCTOVANI("predpis-zauctovani", "bookkeeping-method",
            new String[] {"predpisy-zauctovani", "predpis-zauctovanis", "typ-ucetni-operace", "typ-ucetni-operaces", "typy-ucetnich-operaci" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The path and the English path are the same string. translatePath("tax-key") therefore
     * returns "tax-key" from a real match, which a caller cannot tell apart from a miss.
     */
    TAX_KEY("tax-key", "tax-key",
            new String[]{"tax-keys"},
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Has the single alias "tax-key-items", and the path and English path again coincide.
     */
    TAX_KEY_ITEM("tax-key-item", "tax-key-item",
            new String[]{"tax-key-items"},
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    RADA("rada",
            new String[] {"rady", "radas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    ROCNI_RADA("rocni-rada",
            new String[] {"rocni-rady", "rocni-radas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    MISTO_URCENI("misto-urceni",
            new String[] {"mista-urceni", "mista-urcenis" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The only constant served by TextEvidenceResource. Its aliases are one regular and one
     * English-style plural.
     */
    TEXT("text",
            new String[] {"texty", "texts" },
            "cz.talretro.net.server.evidence.TextEvidenceResource"),
    /**
     * The first alias repeats the path. matchesPath would accept that string through the path
     * check anyway, but it still appears in getAliasPaths.
     */
    NEUHRAZENE_PO_SPLATNOSTI("neuhrazene-po-splatnosti",
            new String[] {"neuhrazene-po-splatnosti", "neuhrazene-po-splatnostis" },
            "cz.talretro.net.server.evidence.NeuhrazenePoSplatnostiEvidenceResource"),
    /**
     * Has its own resource class, separate from NEUHRAZENE_PO_SPLATNOSTI, and a single alias.
     */
    NEUHRAZENE_PO_SPLATNOSTI_2("neuhrazene-po-splatnosti-2",
            new String[] { "neuhrazene-po-splatnostech-2" },
            "cz.talretro.net.server.evidence.NeuhrazenePoSplatnosti2EvidenceResource"),
    /**
     * Uses BankaPokladnaEvidenceResource, while its item, series and type constants below fall
     * back to SimpleEvidence.
     */
    POKLADNI_POHYB("pokladni-pohyb",
            new String[] {"pokladni-pohyby", "pokladni-pohybs" },
            "cz.talretro.net.server.evidence.BankaPokladnaEvidenceResource"),
    POKLADNI_POHYB_POLOZKA("pokladni-pohyb-polozka",
            new String[] {"pokladni-pohyb-polozky", "pokladni-pohyb-polozkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    POKLADNI_POHYB_RADA("rada-pokladni-pohyb",
            new String[] {"rady-pokladni-pohyby", "radypokladni-pohybs" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    POKLADNI_POHYB_TYP("typ-pokladni-pohyb",
            new String[] {"typy-pokladni-pohyby", "typ-pokladni-pohybs" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * BANKA has its own resource class. Its type, series and item constants do not share it.
     */
    BANKA("banka",
            new String[] {"banky", "bankas" },
            "cz.talretro.net.server.evidence.BankaEvidenceResource"),
    BANKA_TYP("typ-banka",
            new String[] {"typy-banky", "typ-bankas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    BANKA_RADA("rada-banka",
            new String[] {"rady-banky", "rada-bankas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    BANKA_POLOZKA("banka-polozka",
            new String[] {"banka-polozky", "banka-polozkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    FORMAT_ELEKTRONICKEHO_BANKOVNICTVI("format-elektronickeho-bankovnictvi",
            new String[] {"formaty-elektronickeho-bankovnictvi", "format-elektronickeho-bankovnictvis" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    FORMAT_ELEKTRONICKEHO_PRIKAZU("format-elektronickeho-prikazu",
            new String[] {"formaty-elektronickeho-prikazu", "format-elektronickeho-prikazus" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    POHLEDAVKA("pohledavka",
            new String[] {"pohledavky", "pohledavkas" },
            "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    POHLEDAVKA_POLOZKA("pohledavka-polozka",
            new String[] {"pohledavka-polozky", "pohledavka-polozkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    POHLEDAVKA_TYP("typ-pohledavky",
            new String[] {"typy-pohledavek", "typ-pohledavkas", "typy-pohledavky" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    POHLEDAVKA_RADA("rada-pohledavky",
            new String[] {"rady-pohledavek", "rada-pohledavkas", "rady-pohledavky" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    UPLATNENI_DANE_POHL("uplatneni-dane-pohledavky",
            new String[] {"uplatneni-dane-pohledavky", "uplatneni-dane-pohledavkys" },
            "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    UPLATNENI_DANE_POHL_POLOZKA("uplatneni-dane-pohledavky-polozka",
            new String[] {"uplatneni-dane-pohledavky-polozky", "uplatneni-dane-pohledavky-polozkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    UPLATNENI_DANE_POHL_TYP("typ-uplatneni-dane-pohledavky",
            new String[] {"typy-uplatneni-dane-pohledavky", "typ-uplatneni-dane-pohledavkys", "typy-uplatneni-dane-pohledavky" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    UPLATNENI_DANE_POHL_RADA("rada-uplatneni-dane-pohledavky",
            new String[] {"rady-uplatneni-dane-pohledavky", "rada-uplatneni-dane-pohledavkys", "rady-uplatneni-dane-pohledavky" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    UPLATNENI_DANE_ZAV("uplatneni-dane-zavazku",
            new String[] {"uplatneni-dane-zavazku", "uplatneni-dane-zavazkus" },
            "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    UPLATNENI_DANE_ZAV_POLOZKA("uplatneni-dane-zavazku-polozka",
            new String[] {"uplatneni-dane-zavazku-polozky", "uplatneni-dane-zavazku-polozkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    UPLATNENI_DANE_ZAV_TYP("typ-uplatneni-dane-zavazku",
            new String[] {"typy-uplatneni-dane-zavazku", "typ-uplatneni-dane-zavazkus", "typy-uplatneni-dane-zavazku" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    UPLATNENI_DANE_ZAV_RADA("rada-uplatneni-dane-zavazku",
            new String[] {"rady-uplatneni-dane-zavazku", "rada-uplatneni-dane-zavazkus", "rady-uplatneni-dane-zavazku" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    BANKOVNI_UCET("bankovni-ucet",
            new String[] {"bankovni-ucty", "bankovni-ucets" },
            "cz.talretro.net.server.evidence.BankovniUcetEvidenceResource"),
    POKLADNA("pokladna",
            new String[] {"pokladny", "pokladnas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    BANKOVNI_UCET_POKLADNA("bankovni-ucet-pokladna",
            new String[] {"bankovni-ucty-pokladny", "bankovni-ucets-pokladnas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Served by PrikazEvidenceResource, while the similar PRIKAZ_K_INKASU below is served by
     * DokladEvidenceResource. Changing one class name does not affect the other.
     */
    PRIKAZ_K_UHRADE("prikaz-k-uhrade",
            new String[] {"prikazy-k-uhrade", "prikaz-k-uhrades", "prikazy-k-uhradam" },
            "cz.talretro.net.server.evidence.PrikazEvidenceResource"),
    PRIKAZ_K_UHRADE_POLOZKA("prikaz-k-uhrade-polozka",
            new String[] {"prikaz-k-uhrade-polozky", "prikaz-k-uhrade-polozkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    PRIKAZ_K_INKASU("prikaz-k-inkasu",
            new String[] {"prikazy-k-inkasu", "prikaz-k-inkasus", "prikazy-k-inkasum" },
            "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    PRIKAZ_K_INKASU_POLOZKA("prikaz-k-inkasu-polozka",
            new String[] {"prikaz-k-inkasu-polozky", "prikaz-k-inkasu-polozkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The alias array has exactly one entry, the minimum the constructor accepts.
     */
    DOKLAD_K_UHRADE("doklad-k-uhrade",
            new String[] {"doklady-k-uhrade" },
            "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    VZAJEMNY_ZAPOCET("vzajemny-zapocet",
            new String[] {"vzajemne-zapocty", "vzajemny-zapocets" },
            "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    VZAJEMNY_ZAPOCET_TYP("typ-vzajemnych-zapoctu",
            new String[] {"typy-vzajemnych-zapoctu", "typ-vzajemnych-zapoctus", "typ-vzajemny-zapocet" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The first alias repeats the path, so the effective extra spelling is only the second entry.
     */
    BANKOVNI_UCET_SKLAD_POKLADNA("bankovni-ucet-sklad-pokladna",
            new String[] { "bankovni-ucet-sklad-pokladna", "bankovni-ucets-sklads-pokladnas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * This constant and the three after it all carry English paths, for example
     * translatePath("internal-document") gives "interni-doklad". None of those English paths is
     * also an alias, so matchesPath does not accept them.
     */
    INTERNI_DOKLAD_TYP("typ-interniho-dokladu", "internal-document-type",
            new String[]{"typy-internich-dokladu", "typ-interniho-dokladus" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    INTERNI_DOKLAD_RADA("rada-interniho-dokladu", "internal-document-series",
            new String[]{ "rady-internich-dokladu" , "rada-interniho-dokladus" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    INTERNI_DOKLAD("interni-doklad", "internal-document",
            new String[]{"interni-doklady" , "interni-doklads" },
            "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    INTERNI_DOKLAD_POLOZKA("interni-doklad-polozka", "internal-document-item",
            new String[]{"interni-doklad-polozky", "interni-doklad-polozkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The path "doklad" is matched as a whole string, so it does not overlap with
     * DOKLAD_K_UHRADE's "doklad-k-uhrade" or its alias "doklady-k-uhrade".
     */
    DOKLAD_VIEW("doklad",
            new String[] {"doklady" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * This constant, not VAZBA further down, owns the path "vazba".
     */
    VAZBA_MEZI_DOKLADY("vazba",
            new String[] {"vazby", "vazbas" },
            "cz.talretro.net.server.evidence.VazbaEvidenceResource"),
    /**
     * SubEvidenceResource is shared with VAZBA, UMISTENI_UCTU and PRICTENI_ROZDILU.
     */
    VAZEBNI_DOKLAD("vazebni-doklad",
            new String[] {"vazebni-doklady" },
            "cz.talretro.net.server.evidence.SubEvidenceResource"),
    /**
     * The English-style aliases "attachments" and "attachment" work with matchesPath. No English
     * path is set, so getPathEn returns "priloha".
     */
    PRILOHA("priloha",
            new String[] {"prilohy", "attachments", "attachment", "prilohas" },
            "cz.talretro.net.server.evidence.AttachmentEvidenceResource"),
    /**
     * The alias "document-type" is not an English path. translatePath("document-type") returns it
     * unchanged, and only matchesPath resolves it.
     */
    TYP_DOKLADU("typ-dokladu",
            new String[] {"typy-dokladu", "document-type" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    ZALOHA_K_ODPOCTU("zaloha-k-odpoctu",
            new String[] {"zalohy-k-odpoctu" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    CASTKY_K_ODPOCTU("castky-k-odpoctu",
            new String[] {"castky-k-odpoctu" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The single alias is identical to the path.
     */
    DOPORUCENI("doporuceni",
            new String[] {"doporuceni" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Both the long spellings and the short forms "faktura", "faktury", "invoice" and "invoices"
     * resolve here, while FAKTURA_IN takes the "-in" forms. The English path "invoice-issued" is
     * not an alias.
     */
    FAKTURA_OUT("faktura-vydana", "invoice-issued",
            new String[] {"faktury-vydane", "invoices", "invoice", "faktury", "fakturas", "faktura", "faktura-vydanas" },
            "cz.talretro.net.server.evidence.FakturaVydanaEvidenceResource"),
    FAKTURA_OUT_POLOZKA("faktura-vydana-polozka", "invoice-issued-item",
            new String[] {"faktura-vydana-polozky", "faktura-vydana-polozkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    FAKTURA_OUT_TYP("typ-faktury-vydane", "invoice-issued-type",
            new String[] {"typy-faktur-vydanych", "typ-faktury-vydanes", "typy-faktury-vydane" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Unlike the three constants before it, this one has no English path, so getPathEn returns
     * "rada-faktury-vydane".
     */
    FAKTURA_OUT_RADA("rada-faktury-vydane",
            new String[] {"rady-faktur-vydanych", "rada-faktury-vydanes", "rady-faktury-vydane" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    PRODEJKA("prodejka",
            new String[] {"prodejky", "prodejkas" },
            "cz.talretro.net.server.evidence.ProdejkaEvidenceResource"),
    PRODEJKA_TYP("typ-prodejky",
            new String[] {"typy-prodejek", "typ-prodejkys", "typy-prodejky" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    PRODEJKA_PLATBA("prodejka-platba",
            new String[] {"prodejka-platby", "prodejka-platbas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Four-argument form, so translatePath("user") gives "uzivatel". "user" is not an alias, so
     * matchesPath("user") is false.
     */
    UZIVATELE("uzivatel", "user",
            new String[] { "uzivatele", "uzivateles" },
            "cz.talretro.net.server.evidence.UzivatelEvidenceResource"),
    /**
     * The path, the English path and the first alias are all "role", so every lookup of "role"
     * lands here.
     */
    ROLE("role", "role",
            new String[] { "role", "roles" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    PRAVO_VIDITELNOSTI("pravo-viditelnosti",
            new String[] { "prava-viditelnosti", "pravo-viditelnostis" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The English path "settings" is also an alias, next to "setting". SETTING further down has
     * the path "setting-store", and whole-string comparison keeps the two apart.
     */
    NASTAVENI("nastaveni", "settings",
            new String[] { "nastaveni", "settings", "setting", "nastavenis"},
            "cz.talretro.net.server.evidence.NastaveniEvidenceResource"),
    REPORT("report",
            new String[] { "reporty", "reports" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The single alias repeats the path.
     */
    EET_KOMUNIKACE("eet-komunikace",
            new String[] { "eet-komunikace" },
            "cz.talretro.net.server.evidence.EetKomEvidenceResource"),
    ZAMEK("zamek",
            new String[] { "zamky", "zameks" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    KURZ("kurz",
            new String[] {"kurzy", "kurzies" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * For these constants getPathEn returns a distinct English path: "account", "currency",
     * "country".
     */
    UCET("ucet","account",
            new String[] {"ucty", "ucets" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    MENA("mena","currency",
            new String[] {"meny", "menas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    STAT("stat","country",
            new String[] {"staty", "stats" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Has its own resource class and the English path "country-vat".
     */
    STAT_DPH("stat-dph","country-vat",
            new String[] {"staty-dph", "staty-dphs" },
            "cz.talretro.net.server.evidence.StatDphEvidenceResource"),
    CINNOST("cinnost",
            new String[] {"cinnosti", "cinnosts" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    STREDISKO("stredisko", "centre",
            new String[] {"strediska", "strediskos" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SAZBA_DPH("sazba-dph", "vat-rate",
            new String[] {"sazby-dph", "sazba-dphs" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The English path "contract" belongs to this constant, not to SMLOUVA, which has none.
     * translatePath("contract") therefore gives "zakazka".
     */
    ZAKAZKA("zakazka", "contract",
            new String[] {"zakazky", "zakazkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    TYP_ZAKAZKY("typ-zakazky",
            new String[] {"typy-zakazek", "typ-zakazkies" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    STAV_ZAKAZKY("stav-zakazky",
            new String[] {"stavy-zakazek", "stav-zakazkies" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    HODNOCENI_ZAKAZKY("hodnoceni-zakazky",
            new String[] {"hodnoceni-zakazek", "hodnoceni-zakazkies" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The path "konst-symbol" differs in form from the constant name. Templates and toString use
     * the path.
     */
    KONST_SYM("konst-symbol", "const-symbol",
            new String[] {"konst-symboly", "konst-symbols" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    MERNA_JEDNOTKA("merna-jednotka", "unit-of-measure",
            new String[] {"merne-jednotky", "merna-jednotkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The first alias contains non-ASCII characters written as Unicode escapes. matchesPath
     * compares them as they are, so a request spelled with plain ASCII letters matches only the
     * second alias.
     */
    SKUPINA_PLNENI("skupina-plneni",
            new String[] {"skupiny-pln\u011bn\u00ed", "skupina-plnenis" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * These have a single alias each, the minimum the constructor allows.
     */
    SKONTO("skonto",
            new String[] {"skontos" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    REGION("region",
            new String[] {"regions" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The first alias repeats the path.
     */
    CLENENI_DPH("cleneni-dph", "vat-category",
            new String[] {"cleneni-dph", "cleneni-dphs" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Has its own resource class and the English path "vat-control-row".
     */
    CLEN_KON_VYK_DPH("cleneni-kontrolni-hlaseni", "vat-control-row",
            new String[] {"cleneni-kontrolni-hlaseni", "cleneni-kontrolni-hlasenis" },
            "cz.talretro.net.server.evidence.ClenKonVykDphEvidenceResource"),
    UCETNI_OSNOVA("ucetni-osnova", "accounting-classification",
            new String[] {"ucetni-osnovy", "ucetni-osnovas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Has its own resource class. The first alias again equals the path.
     */
    UCETNI_OBDOBI("ucetni-obdobi", "accounting-period",
            new String[] {"ucetni-obdobi", "ucetni-obdobis" },
            "cz.talretro.net.server.evidence.UcetniObdobiEvidenceResource"),
    TYP_ORGANIZACE("typ-organizace", "company-type",
            new String[] {"typy-organizaci", "typ-organizaces" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    KURZ_PRO_CENOTVORBU("kurz-pro-cenotvorbu",
            new String[] {"kurzy-pro-cenotvorbu", "kurz-pro-cenotvorbus" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    KURZ_PRO_PRECENENI("kurz-pro-preceneni",
            new String[] {"kurzy-pro-preceneni", "kurz-pro-precenenis" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Six aliases over two stems all resolve to this constant, and the English path
     * "financial-institution" is separate from them.
     */
    PENEZNI_USTAV("penezni-ustav", "financial-institution",
            new String[] {"penezni-ustavy", "penezni-ustavs", "smerovy-kod", "smerove-kody", "smerovy-kodes", "smerovy-kods" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * "psc" repeats the path. "zip" and "zips" are extra spellings reached only through
     * matchesPath.
     */
    PSC("psc",
            new String[] {"psc", "pscs", "zip", "zips" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    STITEK("stitek",
            new String[] {"stitky", "stiteks" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SKUPINA_STITKU("skupina-stitku",
            new String[] {"skupiny-stitku", "skupina-stitkus" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    PRENESENI_DPH("preneseni-dph", "vat-transfer",
            new String[] {"preneseni-dph", "preneseni-dphs" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    UPOMINKA_SABLONA("sablona-upominky",
            new String[] {"sablony-upominek", "sablona-upominkys" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The English path "settled-type" resolves through translatePath only.
     */
    FORMA_UHRADY("forma-uhrady", "settled-type",
            new String[] {"formy-uhrad", "forma-uhradies", "forma-uhradys" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    STAV_OBCHODNIHO_DOKLADU("stav-obchodniho-dokladu",
            new String[] {"stavy-obchodniho-dokladu", "stav-obchodniho-dokladus" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    FORMA_UHRADY_ZAUCTOVANI("forma-uhrady-zauctovani",
            new String[] {"formy-uhrad-zauctovani", "forma-uhrady-zauctovanies" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    CERTIFIKACNI_AUTORITA("certifikacni-autorita",
            new String[] {"certifikacni-autority", "certifikacni-autoritas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * This constant and the two after it name classes in a services package instead of the
     * evidence package used elsewhere. getResourceClass returns them unchanged.
     */
    CERTIFIKAT_EET("certifikat-eet",
            new String[] { "certifikaty-eet", "certifikats-eet" },
            "cz.talretro.net.server.services.CertifikatEetEvidenceResource"),
    CERTIFIKAT_FINBRICKS("certifikat-finbricks",
            new String[] { "certifikaty-finbricks", "certifikats-finbricks" },
            "cz.talretro.net.server.services.CertifikatFinbricksEvidenceResource"),
    CERTIFIKAT("certifikat",
            new String[] { "certifikaty", "certifikats" },
            "cz.talretro.net.server.services.CertifikatEvidenceResource"),
    FORMA_DOPRAVY("forma-dopravy",
            new String[] {"formy-dopravy", "forma-dopravies", "forma-dopravys" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    CISLO_BALIKU("cislo-baliku",
            new String[] {"cisla-baliku", "cislo-balikus" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    VAZBA_TYP("typ-uzivatelske-vazby",
            new String[] {"typ-uzivatelske-vazbys" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The path "vazba" belongs to VAZBA_MEZI_DOKLADY. This constant's path is "uzivatelska-vazba",
     * so a lookup by constant name and a lookup by path lead to different constants.
     */
    VAZBA("uzivatelska-vazba",
            new String[] {"uzivatelska-vazbas", "uzivatelske-vazby" },
            "cz.talretro.net.server.evidence.SubEvidenceResource"),
    VZTAH("vztah",
            new String[] {"vztahy", "vztahs" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * This constant and the seven after it all carry English paths starting "intrastat-".
     * translatePath maps each one back; none of them is an alias.
     */
    INTRASTAT_KRAJ_URCENI("intrastat-kraj-urceni", "intrastat-destination-region",
            new String[] {"intrastat-kraje-urceni", "intrastat-kraj-urcenis" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    INTRASTAT_ZVLASTNI_POHYB("intrastat-zvlastni-pohyb", "intrastat-extra-movement",
            new String[] {"intrastat-zvlastni-pohyby", "intrastat-zvlastni-pohybs" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    INTRASTAT_OBCHODNI_TRANSAKCE("intrastat-obchodni-transakce", "intrastat-transaction",
            new String[] {"intrastat-obchodni-transakce", "intrastat-obchodni-transakces" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    INTRASTAT_DODACI_PODMINKY("intrastat-dodaci-podminky", "intrastat-delivery-condition",
            new String[] {"intrastat-dodaci-podminky", "intrastat-dodaci-podminkys" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    INTRASTAT_DRUH_DOPRAVY("intrastat-druh-dopravy", "intrastat-transfer-form",
            new String[] {"intrastat-druhy-dopravy", "intrastat-druh-dopravies" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    INTRASTAT_KURZ("intrastat-kurz", "intrastat-exchange-rate",
            new String[] {"intrastat-kurzy", "intrastat-kurzes" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    INTRASTAT_MERNA_JEDNOTKA("intrastat-merna-jednotka", "intrastat-unit-of-measure",
            new String[] {"intrastat-merne-jednotky", "intrastat-merna-jednotkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    INTRASTAT_KOD_NOMENKLATURY("intrastat-kod-nomenklatury", "intrastat-nomenclature-code",
            new String[] {"intrastat-kody-nomenklatur", "intrastat-kod-nomenklaturies" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SKUPINA_PRO_WORKFLOW("skupina-pro-workflow",
            new String[] {"skupiny-pro-workflow", "skupina-pro-workflows" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    DEFINICE_WORKFLOW("definice-workflow",
            new String[] {"definice-workflows" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    CLENSTVI_PRO_WORKFLOW("clenstvi-pro-workflow",
            new String[] {"clenstvi-pro-workflows" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    ZASTUPNOST("zastupnost",
            new String[] {"zastupnosti", "zastupnosts" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    REZERVACE("rezervace",
            new String[] {"rezervace", "rezervaces" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SKLADOVA_KARTA("skladova-karta",
            new String[] {"skladove-karty", "skladova-kartas" },
            "cz.talretro.net.server.evidence.SkladKartaEvidenceResource"),
    /**
     * The English path "price-list" is set here. INDIVIDUALNI_CENIK below has none and is served
     * by a different class.
     */
    CENIK("cenik", "price-list",
            new String[] {"ceniky", "ceniks" },
            "cz.talretro.net.server.evidence.CenikEvidenceResource"),
    INDIVIDUALNI_CENIK("individualni-cenik",
            new String[] {"individualni-ceniky", "individualni-ceniks" },
            "cz.talretro.net.server.evidence.CenyViewEvidenceResource"),
    DODAVATEL("dodavatel",
            new String[] {"dodavatele", "dodavatels" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    ODBERATEL("odberatel",
            new String[] {"odberatele", "odberatels" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The alias "ceniktypsazbydph" has no hyphens. Comparison is exact apart from case, so the
     * hyphenless form needs its own entry to match.
     */
    TYP_SAZBY_DPH("cenik-typ-sazby-dph",
            new String[] {"cenik-typy-sazeb-dph", "cenik-typy-sazby-dph", "ceniktypsazbydph", "typ-sazby-dphs" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    VYROBNI_CISLA("vyrobni-cislo",
            new String[] {"vyrobni-cisla", "vyrobni-cislos" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The aliases use two stems, so both families of spellings resolve to this constant.
     */
    CENOVA_UROVEN("cenova-uroven",
            new String[] {"cenove-urovne", "cenova-urovens", "cenova-hladina", "cenove-hladiny", "cenova-hladinas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    CENIKOVA_SKUPINA("cenikova-skupina",
            new String[] {"cenikove-skupiny", "cenikova-skupinas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    POPLATKY("poplatek",
            new String[] {"poplatky", "poplatkies", "poplatkys" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    PODOBNE_ZBOZI("podobne-zbozi",
            new String[] {"podobne-zbozi", "podobne-zbozis" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SADY_A_KOMPLETY("sady-a-komplety",
            new String[] {"sady-a-komplety", "sady-a-kompleties", "sady-a-kompletys" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    KUSOVNIK("kusovnik",
            new String[] {"kusovniky", "kusovniks" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    CENIK_OBAL("cenik-obal",
            new String[] {"cenik-obaly" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SKUPINA_ZBOZI("skupina-zbozi",
            new String[] {"skupiny-zbozi", "skupina-zbozis" },
            "cz.talretro.net.server.evidence.SkupZboziEvidenceResource"),
    /**
     * The movement, item and type constants have English paths, but SKLADOVY_POHYB_RADA at the
     * next-but-one entry does not, so its getPathEn returns its canonical path.
     */
    SKLADOVY_POHYB("skladovy-pohyb", "stock-movement",
            new String[] { "skladove-pohyby", "skladovy-pohybs" },
            "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    SKLADOVY_POHYB_POLOZKA("skladovy-pohyb-polozka", "stock-movement-item",
            new String[] {"skladovy-pohyb-polozky", "skladovy-pohyb-polozkas", "skladove-pohyby-polozky" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SKLADOVY_POHYB_RADA("rada-skladovy-pohyb",
            new String[] {"rady-skladovych-pohybu", "rada-skladoveho-pohybu", "rada-skladovy-pohybs", "rady-skladove-pohyby" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SKLADOVY_POHYB_TYP("typ-skladovy-pohyb", "stock-movement-type",
            new String[] {"typy-skladovych-pohybu", "typy-skladovy-pohybs", "typy-skladove-pohyby", "typ-skladoveho-pohybu" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SKLAD("sklad",
            new String[] {"sklady", "sklads" },
            "cz.talretro.net.server.evidence.SkladEvidenceResource"),
    STROM("strom",
            new String[] {"stromy", "stroms" },
            "cz.talretro.net.server.evidence.StromEvidenceResource"),
    STROM_KOREN("strom-koren",
            new String[] {"strom-koreny", "strom-korens" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    STROM_CENIK("strom-cenik",
            new String[] {"strom-ceniky", "strom-ceniks" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    MAPOVANI_SKLADU("mapovani-skladu",
            new String[] {"mapovani-skladu", "mapovani-skladus"},
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    UMISTENI_VE_SKLADU("umisteni-ve-skladu",
            new String[] {"umisteni-ve-skladech", "umisteni-ve-skladus" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    UMISTENI_VE_SKLADU_REGAL("umisteni-ve-skladu-regal",
            new String[] {"umisteni-ve-skladu-regaly", "umisteni-ve-skladu-regals" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    UMISTENI_VE_SKLADU_POLICE("umisteni-ve-skladu-police",
            new String[] {"umisteni-ve-skladu-police", "umisteni-ve-skladu-policies" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    UMISTENI_VE_SKLADU_MISTNOST("umisteni-ve-skladu-mistnost",
            new String[] {"umisteni-ve-skladu-mistnosti", "umisteni-ve-skladu-mistnosts" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    ATRIBUT("atribut",
            new String[] {"atributy", "atributs" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The path is spelled "prislustenstvi". The aliases carry that spelling and one without the
     * inner "t", so both forms match.
     */
    PRISLUSENSTVI("prislustenstvi",
            new String[] {"prislustenstvi", "prislustenstvies", "prislustenstvis", "prislusenstvi", "prislusenstvies", "prislusenstvis" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    TYP_STAVU_CENIKU("typ-stavu-ceniku",
            new String[] {"typy-stavu-ceniku", "typ-stavu-cenikus" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    STAV_CENIKU("stav-ceniku",
            new String[] {"stavy-ceniku", "stav-cenikus" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    TYP_ATRIBUTU("typ-atributu",
            new String[] {"typy-atributu", "typ-atributus" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SKUPINA_ATRIBUTU("skupina-atributu",
            new String[] {"skupiny-atributu", "skupina-atributus" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Served by InventuraEvidenceResource, while INVENTURA_POLOZKA uses SimpleEvidence.
     */
    INVENTURA("inventura",
            new String[] {"inventury", "inventuras" },
            "cz.talretro.net.server.evidence.InventuraEvidenceResource"),
    INVENTURA_POLOZKA("inventura-polozka",
            new String[] {"inventura-polozky", "inventura-polozkas", "inventury-polozky" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    STAV_SKLADU_K_DATU("stav-skladu-k-datu",
            new String[] {"stavy-skladu-k-datu", "stav-skladu-k-datus" },
            "cz.talretro.net.server.evidence.StavSkladuKDatuEvidenceResource"),
    SARZE_EXPIRACE("sarze-expirace",
            new String[] {"sarze-expirace", "sarze-expiraces" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    MAJETEK("majetek",
            new String[] {"majetky", "majeteks" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    LEASING("leasing",
            new String[] {"leasingy", "leasings" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SPLATKOVY_KALENDAR("splatkovy-kalendar",
            new String[] {"splatkove-kalendare", "splatkovy-kalendars" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    DANOVY_NAKLAD("danovy-naklad",
            new String[] {"danove-naklady", "danovy-naklads" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    MAJETEK_TYP("typ-majetku",
            new String[] {"typy-majetku", "typ-majetkus" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    LEASING_TYP("typ-leasingu",
            new String[] {"typy-leasingu", "typ-leasingus" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    UMISTENI("umisteni",
            new String[] {"umisteni", "umistenies", "umistenis" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    ODPISOVE_SKUPINY("odpisova-skupina",
            new String[] {"odpisove-skupiny", "odpisova-skupinas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    MAJETEK_UDALOST("majetek-udalost",
            new String[] {"majetek-udalosti", "majetek-udalosts" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    ZAPUJCKA("zapujcka",
            new String[] {"zapujcky", "zapujckas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    DANOVY_ODPIS("danovy-odpis",
            new String[] {"danove-odpisy", "danovy-odpises" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    UCETNI_ODPIS("ucetni-odpis",
            new String[] {"ucetni-odpisy", "ucetni-odpises" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    OSOBA("osoba",
            new String[] {"osoby", "osobas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    OSOBA_HLAVICKA("osoba-hlavicka",
            new String[] {"osoby-hlavicky", "osoba-hlavickas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SKUPINA_OSOB("skupina-osob",
            new String[] {"skupiny-osob", "skupina-osobs" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    DITE("dite",
            new String[] {"deti", "dites" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    OSOBA_BLIZKA("osoba-blizka",
            new String[] {"osoby-blizke", "osoba-blizkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    NEPRITOMNOST("nepritomnost",
            new String[] {"nepritomnosti", "nepritomnosts" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SRAZKA("srazka",
            new String[] {"srazky", "srazkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    TYP_PRACOVNIHO_POMERU("typ-pracovniho-pomeru",
            new String[] {"typy-pracovnich-pomeru", "typ-pracovniho-pomerus" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    MZDY_BANKOVNI_SPOJENI("mzdy-bankovni-spojeni",
            new String[] {"mzdy-bankovni-spojeni", "mzdy-bankovni-spojenis" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    PRACOVNI_POMER("pracovni-pomer",
            new String[] {"pracovni-pomery", "pracovni-pomers" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    PRACOVNI_POMER_HLAVICKA("pracovni-pomer-hlavicka",
            new String[] {"pracovni-pomery-hlavicky", "pracovni-pomery-hlavicka", "pracovni-pomer-hlavickas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    STALA_MZDOVA_SLOZKA("stala-mzdova-slozka",
            new String[] {"stale-mzdove-slozky", "stala-mzdova-slozkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    MZDOVA_SLOZKA("mzdova-slozka",
            new String[] {"mzdove-slozky", "mzdova-slozkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SMENA("smena",
            new String[] {"smeny", "smenas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    CISELNIK_MZDOVYCH_SLOZEK("ciselnik-mzdovych-slozek",
            new String[] {"ciselniky-mzdovych-slozek", "ciselnik-mzdovych-slozeks" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The first alias repeats the path.
     */
    PRACE("prace",
            new String[] {"prace", "praces", "pracies" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    PRACE_MESIC("prace-mesic",
            new String[] {"prace-mesice", "prace-mesices" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Has its own resource class.
     */
    MZDA("mzda",
            new String[] {"mzdy", "mzdas" },
            "cz.talretro.net.server.evidence.AktualMzdyEvidenceResource"),
    PREHLED_ZAMESTNANCU("prehled-zamestnancu",
            new String[] {"prehled-zamestnancu", "prehled-zamestnancus" },
            "cz.talretro.net.server.evidence.PrehledZamestnancuEvidenceResource"),
    ZAVAZEK("zavazek",
            new String[] {"zavazky", "zavazeks" },
            "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    ZAVAZEK_POLOZKA("zavazek-polozka",
            new String[] {"zavazek-polozky", "zavazek-polozkas" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    ZAVAZEK_TYP("typ-zavazku",
            new String[] {"typy-zavazku", "typ-zavazkus" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    ZAVAZEK_RADA("rada-zavazku",
            new String[] {"rady-zavazku", "rada-zavazkus" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    FILTR("filtr",
            new String[] {"filtry", "filtrs" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The path is "parametr", and the short aliases "param" and "params" are matched
     * case-insensitively.
     */
    PARAM("parametr",
            new String[] {"param", "parametrs", "parametry", "params" },
            "cz.talretro.net.server.evidence.ParametrEvidenceResource"),
    UZIVATELSKY_DOTAZ("uzivatelsky-dotaz",
            new String[] {"uzivatelske-dotazy", "uzivatelsky-dotazs" },
            "cz.talretro.net.server.evidence.DotazEvidenceResource"),
    UZIVATELSKY_DOTAZ_PARAMETR("uzivatelsky-dotaz-parametr",
            new String[] {"uzivatelsky-dotaz-parametry", "uzivatelsky-dotaz-parametrs" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    UZIVATELSKY_DOTAZ_VLASTNOST("uzivatelsky-dotaz-vlastnost",
            new String[] {"uzivatelsky-dotaz-vlastnosti", "uzivatelsky-dotaz-vlastnosts" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    CUSTOM_BUTTON("custom-button",
            new String[] {"custom-buttons" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The path and the English path are identical here and in GLOBAL_SETTING. Whole-string
     * matching keeps "setting-store" separate from NASTAVENI's alias "setting".
     */
    SETTING("setting-store", "setting-store",
            new String[]{"setting-stores" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    GLOBAL_SETTING("global-store", "global-store",
            new String[]{"global-stores" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    DASHBOARD_PANEL("dashboard-panel",
            new String[]{"dashboard-panels" },
            "cz.talretro.net.server.evidence.DashboardPanelEvidenceResource"),
    DASHBOARD_SHARING("dashboard-sharing",
            new String[]{"dashboard-sharings" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    INSIGHT("insight",
            new String[]{"insights" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    AUTOTISK("autotisk",
            new String[]{"autotisky" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    XSLT("xslt",
            new String[]{"xslts" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SABLONA_MAIL("sablona-mail",
            new String[]{"sablony-mail" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    OBRAT("obrat",
            new String[]{"obraty", "obrats" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * StavyUctuEvidenceResource is shared with ROZVAHA_PO_UCTECH, VYSLEDOVKA_PO_UCTECH and
     * VYKAZ_HOSPODARENI.
     */
    STAV_UCTU("stav-uctu",
            new String[]{"stavy-uctu", "stav-uctus" },
            "cz.talretro.net.server.evidence.StavyUctuEvidenceResource"),
    /**
     * Shares ObratovaPredvahaEvidenceResource with OBRATOVA_PREDVAHA.
     */
    HLAVNI_KNIHA("hlavni-kniha",
            new String[]{"hlavni-knihy", "hlavni-knihas" },
            "cz.talretro.net.server.evidence.ObratovaPredvahaEvidenceResource"),
    OBRATOVA_PREDVAHA("obratova-predvaha",
            new String[]{"obratove-predvahy", "obratova-predvahas" },
            "cz.talretro.net.server.evidence.ObratovaPredvahaEvidenceResource"),
    PODKLADY_DPH("podklady-dph",
            new String[]{"podklady-dph", "podklady-dphs" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SOUHRNNE_HLASENI_DPH("souhrnne-hlaseni-dph",
            new String[]{"souhrnna-hlaseni-dph" },
            "cz.talretro.net.server.evidence.HlaseniEvidenceResource"),
    KONTROLNI_HLASENI_DPH("kontrolni-hlaseni-dph",
            new String[]{"kontrolni-hlaseni-dphs" },
            "cz.talretro.net.server.evidence.KontrolniHlaseniEvidenceResource"),
    /**
     * The four aliases use two stems.
     */
    DAN_EVID("danova-evidence",
            new String[]{"danove-evidence", "danova-evidences", "vykaz-danove-evidence", "vykaz-danove-evidences" },
            "cz.talretro.net.server.evidence.VykazDanoveEvidenceResource"),
    ANALYZA_ZAKAZKY("analyza-zakazky",
            new String[]{"analyzy-zakazek", "analyza-zakazkies" },
            "cz.talretro.net.server.evidence.AnalyzaZakazkyEvidenceResource"),
    POHYB_NA_UCTECH("pohyb-na-uctech",
            new String[]{"pohyby-na-uctech", "pohyb-na-uctechs" , "pohyb-na-ucteches"},
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    UCETNI_DENIK("ucetni-denik",
            new String[]{"ucetni-deniky", "ucetni-deniks" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * This and PRICTENI_ROZDILU carry English paths and use SubEvidenceResource.
     */
    UMISTENI_UCTU("umisteni-uctu", "account-placement",
            new String[]{"umisteni-uctus" },
            "cz.talretro.net.server.evidence.SubEvidenceResource"),
    PRICTENI_ROZDILU("pricteni-rozdilu", "difference-addition",
            new String[]{"pricteni-rozdilus" },
            "cz.talretro.net.server.evidence.SubEvidenceResource"),
    UCETNI_DENIK_ZJEDNODUSENY("ucetni-denik-zjednoduseny",
            new String[]{"ucetni-deniky-zjednoduseny", "ucetni-denik-zjednodusenys" },
            "cz.talretro.net.server.evidence.UcetniDenikZjednodusenyEvidenceResource"),
    OBRAT_POLOZKA_VIEW("obrat-polozky",
            new String[]{"obraty-polozky", "obrat-polozkys" },
            "cz.talretro.net.server.evidence.ObratPolozkaViewEvidenceResource"),
    SALDO("saldo",
            new String[]{"salda", "saldos" },
            "cz.talretro.net.server.evidence.SaldoEvidenceResource"),
    ROZVAHA_PO_UCTECH("rozvaha-po-uctech",
            new String[]{"rozvahy-po-uctech", "rozvaha-po-uctechs" },
            "cz.talretro.net.server.evidence.StavyUctuEvidenceResource"),
    VYSLEDOVKA_PO_UCTECH("vysledovka-po-uctech",
            new String[]{"vysledovky-po-uctech", "vysledovka-po-uctechs" },
            "cz.talretro.net.server.evidence.StavyUctuEvidenceResource"),
    CENIKOVE_POHYBY_NAKUP("cenikovy-pohyb-nakup",
            new String[]{"cenikove-pohyby-nakup", "cenikovy-pohyb-nakups" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    CENIKOVE_POHYBY_PRODEJ("cenikovy-pohyb-prodej",
            new String[]{"cenikove-pohyby-prodej", "cenikovy-pohyb-prodejs" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    VYKAZ_HOSPODARENI("vykaz-hospodareni",
            new String[]{"vykazy-hospodareni", "vykaz-hospodarenies" },
            "cz.talretro.net.server.evidence.StavyUctuEvidenceResource"),
    PO_SPLATNOSTI("po-splatnosti",
            new String[]{"po-splatnostech" },
            "cz.talretro.net.server.evidence.PoSplatnostiEvidenceResource"),
    SALDO_K_DATU("saldo-k-datu",
            new String[]{"salda-k-datu", "saldo-k-datus" },
            "cz.talretro.net.server.evidence.SaldoKdatuEvidenceResource"),
    SESTAVA("sestava",
            new String[]{"sestavy" },
            "cz.talretro.net.server.evidence.SestavaEvidenceResource"),
    RADEK_SESTAVY("radek-sestavy",
            new String[]{"radky-sestavy" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SUMACE_SESTAVY("sumace-sestavy",
            new String[]{"sumace-sestavy" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    STD_PREDPIS_SESTAVY("standardni-predpis",
            new String[]{"standardni-predpis" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Shares AnalyzaNakupuProdejeEvidenceResource with ANALYZA_PRODEJE.
     */
    ANALYZA_NAKUPU("analyza-nakupu",
            new String[]{"analyzy-nakupu", "analyza-nakupus" },
            "cz.talretro.net.server.evidence.AnalyzaNakupuProdejeEvidenceResource"),
    ANALYZA_PRODEJE("analyza-prodeje",
            new String[]{"analyzy-prodeje", "analyza-prodejes" },
            "cz.talretro.net.server.evidence.AnalyzaNakupuProdejeEvidenceResource"),
    DEFINICE_UCELU("definice-ucelu",
            new String[]{"definice-ucelu" },
            "cz.talretro.net.server.evidence.DefiniceUceluResource"),
    UCEL("ucel",
            new String[]{"ucely", "ucels" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    SUBJEKT("subjekt",
            new String[]{"subjekty", "subjekts" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    RADEK_PRIZNANI_DPH("radek-priznani-dph",
            new String[]{"radky-priznani-dph" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    ULOZENE_PRIZNANI_DPH("ulozene-priznani-dph",
            new String[]{"ulozena-priznani-dph" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    ULOZENE_PRIZNANI_KON_VYK_DPH("ulozene-priznani-kon-vyk-dph",
            new String[]{"ulozena-priznani-kon-vyk-dph" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * This is the last constant. The trailing comma before the semicolon is legal, and a new
     * constant goes before that semicolon.
     */
    ZURNAL("zurnal",
            new String[]{"zurnaly", "zurnals" },
            "cz.talretro.net.server.evidence.SimpleEvidence"),;

    /**
     * The canonical segment. It is the base for every template location and the value of toString.
     * Every constant passes a literal, so it is never null for the declared constants.
     */
    private String path;
    /**
     * Stays null unless the four-argument constructor ran. It is read through getPathEn, which
     * substitutes path for null.
     */
    private String pathEn;
    /**
     * Holds at least one entry, which the constructor enforces. Entries are matched
     * case-insensitively and may repeat the path.
     */
    private String[] aliasPaths;
    /**
     * A fully qualified class name held as text, so the compiler does not check that it exists.
     * Many constants share the same value.
     */
    private String resourceClass;

    /**
     * Used by constants that have a distinct English path. The this(...) call must come first, and
     * it sets pathEn to null.
     */
    EvidenceType(String path, String pathEn, String[] aliasPaths, String resourceClass) {
        this(path, aliasPaths, resourceClass);
        // This assignment is what makes getPathEn differ from getPath. Without it, such constants
        // would report their canonical path as the English one.
        this.pathEn = pathEn;
    }

    /**
     * Every constant ends up in this constructor. ArrayUtils.isEmpty treats null and zero-length
     * arrays alike, so both are rejected before any field is set. Enum constants are created
     * during class initialization, so that rejection would appear as an
     * ExceptionInInitializerError the first time EvidenceType is used.
     */
    EvidenceType(String path, String[] aliasPaths, String resourceClass) {
        if (ArrayUtils.isEmpty(aliasPaths)) {
            // The message embeds the path of the offending constant, so the failure can be traced
            // to one entry.
            final String format = String.format("Parametr aliasPaths musí obsahovat alespoň 1 prvek (přístup na index 0), očekává se zde název v množném čísle. Evidence: %s", path);
            throw new IllegalArgumentException(format);
        }

        this.path = path;
        // Cleared explicitly. The four-argument constructor relies on overwriting it after this
        // constructor returns.
        this.pathEn = null;
        this.resourceClass = resourceClass;
        // The literal array is stored as passed, without a copy.
        this.aliasPaths = aliasPaths;
    }

    @Override
    public String getResourceClass() {
        // Returns the name exactly as declared. Several constants share it, so it does not
        // identify a constant uniquely.
        return resourceClass;
    }

    public String getViewTemplate() {
        // Built from the canonical path, never from the English path or an alias. FAKTURA_OUT
        // gives "/evidence/faktura-vydana/view".
        return "/evidence/" + getPath() + "/view";
    }

    public String getListTemplate() {
        // Same scheme with a list suffix. KURZ gives "/evidence/kurz/list", still using the
        // singular path rather than an alias.
        return "/evidence/" + getPath() + "/list";
    }

    public String getEditTemplate() {
        // Same scheme with an edit suffix, for example "/evidence/sklad/edit" for SKLAD.
        return "/evidence/" + getPath() + "/edit";
    }

    public String getDeleteTemplate() {
        // Same scheme with a delete suffix, for example "/evidence/mena/delete" for MENA.
        return "/evidence/" + getPath() + "/delete";
    }

    /**
     * Compares case-insensitively against the path first, then each alias in order; the English
     * path is not checked. FAKTURA_OUT.matchesPath("Invoices") is true through the alias
     * "invoices", while matchesPath("invoice-issued") is false.
     */
    public boolean matchesPath(String path) {
        // A null argument makes equalsIgnoreCase return false here and in each alias comparison,
        // so null never matches.
        if (this.path.equalsIgnoreCase(path)) {
            return true;
        }
        // aliasPaths cannot be null at this point, because the constructor rejected null and empty
        // arrays.
        for (String alias : aliasPaths) {
            if (alias.equalsIgnoreCase(path)) {
                return true;
            }
        }
        // Reached only when neither the path nor any alias matched, ignoring case.
        return false;
    }

    @Override
    public String getPath() {
        // Returns the canonical path, which is the same value toString and the templates use.
        return path;
    }

    @Override
    public String getPathEn() {
        // Falls back to the canonical path when no English path was given, so ZAKAZKA gives
        // "contract" and REGION gives "region".
        return pathEn != null ? pathEn : path;
    }

    @Override
    public String[] getAliasPaths() {
        // Returns the stored array itself rather than a copy, so it is the same instance that
        // matchesPath iterates.
        return aliasPaths;
    }

    @Override
    public String toString() {
        // Returns the path, not the constant name, so logs and concatenation show, for example,
        // "faktura-vydana". Every path is lower-case and every name upper-case, so
        // valueOf(type.toString()) throws IllegalArgumentException for each constant.
        return path;
    }

    /**
     * Reverse lookup from an English path, using case-sensitive equals and ignoring aliases.
     * "invoice-issued" gives "faktura-vydana", while "Invoice-Issued" and "invoices" come back as
     * given. getPathEn falls back to path, so a canonical path normally maps to itself.
     */
    public static String translatePath(String pathEn) {
        if (pathEn == null) {
            // Null input returns null rather than throwing.
            return null;
        }
        // values() returns a new array on each call. The scan is linear in declaration order, and
        // the first constant whose getPathEn equals the input wins.
        for (EvidenceType type : EvidenceType.values()) {
            if (pathEn.equals(type.getPathEn())) {
                return type.getPath();
            }
        }
        // Unknown input is returned unchanged, so a caller cannot tell a miss from a constant
        // whose English and canonical paths are the same.
        return pathEn;
    }

}
