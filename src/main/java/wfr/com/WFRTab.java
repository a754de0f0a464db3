/*
 * Holds a form tab's name, search flag and components, and gives each new tab a rank from one
 * shared counter, so tabs sort in the order they were created across every instance.
 */
package wfr.com;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import wfr.util.Resources;

/**
 * Aba de um formulário com os seus componentes; as abas se ordenam na ordem em que foram criadas
 */
public class WFRTab implements Comparable<WFRTab>, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all tabs of the class, so each tab gets a distinct, increasing order even across
	 * forms; AtomicInteger keeps the numbers distinct when tabs are built on several threads.
	 */
	private static final AtomicInteger sequence = new AtomicInteger();
	private String name;
	private boolean searchTab;
	private int order;
	private List<WFRComponent> components = new ArrayList<WFRComponent>();

	public WFRTab(String name, Resources resources) {
		this(name, resources, false);
	}

	public WFRTab(String name, Resources resources, boolean searchTab) {
		this.name = name;
		this.searchTab = searchTab;
		this.order = sequence.incrementAndGet();
	}

	public void addComponent(WFRComponent component) {
		components.add(component);
	}

	public List<WFRComponent> getComponents() {
		return components;
	}

	public String getName() {
		return name;
	}

	public boolean isSearchTab() {
		return searchTab;
	}

	public int getOrder() {
		return order;
	}

	@Override
	public int compareTo(WFRTab tab) {
		// Integer.compare avoids the overflow a subtraction could give; two tabs compare equal
		// only when they share an order number.
		return Integer.compare(order, tab.order);
	}
}
