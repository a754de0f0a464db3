// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.drawing;

public class Color {

	public static final Color BLACK = new Color(0);

	private final int rgb;

	public Color(int rgb) {
		this.rgb = rgb;
	}

	/** A color from its hexadecimal code RRGGBB, with or without a leading '#'. */
	public static Color fromCode(String code) {
		String hex = code.trim().startsWith("#") ? code.trim().substring(1) : code.trim();
		return new Color(Integer.parseInt(hex, 16));
	}
}
