// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart;

public class Axes {

	private boolean visible = true;

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
