package cz.talretro.service;

import java.io.Serializable;

/**
 * Tento interface je implementován výjimkami, aby mohly být
 * identifikovány data, která způsobila výjimku.
 * 
 *
 */
public interface VoIdentifiableExpection {
	/**
	 * vrací název entity, která je spojena s nesprávnou informací
	 * @return název entity
	 */
	public String getEntityName();
	
	/**
	 * Vrací id objektu, kde nastal problém.
	 * @return id objektu
	 */
	public Serializable getIdentifier();
	
}
