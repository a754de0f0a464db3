/*
 * An immutable pair of an identifier string and a display name, compared by value over both
 * fields.
 */
package cz.talretro.api;

import cz.talretro.util.WSStringUtils;

/**
 * Simple value object.
 */
public final class SimpleValue {
	
	private final String machineIdentifier;
	private final String humanReadable;
	
	public SimpleValue(Object machineIdentifier, String humanReadable) {
		super();
		// String.valueOf turns any object into its string form and null into the text "null", so
		// this field is never null; for example, 42 becomes "42".
		this.machineIdentifier = String.valueOf(machineIdentifier);
		this.humanReadable = humanReadable;
	}
	
	public String getId() {
		return machineIdentifier;
	}
	
	public String getName() {
		return humanReadable;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SimpleValue)) return false;

		SimpleValue that = (SimpleValue) o;

		if (humanReadable != null ? !humanReadable.equals(that.humanReadable) : that.humanReadable != null) {
			return false;
		}
		if (machineIdentifier != null ? !machineIdentifier.equals(that.machineIdentifier) : that.machineIdentifier != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = machineIdentifier != null ? machineIdentifier.hashCode() : 0;
		result = 31 * result + (humanReadable != null ? humanReadable.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Returns the display name when WSStringUtils.isNotEmpty accepts it; otherwise it shows
		// the identifier string.
		return WSStringUtils.isNotEmpty(humanReadable) ? humanReadable : machineIdentifier;
	}
	
}
