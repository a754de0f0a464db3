/*
 * Extends SubEvidence with lookups for two sides, A and B: given a parent id and RequestArgs,
 * implementations report whether the parent is on side A and return the evidence type or instance
 * for either side.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

public interface VazbaEvidence extends SubEvidence {

	public boolean parentIsA(Object parentId, RequestArgs requestArgs) throws WSBusinessException;

	public EvidenceType getEvidenceTypeForObjectA(Object parentId, RequestArgs requestArgs) throws WSBusinessException;

	public EvidenceType getEvidenceTypeForObjectB(Object parentId, RequestArgs requestArgs) throws WSBusinessException;

	public Object getInstanceForObjectA(Object parentId, RequestArgs requestArgs) throws WSBusinessException;

	public Object getInstanceForObjectB(Object parentId, RequestArgs requestArgs) throws WSBusinessException;
}
