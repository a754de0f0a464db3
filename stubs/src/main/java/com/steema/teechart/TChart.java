// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart;

import com.steema.teechart.drawing.Color;
import com.steema.teechart.exports.Exports;
import com.steema.teechart.legend.Legend;
import com.steema.teechart.legend.LegendResolver;
import com.steema.teechart.styles.Series;

public class TChart {

	private final Chart chart = new Chart(this);
	private final Header header = new Header();
	private final Legend legend = new Legend();
	private final Aspect aspect = new Aspect();
	private final Axes axes = new Axes();
	private final Exports export = new Exports();
	private LegendResolver legendResolver;
	private Color backColor;
	private String text;

	public Chart getChart() {
		return chart;
	}

	public Header getHeader() {
		return header;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setBackColor(Color color) {
		this.backColor = color;
	}

	public Aspect getAspect() {
		return aspect;
	}

	public Axes getAxes() {
		return axes;
	}

	public Exports getExport() {
		return export;
	}

	/**
	 * Stored but never consulted in this stub; TeeChart asks the resolver for legend item texts
	 * and places while drawing the legend.
	 */
	public void setLegendResolver(LegendResolver resolver) {
		this.legendResolver = resolver;
	}

	public Series getSeries(int index) {
		return chart.getSeries().get(index);
	}
}
