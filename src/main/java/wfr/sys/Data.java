/*
 * Pairs a value with an int type code; getObject unwraps a Data to its value and passes any other
 * object through.
 */
package wfr.sys;


public class Data {

	private Object value;
	private int type;

	public Data(Object value, int type) {
		this.value = value;
		this.type=type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getValue() {
		return this.value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public static final Object getObject(Object emp) {
		if (emp instanceof Data) {
			Data e = (Data) emp;
			return e.getValue();
		}
		return emp;
	}

	/**
	 * Returns null, not the text "null", when there is no value.
	 */
	public String toString() {
		return (value != null ? value.toString() : null);
	}
}
