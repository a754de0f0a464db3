/*
 * Business exception for a value outside an allowed list. It stores the property id, the rejected
 * value and the options, and builds its message from them on each call.
 */
package cz.talretro.service;

import java.util.Arrays;

public class UnsupportedListValueException extends WSBusinessException {

	private static final long serialVersionUID = -5348454581510089969L;
	
	private String propertyId;
	private String value;
	private String[] options;
	
	public UnsupportedListValueException(String propertyId, String value, String[] options) {
		this.propertyId = propertyId;
		this.value = value;
		this.options = options;
	}

	public String getPropertyId() {
		return propertyId;
	}

	public String getValue() {
		return value;
	}
	
	public String[] getOptions() {
		return options;
	}

	@Override
	public String getMessage() {
		// With value "x" and options {"a","b"}, this gives: Given value 'x' is not from possible
		// values: [a, b]. A null options array prints as null.
		return String.format("Given value '%s' is not from possible values: %s", value, Arrays.toString(options));
	}
}
