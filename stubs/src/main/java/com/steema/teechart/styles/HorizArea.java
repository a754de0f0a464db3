// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.styles;

import com.steema.teechart.Chart;

/** An area series drawn along the vertical axis. */
public class HorizArea extends Area {

	public HorizArea(Chart chart) {
		super(chart);
	}
}
