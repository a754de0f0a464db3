// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.styles;

import com.steema.teechart.Chart;

public class Bubble extends Series {

	private final SeriesPointer pointer = new SeriesPointer();
	private final ValueList radiusValues = new ValueList();

	public Bubble(Chart chart) {
		super(chart);
	}

	public SeriesPointer getPointer() {
		return pointer;
	}

	public int add(double x, double y, double radius, String label) {
		radiusValues.add(radius);
		return add(x, y, label);
	}

	public int add(double x, double y, double radius) {
		return add(x, y, radius, "");
	}
}
