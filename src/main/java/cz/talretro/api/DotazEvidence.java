package cz.talretro.api;

import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.WSIdable;

import java.util.List;
import java.util.Map;

/**
 * zavolatDotaz is overloaded: by query name, or against one entity. Each parameter name can map to
 * several values, and results are not returned by these methods.
 */
public interface DotazEvidence extends Evidence {

	/** Kod dotazu: "zmeny" */
	public static final String ZMENY = "zmeny";
	
	/**
	 * Spusti dotaz podle nazvu.
	 *
	 * @param dotaz nazev dotazu
	 * @param parametry parametry
	 * @param requestArgs RequestArgs
	 */
	public void zavolatDotaz(String dotaz, Map<String, List<String>> parametry, RequestArgs requestArgs) throws WSBusinessException;
	
	
	/**
	 * Spusti dotaz volany nad danym objektem
	 *
	 * @param entita			entita, na kterou se dotaz vztahuje
	 * @param parametry			parametry dotazu
	 * @param requestArgs 		RequestArgs
	 */
	public void zavolatDotaz(WSIdable entita, Map<String, List<String>> parametry, RequestArgs requestArgs) throws WSBusinessException;

}
