package cz.talretro.api;

/**
 * Značkovací rozhraní pro textové evidence.
 *
 */
public interface TextEvidence extends Evidence {
	
}
