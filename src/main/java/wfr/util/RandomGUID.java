/*
 * Each instance fixes one random UUID in uppercase, and newGUID returns a new one's text through
 * toString.
 */
package wfr.util;

import java.util.UUID;

/** A random globally unique identifier. */
public class RandomGUID {
	private final String guid = UUID.randomUUID().toString().toUpperCase();

	public static String newGUID() {
		return new RandomGUID().toString();
	}

	@Override
	public String toString() {
		return guid;
	}
}
