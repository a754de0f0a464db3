/*
 * Mutable set of list-query options: filter rules, full-text query, quick filter, named filter,
 * sort order, aggregation, validity filtering and a preselected-ids XML stream. Setting a non-null
 * preselected-ids stream clears the other query options except filtrovatPlatnost, so the order of
 * setter calls matters. The nested enums name info levels, addon info and modes.
 */
package cz.talretro.api;

import java.io.InputStream;
import java.util.Map;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class ListParameters implements Parameters {
	private String filterRules;
	private String fullTextQuery;
	private Map<String, String> quickFilter;
	/**
	 * Null means no explicit sorting; each array element adds one sort key.
	 */
	private Order[] order;
    private Agregation agregation;
    private String namedFilter;
    private InputStream preselectedIdsXml;
    private Boolean filtrovatPlatnost;

    public static class Order {
    	String propertyName;
    	/**
    	 * The ascending initializer is always overwritten by the only constructor, so passing null
    	 * leaves orderType null.
    	 */
    	OrderType orderType = OrderType.ascending;

    	public Order(String propertyName, OrderType orderType) {
    		this.propertyName = propertyName;
    		this.orderType = orderType;
    	}
    	public enum OrderType {
    		ascending, descending;
    	}
    	public String getPropertyName() {
			return propertyName;
		}
		public void setPropertyName(String propertyName) {
			this.propertyName = propertyName;
		}
		public OrderType getOrderType() {
			return orderType;
		}
    }

	public Order[] getOrder() {
		return order;
	}
	public void setOrder(Order[] order) {
		this.order = order;
	}

	public Agregation getAgregation() {
		return agregation;
	}
	public void setAgregation(Agregation agregation) {
		this.agregation = agregation;
	}

	public Map<String, String> getQuickFilter() {
    	return quickFilter;
	}
	public void setQuickFilter(Map<String, String> quickFilter) {
		this.quickFilter = quickFilter;
	}
	public String getFilterRules() {
		return filterRules;
	}
	public void setFilterRules(String filterRules) {
		this.filterRules = filterRules;
	}
	public String getFullTextQuery() {
		return fullTextQuery;
	}
	public void setFullTextQuery(String fullTextQuery) {
		this.fullTextQuery = fullTextQuery;
	}
	public String getNamedFilter() {
		return namedFilter;
	}
	public void setNamedFilter(String namedFilter) {
		this.namedFilter = namedFilter;
	}
	/**
	 * Nastavení preselected ids přepisuje všechny ostatní filtry kromě stránkování.
	 */
	public InputStream getPreselectedIdsXml() {
		return preselectedIdsXml;
	}
	/**
	 * A non-null stream clears order, agregation, filterRules, fullTextQuery, quickFilter and
	 * namedFilter, and keeps filtrovatPlatnost. Filters set after this call survive, so it must
	 * come last to take effect over them. A null stream clears nothing.
	 */
	public void setPreselectedIdsXml(InputStream preselectedIdsXml) {
		this.preselectedIdsXml = preselectedIdsXml;
		if (preselectedIdsXml != null) {
			this.order = null;
			this.agregation = null;
			this.filterRules = null;
			this.fullTextQuery = null;
			this.quickFilter = null;
			this.namedFilter = null;
		}
	}
    public Boolean getFiltrovatPlatnost() {
        return filtrovatPlatnost;
    }
    public void setFiltrovatPlatnost(Boolean filtrovatPlatnost) {
        this.filtrovatPlatnost = filtrovatPlatnost;
    }

	@Override
	public String toString() {
		// Reflective dump of all fields. The preselected-ids stream appears through its own
		// toString, not its content.
		return ReflectionToStringBuilder.toString(this);
	}

	public enum Agregation {
	    sum, count;
    }

	public enum Info {
		id, summary, full, custom, important, all
	}

	public enum AddonInfo {
		items, storeNumber, externalIds, externalIdsOnly, codeAsId, all
	}

	public enum InfoMode {
		xml_import_export, xml_web, ruby, suggest, dry_run, simple, junit;

		/**
		 * junit is treated as simple as well as simple itself.
		 */
		public boolean isSimple() {
			return this == simple || this == junit;
		}
	}
}
