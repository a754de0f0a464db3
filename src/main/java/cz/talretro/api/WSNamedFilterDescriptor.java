/*
 * Serializable holder of a filter id and name; no member uses the type parameter T, and the no-arg
 * constructor leaves both fields null.
 */
package cz.talretro.api;

import java.io.Serializable;

public class WSNamedFilterDescriptor<T> implements Serializable{
	public String filterId;
	public String filterName;
	
	public String getFilterId() {
		return filterId;
	}

	public String getFilterName() {
		return filterName;
	}

	public WSNamedFilterDescriptor(String filterId, String filterName) {
		this.filterId = filterId;
		this.filterName = filterName;
	}

	public WSNamedFilterDescriptor() {
	}
}
