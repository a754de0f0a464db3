// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.styles;

public enum MarksStyle {
	VALUE, PERCENT, LABEL, LABELPERCENT, LABELVALUE, LEGEND, PERCENTTOTAL, LABELPERCENTTOTAL, XVALUE, XY
}
