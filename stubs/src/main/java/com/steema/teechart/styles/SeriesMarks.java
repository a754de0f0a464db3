// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.styles;

import java.text.DecimalFormat;

/** The marks (value texts) of the points of a series. */
public class SeriesMarks {

	private final Series series;
	private boolean visible;
	private MarksStyle style = MarksStyle.LABEL;

	public SeriesMarks(Series series) {
		this.series = series;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public MarksStyle getStyle() {
		return style;
	}

	public void setStyle(MarksStyle style) {
		this.style = style;
	}

	/** The share of the point's value in the series' total, as a text ending in " %" (one form only: the flag is not used). */
	public String percentString(int index, boolean addTotal) {
		ValueList values = series.getYValues();
		double total = 0;
		for (int i = 0; i < values.size(); i++) {
			total += values.getValue(i);
		}
		double percent = total == 0 ? 0 : values.getValue(index) * 100 / total;
		return new DecimalFormat("0.##").format(percent) + " %";
	}
}
