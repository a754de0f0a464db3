// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.themes;

import com.steema.teechart.Chart;

public class ThemesList {

	/** Applies one of the numbered colour themes; the stand-in draws nothing, so there is nothing to change. */
	public static void applyTheme(Chart chart, int theme) {
	}
}
