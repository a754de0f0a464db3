package cz.talretro.api;

import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.WSIdable;

import java.io.OutputStream;
import java.util.List;

/**
 * Evidence for documents.
 */
public interface DokladEvidence extends Evidence, EmailableEvidence {

	/**
	 * Získá, zdaje možné zadávat služby dokladu.
	 * 
	 * @return true when yes, otherwise false
	 */
	public boolean getCanSluzby(RequestArgs requestArgs);

	/**
	 * Získá, zdaje možné zadávat vazby dokladu.
	 * 
	 * @return true when yes, otherwise false
	 */
	public boolean getCanVazby(RequestArgs requestArgs);

	/**
	 * Assert security to work with services of the document.
	 * @param requestArgs RequestArgs
	 * @throws WSBusinessException when the operation isn't allowed
	 */
	public void assertSecuritySluzby(RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Assert security to work with links of the document.
	 * @param requestArgs RequestArgs
	 * @throws WSBusinessException when the operation isn't allowed
	 */
	public void assertSecurityVazby(RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Vrací výchozí email, odkud má být vydaný doklad odeslán.
	 *
	 * @param doklad EVO zdrojového dokumentu
	 * @return výchozí email
	 */
	public String vychoziEmailFirmy(WSIdable doklad, RequestArgs requestArgs);

	/**
	 * Vrací seznam emailů kontaktů.
	 *
	 * @param doklad EVO zdrojového dokumentu
	 * @return seznam emailů
	 */
	public List<SimpleValue> emailyKontaktu(WSIdable doklad, RequestArgs requestArgs);

	/**
	 * Vrací výchozí kontakt pro odeslání dokumentu emailem
	 *
	 * @param doklad doklad, jehož kontakt hledáme
	 * @return výchozí kontakt
	 * @throws WSBusinessException pokud kontakt nelze určit
	 */
	public String vychoziKontakt(WSIdable doklad, RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Vrací výchozí email kontaktu pro odeslání dokladu emailem
	 *
	 * @param kontakt EVO kontaktu, jehož mailové údaje hledáme
	 * @param doklad výchozí doklad
	 * @return výchozí email
	 * @throws WSBusinessException chybný kontakt nebo jeho název
	 */
	public String emailKontaktu(String kontakt, WSIdable doklad, RequestArgs requestArgs)
			throws WSBusinessException;

	/**
	 * Vraci nazev, ve kterem ma byt vytvorena isdocx priloha.
	 *
	 * @param doklad doklad pro specifikaci c_objektu
	 * @return generovany nazev prilohy
	 */
	public String nazevPrilohyIsdocx(WSIdable doklad, RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Vrátí seznam názvů příloh dokladu, které se mají odeslat emailem.
	 *
	 * @param doklad výchozí doklad
	 * @return seznam příloh
	 * @throws WSBusinessException nepodařilo se najít reálný název pro nějakou
	 *           přílohu
	 */
	public List<String> getOdesilatelnePrilohy(WSIdable doklad, RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Return QRCode data of the document.
	 * @param doklad issued invoice
	 * @param requestArgs RequestArgs
	 * @return data that will be encoded in QRCode
	 * @throws WSBusinessException when the issue is found
	 */
	public String getDokladQRCode(WSIdable doklad, RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Generate QRCode image
	 * @param json data for generating QRCode
	 * @param qrCodeSize Size of QRCode
	 * @param out output stream where to put generated image
	 * @throws Exception when there is some problem
	 */
	public void generateQRImage(String json, int qrCodeSize, OutputStream out) throws Exception;
	/**
	 * Send EET receipt to EET communicator
	 * @param doklad document to send
	 * @param requestArgs RequestArgs
	 * @return result of request
	 */
	public ImportResultWrapper sendEet(WSIdable doklad, RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Should EET the document be sent automatically?
	 * @param doklad doklad to evaluate
	 * @param requestArgs RequestArgs
	 * @return true if the document should be sent to EET
	 */
	public boolean autoSendEet(WSIdable doklad, RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Find all EET auto-sendable documents based on provided args.
	 * @param requestArgs request arguments
	 * @return documents to send
	 */
	public List<WSIdable> findEetAutoSendable(RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Přepočítá realizovatelnost.
	 *
	 * @param requestArgs request arguments
	 * @throws WSBusinessException při chybě
	 */
	public void prepocitatRealizovatelnost(RequestArgs requestArgs, boolean csni) throws WSBusinessException;

}
