/*
 * Unchecked exception that only carries a message given to RuntimeException.
 */
package cz.talretro.service;

public class UnsupportedOutputFormatException extends RuntimeException {
	public UnsupportedOutputFormatException(String message) {
		super(message);
	}
}
