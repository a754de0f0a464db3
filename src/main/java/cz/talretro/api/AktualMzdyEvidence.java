package cz.talretro.api;

import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.WSIdable;

import java.util.List;

/**
 * Payroll evidence that can also send records by e-mail. The two overrides below restate
 * EmailableEvidence's contract with the same arguments.
 */
public interface AktualMzdyEvidence extends Evidence, EmailableEvidence {

  /**
   * Errors while selecting records are reported as WSBusinessException rather than an empty list.
   */
  @Override
  List<WSIdable> findAutoSendable(AsyncEventParameters aparams, RequestArgs rargs) throws WSBusinessException;

  @Override
  void autoSendEmails(AsyncEventParameters asyncEventParameters, RequestArgs rargs) throws WSBusinessException;
  
  /**
   * Zkontroluje aktuální mzdy zvolené pro hromadné odeslání a vrátí zprávu v případě jakéhokoliv problému.
   * 
   * @param wsIds seznam mezd
   * @return seznam chybových zpráv
   */
  List<ImportResult> getErrorMsgIfNotSendable(List<WSIdable> wsIds, RequestArgs rargs);
  
	/**
	 * Ověří, zda je zadaný filtr validní.
	 * 
   * @param filtr vlastní textový filtr
   * @return true, pokud je filtr validní
	 */
	boolean isFiltrValid(String filtr, RequestArgs rargs) throws WSBusinessException;

}
