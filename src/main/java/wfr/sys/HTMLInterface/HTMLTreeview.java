package wfr.sys.HTMLInterface;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.util.ArrayList;

import wfr.com.WFRComponent;
import wfr.com.WFRSystem;
import wfr.sys.Criteria;
import wfr.sys.WFRData;

/** Tree of values: its levels are the form's TREEVIEWLEVEL components, each one filtered by the row of the level above. */
public class HTMLTreeview extends HTMLElement {

	private static final long serialVersionUID = 1L;

	public HTMLTreeview(HTMLInterface htmli, WFRData data, WFRSystem sys, WFRComponent component, ResultSet rs, PrintWriter out) throws Exception {
		super(htmli, data, sys, component, rs, out);
	}

	@Override
	public void designJsObject() throws Exception {
		super.designJsObject();
		ArrayList<WFRComponent> levels = new ArrayList<WFRComponent>();
		for (WFRComponent com : com_2.getForm().getAllComponents()) {
			if (com.getType() == TREEVIEWLEVEL) {
				levels.add(com);
			}
		}
		if (!levels.isEmpty()) {
			HTMLTreeViewLevel level = new HTMLTreeViewLevel(htmli, data, sys, levels.get(0), rs, out);
			level.setHttpServletRequest(request);
			level.setTree(this);
			level.designLevel(levels);
		}
	}

	/**
	 * Rows of a level: its SQL and PARAMETROS are resolved over the given row (the
	 * parent level's), or over the form's current row for the first level.
	 */
	public ResultSet getResultsetFilteredByResultSet(WFRComponent level, ResultSet parent) throws Exception {
		ResultSet source = (parent != null) ? parent : rs;
		String link = level.getProperty(ComponentProperty.PARAMETROS).trim();
		Criteria criteria = (link.length() > 0) ? new Criteria(link, source, data, request) : null;
		return data.search(source, level.getProperty(ComponentProperty.SQL), criteria, "AND", false, data.connection(level.getProperty(ComponentProperty.FONTEDEDADOS)), request);
	}
}
