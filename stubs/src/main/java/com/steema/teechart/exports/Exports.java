// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.exports;

public class Exports {

	private final ImageExport image = new ImageExport();

	public ImageExport getImage() {
		return image;
	}
}
