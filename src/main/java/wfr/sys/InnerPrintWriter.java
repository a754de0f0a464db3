package wfr.sys;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * A writer whose output goes inside a page already open, so writers skip the page's wrapping.
 */
public class InnerPrintWriter extends PrintWriter {

	public InnerPrintWriter(Writer out) {
		super(out);
	}
}
