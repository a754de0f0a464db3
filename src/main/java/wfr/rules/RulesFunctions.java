/*
 * Static pass-throughs that hand each call to the matching Functions method and return its result
 * unchanged.
 */
package wfr.rules;

import wfr.util.Functions;

public class RulesFunctions{

	//============================================================
	/**
	 * @param s
	 * @return 
	 */
	public static String reduceVariable(String s) {
		return Functions.reduceVariable(s);
	}

	//============================================================
	/**
	 * @param anyString
	 * @param removeSpace
	 * @return
	 */
	public static String reduceVariable(String anyString, 
			boolean removeSpace) {
		return Functions.reduceVariable(anyString, removeSpace);
	}

	//============================================================
	/**
	 * @param anyString
	 * @return
	 */
	public static String translateAcentos(String anyString) {
		return Functions.translateAcentos(anyString);
	}
}
