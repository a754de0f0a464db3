package cz.talretro.api;

import java.util.Set;

/**
 * Mutable holder. Every field starts null, and the setters keep the given references, so a caller
 * that later changes a passed set also changes these parameters.
 */
public class DetailParameters implements Parameters {
	
	/**
	 * Information to fetch about an object.
	 */
	private ListParameters.Info info;

	/**
	 * Custom detail to fetch about an object.
	 */
	private CustomDetail customDetail;

	/**
	 * Information to fetch about addon.
	 */
	private Set<ListParameters.AddonInfo> addonInfo;
	
	/**
	 * Detail relations <br/>
	 */
	private Set<String> relations;
	
	/**
	 * Summary vs detail.
	 */
	private ListParameters.InfoMode mode;

	/**
	 * Get information request.
	 * 
	 * @return information request
	 */
	public ListParameters.Info getInfo() {
		return info;
	}

	/**
	 * Set information request.
	 * 
	 * @param info
	 *            information request
	 */
	public void setInfo(ListParameters.Info info) {
		this.info = info;
	}

	/**
	 * Get custom detail request.
	 * 
	 * @return custom detail request
	 */
	public CustomDetail getCustomDetail() {
		return customDetail;
	}

	/**
	 * Set custom detail request.
	 * 
	 * @param customDetail
	 *            custom detail request
	 */
	public void setCustomDetail(CustomDetail customDetail) {
		this.customDetail = customDetail;
	}

	/**
	 * Relations.
	 * 
	 * @return relational requests
	 */
	public Set<String> getRelations() {
		return relations;
	}

	/**
	 * Set relations.
	 * 
	 * @param relations
	 *            relations
	 */
	public void setRelations(Set<String> relations) {
		this.relations = relations;
	}

	/**
	 * Get Addon Information Request.
	 * 
	 * @return information request
	 */
	public Set<ListParameters.AddonInfo> getAddonInfo() {
		return addonInfo;
	}

	/**
	 * Set Addon Information Request.
	 * 
	 * @param addonInfo
	 *            information request
	 */
	public void setAddonInfo(Set<ListParameters.AddonInfo> addonInfo) {
		this.addonInfo = addonInfo;
	}

	/**
	 * Get mode.
	 * 
	 * @return mode
	 */
	public ListParameters.InfoMode getMode() {
		return mode;
	}

	/**
	 * Set mode
	 * 
	 * @param mode
	 *            mode
	 */
	public void setMode(ListParameters.InfoMode mode) {
		this.mode = mode;
	}
	
}
