// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.styles;

import com.steema.teechart.Chart;
import com.steema.teechart.drawing.ChartPen;

public class Line extends Series {

	private final ChartPen linePen = new ChartPen();
	private final ChartPen outLine = new ChartPen();
	private final SeriesPointer pointer = new SeriesPointer();
	private CustomStack stacked = CustomStack.NONE;

	public Line(Chart chart) {
		super(chart);
	}

	public ChartPen getLinePen() {
		return linePen;
	}

	public ChartPen getOutLine() {
		return outLine;
	}

	public SeriesPointer getPointer() {
		return pointer;
	}

	/**
	 * Only stored here; TeeChart stacks the line series' values by it.
	 */
	public void setStacked(CustomStack stacked) {
		this.stacked = stacked;
	}
}
