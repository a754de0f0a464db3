// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.legend;

public enum LegendTextStyle {
	PLAIN, LEFTVALUE, RIGHTVALUE, LEFTPERCENT, RIGHTPERCENT, XVALUE, VALUE, PERCENT, XANDVALUE, XANDPERCENT
}
