// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.axis;

public class AxisLabels {

	private String dateTimeFormat;
	private String valueFormat;

	public void setDateTimeFormat(String format) {
		this.dateTimeFormat = format;
	}

	public void setValueFormat(String format) {
		this.valueFormat = format;
	}
}
