package cz.talretro.api;

import cz.talretro.vo.WSIdable;

/**
 * A sub-object - a business object, which is a part of a parent.
 */
public interface SubEvidence extends Evidence {

	/**
	 * @return true if this sub evidence's parent is set.
	 */
	boolean hasParent();
	
	/**
	 * @return parent or null if this sub evidence has no parent.
	 */
	WSIdable getParent();
	
	/**
	 * @return parent's evidence type.
	 */
	EvidenceType getParentEvidenceType();
	
	/**
	 * @return <code>true</code> if parent must be present for persist operation.
	 */
	boolean isParentRequired();
}
