/*
 * Adds a rich-text setting to the element's script output. After the inherited designJsObject
 * output, it prints one more line joining the component code and the trimmed TEXTO_RICO property.
 */
package wfr.sys.HTMLInterface;

import java.io.PrintWriter;
import java.sql.ResultSet;

import unnamed.a;

import wfr.com.WFRComponent;
import wfr.com.WFRSystem;
import wfr.sys.WFRData;

/** Multi-line text field, optionally a rich text editor (property TEXTO_RICO: 1 or 2). */
public class HTMLMemo extends HTMLElement {

	private static final long serialVersionUID = 1L;

	public HTMLMemo(HTMLInterface htmli, WFRData data, WFRSystem sys, WFRComponent component, ResultSet rs, PrintWriter out) throws Exception {
		super(htmli, data, sys, component, rs, out);
	}

	@Override
	public void designJsObject() throws Exception {
		super.designJsObject();
		String richText = com_2.getProperty(ComponentProperty.TEXTO_RICO).trim();
		// A property of only whitespace trims to empty, so nothing is printed for it.
		if (richText.length() > 0) {
			out.println(a.a("") + com_2.getCode() + a.a("") + richText + a.a(""));
		}
	}
}
