// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart.styles;

import java.util.ArrayList;
import java.util.List;

/** The values of one dimension of a series. */
public class ValueList {

	private final List<Double> values = new ArrayList<Double>();

	public void add(double value) {
		values.add(value);
	}

	public void setValue(int index, double value) {
		values.set(index, value);
	}

	public double getValue(int index) {
		return values.get(index);
	}

	public int size() {
		return values.size();
	}
}
