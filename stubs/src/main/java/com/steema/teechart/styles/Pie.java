// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.styles;

import com.steema.teechart.Chart;

public class Pie extends Series {

	private boolean circled;
	private int explodeBiggest;

	public Pie(Chart chart) {
		super(chart);
	}

	public void setCircled(boolean circled) {
		this.circled = circled;
	}

	/** Sets how far (percent of the radius) the biggest slice stands out. */
	public void setExplodeBiggest(int explodeBiggest) {
		this.explodeBiggest = explodeBiggest;
	}
}
