package wfr.web.test;

import java.io.Serializable;

import wfr.util.Functions;

/**
 * Information about a variable in the enviroment of the system.
 */
public class AutoTest implements Serializable {

	private static final long serialVersionUID = 7807509564978422268L;

	/**
	 * The value of the variable.
	 */
	private String value;
	/**
	 * If some issue was detected about this variable.
	 */
	private boolean error;
	/**
	 * The observations of this variable.
	 */
	private String obs;
	/**
	 * The key (name) of the variable.
	 */
	private String key;

	/**
	 * Update the observation.
	 * @param obs The observation.
	 */
	public void setObs(String obs) {
		this.obs = obs;
	}

	/**
	 * Check if an error was detected.
	 * @return <code>true</code> if an error was detected.
	 */
	public boolean isError() {
		return this.error;
	}

	/**
	 * The value.
	 * @return the value.
	 */
	public String getValue() {
		return this.value;
	}

	/**
	 * Create a new information anout an environment variable.
	 * @param key The name of the variable.
	 */
	public AutoTest(String key) {
		this.key = key;
	}

	/**
	 * Create a new information anout an environment variable.
	 * @param key The name of the variable.
	 * @param obs The observation.
	 */
	public AutoTest(String key, String obs) {
		this(key);
		this.obs = obs;
	}

	/**
	 * Update the variable's value.
	 * @param value The value.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Check if two tests have the same key, comparing the keys' hash codes.
	 */
	@Override
	public boolean equals(Object object) {
		if (object==null || !(object instanceof AutoTest)) {
			return false;
		}
		
		AutoTest other = (AutoTest)object;
		if (this.key==null) {
			return other.getKey()==null;
		} else {
			if (other.getKey()==null) {
				return false;
			}
			return this.key.hashCode() == other.getKey().hashCode();
		}
	}

	/**
	 * Get the observation.
	 * @return the observation.
	 */
	public String getObs() {
		return Functions.stringToJs(this.obs);
	}

	/**
	 * Get the variable's key.
	 * @return the name of the variable.
	 */
	public String getKey() {
		return this.key;
	}

	/**
	 * Update the error property.
	 * @param check If there is an error.
	 */
	public void setError(boolean check) {
		this.error = check;
	}
}
