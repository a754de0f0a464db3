// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.drawing;

public class ChartPen {

	private int width = 1;
	private DashStyle style = DashStyle.SOLID;
	private Color color = Color.BLACK;
	private boolean visible = true;
	private boolean usesVisible;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setStyle(DashStyle style) {
		this.style = style;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setUsesVisible(boolean usesVisible) {
		this.usesVisible = usesVisible;
	}

	/** Takes width, style, color and visibility of the given pen. */
	public void assign(ChartPen pen) {
		this.width = pen.width;
		this.style = pen.style;
		this.color = pen.color;
		this.visible = pen.visible;
	}
}
