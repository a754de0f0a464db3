package wfr.sys;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * A writer for generated HTML/JS: writes through to out, or, when not direct, keeps the text for getSaida().
 */
public class WFRPrintWriter extends PrintWriter {

	private StringWriter saida;

	public WFRPrintWriter(Writer out) {
		super(out);
	}

	public WFRPrintWriter(Writer out, boolean direct) {
		super(direct ? out : new StringWriter());
		if (!direct) {
			saida = (StringWriter) this.out;
		}
	}

	/** The text written so far when not direct; empty when written through */
	public String getSaida() {
		flush();
		return saida != null ? saida.toString() : "";
	}
}
