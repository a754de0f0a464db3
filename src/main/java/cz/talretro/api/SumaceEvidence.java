/*
 * Computes SumaceGroup collections without extending Evidence: getCanSumace tells whether they
 * exist, getSumace lists them, and getGroupedSumace adds four grouping lists, a mena and a
 * balances flag.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.Collection;
import java.util.List;

public interface SumaceEvidence {
	public boolean getCanSumace(RequestArgs requestArgs);
	
	public Collection<SumaceGroup> getSumace(RequestArgs requestArgs, ListParameters listParameters) throws WSBusinessException;
	
	public Collection<SumaceGroup> getGroupedSumace(RequestArgs requestArgs, ListParameters listParameters, List<String> seskupeni1, List<String> seskupeni2, List<String> seskupeni3, List<String> seskupeni4, String mena, boolean zobrazitZustatky) throws WSBusinessException;
}
