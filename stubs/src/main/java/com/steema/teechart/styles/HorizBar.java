// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.styles;

import com.steema.teechart.Chart;

/** A bar series drawn along the vertical axis. */
public class HorizBar extends Bar {

	public HorizBar(Chart chart) {
		super(chart);
	}
}
