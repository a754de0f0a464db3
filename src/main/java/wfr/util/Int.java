package wfr.util;

/** A mutable int, to return a value through a parameter. */
public class Int {
	private int value;

	public Int(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
