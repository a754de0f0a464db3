// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.exports;

import com.steema.teechart.Dimension;

public class ImageExport {

	private Dimension size;

	/** Sets the size of the exported image. */
	public void image(Dimension size) {
		this.size = size;
	}

	public JPEGFormat getJPEG() {
		return new JPEGFormat(size);
	}
}
