// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.styles;

import com.steema.teechart.Chart;

public class Area extends Series {

	private MultiAreas multiArea = MultiAreas.NONE;
	private boolean stairs;

	public Area(Chart chart) {
		super(chart);
	}

	public void setMultiArea(MultiAreas multiArea) {
		this.multiArea = multiArea;
	}

	public void setStairs(boolean stairs) {
		this.stairs = stairs;
	}
}
