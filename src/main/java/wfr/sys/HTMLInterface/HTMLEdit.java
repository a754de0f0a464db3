package wfr.sys.HTMLInterface;

import java.io.PrintWriter;
import java.sql.ResultSet;

import wfr.com.WFRComponent;
import wfr.com.WFRSystem;
import wfr.sys.WFRData;

/** Text edit field: rendered by the default script of HTMLElement. */
public class HTMLEdit extends HTMLElement {

	private static final long serialVersionUID = 1L;

	public HTMLEdit(HTMLInterface htmli, WFRData data, WFRSystem sys, WFRComponent component, ResultSet rs, PrintWriter out) throws Exception {
		super(htmli, data, sys, component, rs, out);
	}
}
