package wfr.sys.HTMLInterface;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import wfr.com.WFRComponent;
import wfr.com.WFRSystem;
import wfr.sys.Criteria;
import wfr.sys.WFRData;

/** A grid: the records of the form it references, filtered by its parameters, one element a column. */
public class HTMLGrid extends HTMLElement {
	private static final long serialVersionUID = 1L;
	private HTMLForm form;

	public HTMLGrid(HTMLInterface htmli, WFRData data, WFRSystem sys, WFRComponent component, ResultSet rs, PrintWriter out) throws Exception {
		super(htmli, data, sys, component, rs, out);
	}

	/** The form of the grid's records, built on first use; null when the grid references no form. */
	public HTMLForm getCreationForm() throws Exception {
		if (form == null && com_2.hasFormReference()) {
			String formCode = com_2.getProperty(ComponentProperty.CODIGO_FORM);
			Criteria criteria = null;
			if (com_2.getProperty(ComponentProperty.PARAMETROS).length() > 0) {
				criteria = data.parseMasterDetail(rs, com_2.getProperty(ComponentProperty.PARAMETROS), request);
				criteria.updateFieldsType(sys.getForm(formCode, data.connection()));
			}
			form = new HTMLForm(htmli, sys, formCode, com_2.getCodeStr(), data, out, criteria, false, request);
			form.setHttpServletRequest(request);
			form.createElements();
		}
		return form;
	}

	/** The elements shown as columns. */
	public List<HTMLElement> getSelectedElements() throws Exception {
		List<HTMLElement> selected = new ArrayList<HTMLElement>();
		if (getCreationForm() != null) {
			for (HTMLElement element : form.getElements()) {
				if (element.getGridShow()) selected.add(element);
			}
		}
		return selected;
	}

	/** Whether a grid command carries the element's value: containers of other records do not. */
	public static boolean isCommandAllowed(HTMLElement element) {
		return element.getComponent() != null && !(element instanceof HTMLGrid) && !(element instanceof HTMLDetailPanel);
	}

	/** The grid of the same form that one of this grid's parameters names, or null (also when they cannot be read). */
	public WFRComponent getMasterGridComponent() {
		try {
			Criteria criteria = new Criteria(com_2.getProperty(ComponentProperty.PARAMETROS));
			for (Iterator<String> it = criteria.getKeys(); it.hasNext();) {
				Object value = criteria.getItem(it.next()).value;
				Matcher matcher;
				if (value instanceof String && (matcher = Criteria.COMPONENT_PATTERN.matcher((String) value)).find()) {
					WFRComponent master = com_2.getForm().getComponentByName(matcher.group(1));
					if (master != null && master != com_2 && master.getType() == GRID) return master;
				}
			}
		} catch (Exception e) {
			logger.error(htmli.getUser(), sys.getCode(), e);
		}
		return null;
	}
}
