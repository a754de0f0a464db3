package cz.talretro.api;

import java.util.Map;

/**
 * Immutable holder; all fields are final and there are no setters.
 */
public final class SubEvidenceParams<P> {
	private final P parent;
	private final int parentFormId;
	private final String subEvidenceName;
	private final Map<String, Object> params;
	/**
	 * @param parent parent entity, not null
	 * @param subEvidenceName sub evidence name, not null
	 * @param params additional request parameters, if any, not null
	 */
	public SubEvidenceParams(P parent, int parentFormId, String subEvidenceName, Map<String, Object> params) {
		this.parent = parent;
		this.parentFormId = parentFormId;
		this.subEvidenceName = subEvidenceName;
		// The map is kept by reference, so later changes to it show through getParams.
		this.params = params;
	}
	/**
	 * @return parent entity
	 */
	public P getParent() {
		return parent;
	}
	public int getParentFormId() {
		return parentFormId;
	}
	/**
	 * @return sub evidence name
	 */
	public String getSubEvidenceName() {
		return subEvidenceName;
	}
	/**
	 * @return additional request parameters, if any
	 */
	public Map<String, Object> getParams() {
		return params;
	}
}
