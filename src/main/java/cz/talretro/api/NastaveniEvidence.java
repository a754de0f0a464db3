package cz.talretro.api;

import cz.talretro.dao.WSDaoException;
import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.WSIdable;

import java.io.File;

public interface NastaveniEvidence extends Evidence {
	/**
	 * Vrátí aktuální objekt z evidence Nastavení.
	 */
	public WSIdable getAktualniNastaveni(RequestArgs args) throws WSDaoException;
	
	/**
	 * Vrátí ID loga nastavení.
	 * @param id - ID nastavení
	 * @return ID objektu, nebo null v případě neexistence
	 */
	public Integer logoId(int id, RequestArgs args) throws WSBusinessException;
	/**
	 * Same shape as logoId, but the null-when-absent rule is stated only for logoId.
	 */
	public Integer podrazId(int id, RequestArgs args) throws WSBusinessException;
	
	/**
	 * Přidá logo k existujícímu nastavení programu
	 * @param id ID nastavení
	 * @param logoZavoduFile Soubor s logem závodu
	 * @param logoZavoduFileName Jméno souboru
	 */
	public int createLogo(int id, File logoZavoduFile, String logoZavoduFileName, RequestArgs args) throws WSBusinessException;

	public int createPodraz(int id, File podrazFile, String podrazFileName, RequestArgs args) throws WSBusinessException;
	
	/**
	 * Odstraní logo k existujícímu nastavení programu
	 * @param id ID nastavení
	 */
	public void deleteLogo(int id, RequestArgs args) throws WSBusinessException;

	public void deletePodraz(int id, RequestArgs args) throws WSBusinessException;
	
	/**
	 * Takes the id as a String, unlike the int ids of the logo and podraz methods.
	 */
	public SmtpNastaveni getSmtpConf(String id, RequestArgs args) throws WSBusinessException;
	public void setSmtpConf(SmtpNastaveni smtpConf, RequestArgs args) throws WSBusinessException;
	/**
	 * Unlike the other methods here, it declares no WSBusinessException.
	 */
	public void deleteSmtpConf(RequestArgs args);
}
