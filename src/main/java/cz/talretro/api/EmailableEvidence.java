package cz.talretro.api;

import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.WSIdable;

import java.util.List;

/**
 * Common email methods for documents.
 */
public interface EmailableEvidence {

	/** Název parametru se šablonou. */
	public static final String SABLONA_PARAM = "sablona";

	/**
	 * @return konfigurace SMTP
	 */
	public SmtpConf getSmtpConf(RequestArgs requestArgs);

	/**
	 * @return vyhodnocuje, zda je emailový adresář nakonfigurován a lze pokusit
	 *         se ho používat.
	 */
	public boolean canSendEmail(RequestArgs requestArgs);

	/**
	 * Prověří, zda se může posílat automatizovaný email (musí být nastaven
	 * příznak auto a musí být nastaven i výchozí email firmy.
	 * @throws WSBusinessException pokud automatizovaný email posílat nelze
	 */
	public void canSendAutoEmail(RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Odesílá jeden doklad emailem, měl by existovat a být dříve uložen.
	 *
	 * @param doklad EVO zdrojového dokumentu
	 * @param to jména pro pole TO
	 * @param cc jména pro pole CC
	 * @param subject předmět zprávy
	 * @param obsah obsah zprávy
	 * @param emailFirmyNazev email firmy
	 * @throws WSBusinessException chyba businessu (email se nepodařilo při
	 *           odeslání zaslat)
	 */
	public void sendEmail(WSIdable doklad, List<String> to, List<String> cc, String subject, String obsah, String emailFirmyNazev,
			String odpovedetNa, RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Odesílá více dokladů emailem (všechny musí existovat a být dříve uloženy).
	 *
	 * @param doklady seznam EVO zdrojového dokumentu
	 * @param to jména pro pole TO
	 * @param cc jména pro pole CC
	 * @param subject předmět zprávy
	 * @param obsah obsah zprávy
	 * @param emailFirmyNazev email firmy
	 * @throws WSBusinessException chyba businessu (email se nepodařilo při
	 *           odeslání zaslat)
	 */
	public void sendEmail(List<WSIdable> doklady, List<String> to, List<String> cc, String subject, String obsah, String emailFirmyNazev,
			String odpovedetNa, RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Vyhledá tyto doklady, které by mohly být odeslány automaticky.
	 *
	 * @param requestArgs parametry volaného requestu
	 * @return množnina takovýchto dokladů odpovídající parametrům
	 * @throws WSBusinessException pokud např. neexistuje event pro email
	 */
	public List<WSIdable> findAutoSendable(RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Vyhledá tyto doklady, které by mohly být odeslány automaticky.
	 *
	 * @param asyncEventParameters parametry události
	 * @param requestArgs parametry volaného requestu
	 * @return množnina takovýchto dokladů odpovídající parametrům
	 * @throws WSBusinessException pokud např. neexistuje event pro email
	 */
	public List<WSIdable> findAutoSendable(AsyncEventParameters asyncEventParameters, RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Odešle jeden doklad emailem automaticky na základě události v evidenci. Předpokládá se,
	 * že zdrojový doklad existuje a je dříve uložen.
	 *
	 * @param doklad odesílaný doklad
	 * @throws WSBusinessException chyba businessu (email se nepodařilo při
	 *           odeslání zaslat)
	 */
	public void autoSendEmail(WSIdable doklad, RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Odešle více dokladů emailem automaticky na základě předané události
	 *
	 * @param asyncEventParameters parametry události
	 * @throws WSBusinessException chyba businessu (email se nepodařilo při
	 *           odeslání zaslat)
	 */
	public void autoSendEmails(AsyncEventParameters asyncEventParameters, RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Vrátí email aktuálního uživatele.
	 *
	 * @param requestArgs argumenty požadavku
	 * @return email uživatele
	 */
	public String emailUzivatele(RequestArgs requestArgs);

	/**
	 * Vrátí email aktuálního uživatele.
	 *
	 * @param requestArgs RequestArgs
	 * @return email uživatele
	 * @throws WSBusinessException pokud nemá uživatel definován email
	 */
	public String emailUzivateleFailIfNotDefined(RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Vrací výchozí obsah pro odeslání dokladu emailem včetně vyplnění
	 * předdefinovaných položek.
	 *
	 * @param doklad výchozí doklad
	 * @return výchozí obsah
	 * @throws WSBusinessException pokud je v šabloně obsahu nějaká nekorektní
	 *           položka (např. evo v šabloně nemá nastaven kód)
	 */
	public String vychoziObsah(WSIdable doklad, RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Vrací výchozí předmět pro odeslání dokladu emailem včetně vyplnění
	 * předdefinovaných položek.
	 *
	 * @param doklad výchozí doklad
	 * @return výchozí předmět
	 * @throws WSBusinessException pokud je v šabloně předmětu nějaká nekorektní
	 *           položka (např. evo v šabloně nemá nastaven kód)
	 */
	public String vychoziPredmet(WSIdable doklad, RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Vraci nazev, ve kterem ma byt vytvorena pdf priloha.
	 *
	 * @param doklad doklad pro specifikaci c_objektu
	 * @return generovany nazev prilohy
	 */
	public String nazevPrilohyPdf(WSIdable doklad, RequestArgs requestArgs) throws WSBusinessException;

}
