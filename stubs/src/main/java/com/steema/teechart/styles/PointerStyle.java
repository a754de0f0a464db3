// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.styles;

public enum PointerStyle {
	RECTANGLE, CIRCLE, TRIANGLE, DOWNTRIANGLE, CROSS, DIAGCROSS, STAR, DIAMOND, SMALLDOT, NOTHING, LEFTTRIANGLE, RIGHTTRIANGLE, POLISHEDSPHERE
}
