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

	/** Sets the value at the index, growing the list with zeros when needed. */
	public void setValue(int index, double value) {
		while (values.size() <= index) {
			values.add(0d);
		}
		values.set(index, value);
	}

	public double getValue(int index) {
		return values.get(index);
	}

	public int size() {
		return values.size();
	}
}
