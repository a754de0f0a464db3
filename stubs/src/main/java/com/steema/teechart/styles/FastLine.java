// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.styles;

import com.steema.teechart.Chart;

public class FastLine extends Series {

	private boolean drawAllPoints = true;

	public FastLine(Chart chart) {
		super(chart);
	}

	public void setDrawAllPoints(boolean drawAllPoints) {
		this.drawAllPoints = drawAllPoints;
	}
}
