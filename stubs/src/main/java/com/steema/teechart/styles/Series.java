// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.styles;

import java.util.ArrayList;
import java.util.List;

import com.steema.teechart.Chart;
import com.steema.teechart.DateTime;
import com.steema.teechart.drawing.Color;

/** A series of points (x, y, label) drawn on a chart; it adds itself to the chart. */
public class Series {

	/** Lets the caller change the text of a point's mark. */
	public interface MarkTextResolver {
		String getMarkText(int index, String text);
	}

	private final Chart chart;
	private final SeriesMarks marks = new SeriesMarks(this);
	protected final ValueList xValues = new ValueList();
	protected final ValueList yValues = new ValueList();
	protected final List<String> labels = new ArrayList<String>();
	private String title;
	private Color color;
	private boolean colorEach;
	private boolean showInLegend = true;
	private String valueFormat;
	private MarkTextResolver markTextResolver;

	public Series(Chart chart) {
		this.chart = chart;
		chart.getSeries().add(this);
	}

	public Chart getChart() {
		return chart;
	}

	public SeriesMarks getMarks() {
		return marks;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return title;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setColorEach(boolean colorEach) {
		this.colorEach = colorEach;
	}

	public void setShowInLegend(boolean showInLegend) {
		this.showInLegend = showInLegend;
	}

	public void setValueFormat(String valueFormat) {
		this.valueFormat = valueFormat;
	}

	/**
	 * Stored but never called in this stub; TeeChart calls the resolver for the text of each mark
	 * it draws.
	 */
	public void setMarkTextResolver(MarkTextResolver resolver) {
		this.markTextResolver = resolver;
	}

	public int getCount() {
		return yValues.size();
	}

	public ValueList getYValues() {
		return yValues;
	}

	public int add(double x, double y, String label) {
		xValues.add(x);
		yValues.add(y);
		labels.add(label);
		return getCount() - 1;
	}

	public int add(double x, double y) {
		return add(x, y, "");
	}

	public int add(double y, String label) {
		return add(getCount(), y, label);
	}

	public int add(double y) {
		return add(getCount(), y, "");
	}

	public int add(DateTime x, double y, String label) {
		return add(x.getTime(), y, label);
	}

	public int add(DateTime x, DateTime y) {
		return add(x.getTime(), y.getTime(), "");
	}
}
