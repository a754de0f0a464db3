// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.legend;

import com.steema.teechart.Rectangle;

/** Lets the caller change the text and place of the legend items. */
public interface LegendResolver {

	String getItemText(Legend legend, LegendStyle style, int index, String text);

	Rectangle getBounds(Legend legend, Rectangle rectangle);

	LegendItemCoordinates getItemCoordinates(Legend legend, LegendItemCoordinates coordinates);
}
