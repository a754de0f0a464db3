// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart;

import java.util.ArrayList;
import java.util.List;

import com.steema.teechart.styles.Series;

/** The chart a TChart draws: holds its series. */
public class Chart {

	private final Object parent;
	private final List<Series> series = new ArrayList<Series>();

	public Chart(Object parent) {
		this.parent = parent;
	}

	public Object getParent() {
		return parent;
	}

	public List<Series> getSeries() {
		return series;
	}
}
