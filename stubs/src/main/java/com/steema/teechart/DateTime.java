// Stand-in for the TeeChart chart renderer (com.steema.teechart): called members only, draws nothing.
package com.steema.teechart;

/** A point in time, in milliseconds since 1970. */
public class DateTime {

	private final long time;

	public DateTime(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}
}
