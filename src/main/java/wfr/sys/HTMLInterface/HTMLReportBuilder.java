package wfr.sys.HTMLInterface;

import java.io.PrintWriter;

import wfr.com.WFRSystem;
import wfr.sys.WFRData;

/** A form drawn as a report; the request and response are set after it is built. */
public class HTMLReportBuilder extends HTMLForm {

	public HTMLReportBuilder(HTMLInterface htmli, WFRSystem sys, String formCode, WFRData data, PrintWriter out, String filter, boolean showMenu, boolean editMode, boolean webService) throws Exception {
		super(htmli, sys, formCode, data, out, filter, showMenu, editMode, webService, HTMLInterface.CURRENT_REQUEST.get());
	}
}
