// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.styles;

import com.steema.teechart.Chart;

/** A line series drawn along the vertical axis. */
public class HorizLine extends Line {

	public HorizLine(Chart chart) {
		super(chart);
	}
}
