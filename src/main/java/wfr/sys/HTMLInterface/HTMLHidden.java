package wfr.sys.HTMLInterface;

import java.io.PrintWriter;
import java.sql.ResultSet;

import wfr.com.WFRComponent;
import wfr.com.WFRSystem;
import wfr.sys.WFRData;

/** Hidden field carrying a component's value; never part of the tab order. */
public class HTMLHidden extends HTMLElement {

	private static final long serialVersionUID = 1L;

	public HTMLHidden(HTMLInterface htmli, WFRData data, WFRSystem sys, WFRComponent component, ResultSet rs, PrintWriter out) throws Exception {
		super(htmli, data, sys, component, rs, out);
		tabable = false;
	}
}
