// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart;

public class Header {

	private boolean visible;

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
