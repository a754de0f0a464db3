// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.exports;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.steema.teechart.Dimension;

public class JPEGFormat {

	private final Dimension size;

	public JPEGFormat(Dimension size) {
		this.size = size;
	}

	/** Writes a blank (white) JPEG image of the asked size. */
	public void save(String path) throws IOException {
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, size.width, size.height);
		g.dispose();
		if (!ImageIO.write(image, "jpg", new File(path))) {
			throw new IOException("no JPEG writer");
		}
	}
}
