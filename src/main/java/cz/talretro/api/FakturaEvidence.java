package cz.talretro.api;

import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.WSIdable;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adds cash payment, ZDD link and deduction operations to DokladEvidence. The ZDD methods take
 * RequestContext instead of RequestArgs.
 */
public interface FakturaEvidence extends DokladEvidence
{
	/**
	 * Zjisti, zda je lze doklad uhradit. Vraci true, pokud doklad neni uhrazen, nebo je sparovana nejaka hotovostni uhrada. V opacnem pripade vraci true a
	 * hlaseni, ze lze uhradit hotovostne. Je-li doklad zaloha, nelze uhradit nic.
	 * 
	 * @param context
	 * @param o
	 * @return
	 */
	String lzeUhradit(WSIdable o, RequestArgs context);

	/**
	 * Vraci vsechny pokladny urcene k platbe danne faktury v hotovosti
	 * 
	 * @param context
	 * @param o
	 * @return
	 * @throws WSBusinessException
	 */
	List<? extends WSIdable> pokladnyProHotovostniUhradu(WSIdable o, RequestArgs context) throws WSBusinessException;

	/**
	 * Zjisti vychozi pokladnu pro hotovostni uhradu
	 * 
	 * @param context
	 * @return
	 */
	WSIdable vychoziPokladnaProHotovostniUhradu(RequestArgs context) throws WSBusinessException;

	/**
	 * Zjisti vychozi predkontaci pro hotovostni uhradu
	 * 
	 * @param context
	 * @return
	 * @throws WSBusinessException
	 * @throws WSBusinessException
	 */
	List<? extends WSIdable> typyDokladuProHotovostniUhradu(WSIdable o, RequestArgs context) throws WSBusinessException;

	/**
	 * Vraci vychozi typ dokladu pro hotovostni uhradu
	 * 
	 * @param context
	 * @return
	 * @throws WSBusinessException
	 */
	WSIdable vychoziTypDokladuProHotovostniUhradu(RequestArgs context) throws WSBusinessException;

	/**
	 * Vraci zbyvajici castku k uhrade
	 * 
	 * @param o
	 * @param context
	 * @return
	 */
	double zbyvaUhradit(WSIdable o, RequestArgs context);

	/**
	 * Provede hotovostni uhradu
	 * 
	 * @param o
	 * @param cashId
	 * @param prc
	 * @param paid
	 * @param roundAmount
	 * @param context
	 * @return
	 * @throws WSBusinessException
	 */
	int hotovostniUhrada(WSIdable o, int cashId, int typDokladu, double paid, boolean prc, double amount, double roundAmount,
			Calendar date, RequestArgs context) throws WSBusinessException;

	/**
	 * Zjisti, zda lze vytvorit vazbu ZDD
	 * 
	 * @param o
	 * @param context
	 * @return
	 */
	String lzeVytvoritVazbuZDD(WSIdable o, RequestContext context);

	/**
	 * Zjisti nadrizene zalohove doklady pripravene k zrizeni vazby ZDD z daneho portalu. Zadosti jsou vzdy volany synchrone, proto je dulezite, aby objem vracenych dat byl minimalni.
	 * 
	 * Vraci WSIdables pro kompatibilitu ostatnich volani a sestavovych requestu.
	 */
	Set<WSIdable> findZddReadyZalohy(WSIdable o, String gwtAddressAndContext, RequestContext context) throws WSBusinessException;

	/**
	 * Vytvori vazbu ZDD
	 * 
	 * @param o
	 * @param context
	 * @return ID vytvorene vazby
	 */
	Map<String, WSIdable> vytvorVazbuZDD(WSIdable o, String cstrBtn, RequestContext context) throws WSBusinessException;

	/**
	 * Zjisti, zda lze zrusit doklad z navazanych dokladu
	 * 
	 * @param o
	 * @param context
	 * @return
	 */
	String lzeZrusitVazbuZDD(WSIdable o, RequestContext context);

	/**
	 * Zrusi vazbu ZDD doklad
	 * 
	 * @param o
	 * @param context
	 * @throws WSBusinessException
	 */
	String zrusVazbuZDD(WSIdable o, RequestContext context) throws WSBusinessException;

	/**
	 * Checked in the same way as lzeVytvoritVazbuZDD, but this one may throw WSBusinessException
	 * instead of only returning text.
	 */
	String lzeOdpocistZalohuOrZdd(WSIdable o, RequestContext context) throws WSBusinessException;

	/**
	 * Returns a List, whereas findZddReadyZalohy returns a Set of the same element type.
	 */
	List<WSIdable> findDokladyVhodneProOdpocetZalohyOrZdd(WSIdable o, RequestContext context) throws WSBusinessException;

	/**
	 * The amounts come back as primitive doubles, so there are no null entries.
	 */
	double[] getOdpocetCastky(WSIdable o, String cbName, RequestContext requestArgs) throws WSBusinessException;

	/**
	 * cislaDokladu is a boxed Double[], so unlike the result of getOdpocetCastky its elements may
	 * be null.
	 */
	void vytvorOdpocetZalohyOrZdd(WSIdable zdd, String cbName, Double[] cislaDokladu, RequestContext requestArgs) throws WSBusinessException;
}
