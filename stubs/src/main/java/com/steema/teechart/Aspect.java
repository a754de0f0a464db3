// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart;

public class Aspect {

	private boolean view3D, orthogonal, smoothingMode;
	private int perspective, orthoAngle, rotation, chart3DPercent, elevation;

	/**
	 * Only stored here; TeeChart switches between 2D and 3D drawing with it.
	 */
	public void setView3D(boolean value) {
		this.view3D = value;
	}

	public void setPerspective(int value) {
		this.perspective = value;
	}

	public void setOrthogonal(boolean value) {
		this.orthogonal = value;
	}

	public void setOrthoAngle(int value) {
		this.orthoAngle = value;
	}

	public void setRotation(int value) {
		this.rotation = value;
	}

	public void setChart3DPercent(int value) {
		this.chart3DPercent = value;
	}

	public void setElevation(int value) {
		this.elevation = value;
	}

	public void setSmoothingMode(boolean value) {
		this.smoothingMode = value;
	}
}
