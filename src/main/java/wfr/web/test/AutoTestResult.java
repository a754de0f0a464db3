package wfr.web.test;

import java.util.LinkedHashMap;

/**
 * The tests of one group of the self-test page, by key, in the order they were made.
 */
public class AutoTestResult extends LinkedHashMap<String, AutoTest> {

	private static final long serialVersionUID = 1L;

	public void put(AutoTest test) {
		put(test.getKey(), test);
	}
}
