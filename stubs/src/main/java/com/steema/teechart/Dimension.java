// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart;

public class Dimension {

	public final int width;
	public final int height;

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
