package cz.talretro.api;

import cz.talretro.vo.WSIdable;

import java.util.List;

/**
 * Information about one field in edit mode.
 */
public class EditInfo {

	/** Constant for empty meta. */
	public static final EditInfo EMPTY = new EditInfo();

	/**
	 * Is field enabled.
	 */
	private boolean enabled = true;

	/**
	 * Is field visible.
	 */
	private boolean visible = true;

	/**
	 * Is field editable.
	 */
	private boolean editable = true;

	/**
	 * Is field filled.
	 */
	private boolean filled = false;

	/**
	 * Link for field.
	 */
	private String link = null;

	/**
	 * Possible values for field.
	 */
	private List<? extends WSIdable> possibleValues;

	/**
	 * Filter for field values.
	 */
	private String filterValues;

	/**
	 * Label for field.
	 */
	private String label;

	/**
	 * Check if edit info is default.
	 * 
	 * @return check result
	 */
	public boolean isDefault() {
		// True only in the initial state: enabled, visible and editable, not filled, and no link,
		// label or filter. A possibleValues list that is null or empty counts as default. Setting
		// any flag or value away from its initial state makes this false.
		return this.enabled && this.visible && this.editable && !this.filled
				&& this.link == null && this.label == null
				&& (this.possibleValues == null || this.possibleValues.isEmpty()) && this.filterValues == null;
	}

	/**
	 * @return the editable
	 */
	public boolean getEditable() {
		return this.editable;
	}

	/**
	 * @param editable
	 *            the editable to set
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * @return the enabled
	 */
	public boolean getEnabled() {
		return this.enabled;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the filled
	 */
	public boolean getFilled() {
		return this.filled;
	}

	/**
	 * @param filled
	 *            the filled to set
	 */
	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	/**
	 * @return the link
	 */
	public String getLink() {
		return this.link;
	}

	/**
	 * @param link
	 *            the link to set
	 */
	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * @return the visible
	 */
	public boolean getVisible() {
		return this.visible;
	}

	/**
	 * @param visible
	 *            the visible to set
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * @return the possibleValues
	 */
	public List<? extends WSIdable> getPossibleValues() {
		return this.possibleValues;
	}

	/**
	 * @param possibleValues
	 *            the possibleValues to set
	 */
	public void setPossibleValues(List<? extends WSIdable> possibleValues) {
		// The reference is stored without copying. The wildcard type lets callers read elements as
		// WSIdable but not add to the list.
		this.possibleValues = possibleValues;
	}

	/**
	 * @return the filterValues
	 */
	public String getFilterValues() {
		return this.filterValues;
	}

	/**
	 * @param filterValues
	 *            the filterValues to set
	 */
	public void setFilterValues(String filterValues) {
		this.filterValues = filterValues;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return this.label;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

}
