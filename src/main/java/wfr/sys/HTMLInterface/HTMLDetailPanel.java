/*
 * Embeds a second form inside a parent form as a master–detail panel. When the component has
 * parameters, the nested HTMLForm is filtered by criteria that parseMasterDetail derives from the
 * parent's current row. Calls from the parent, such as edit, include, post, cancel, end, delete
 * and navigation, are forwarded to the nested form after init or initAll prepares it. hasParams is
 * recomputed on each init and gates most forwarding, so a panel without parameters only builds and
 * draws its form. Offsets, request, response and div are pushed down to the nested form and its
 * elements whenever they change.
 */
package wfr.sys.HTMLInterface;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.a;

import wfr.com.WFRComponent;
import wfr.com.WFRForm;
import wfr.com.WFRSystem;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.sys.Criteria;
import wfr.sys.ResultSetProperties;
import wfr.sys.WFRData;
import wfr.sys.WFRPrintWriter;
import wfr.util.Functions;
import wfr.util.Int;

public class HTMLDetailPanel extends HTMLElement {
	private static final long serialVersionUID = -6551700920328434132L;
	/**
	 * Nested form; stays null until createForm runs for a component that has a form reference.
	 */
	private HTMLForm form;
	/**
	 * Set by post when deletion was requested, so that end calls endDelete instead of end.
	 */
	private boolean deleted = false;
	private boolean hasParams = true;

	public HTMLDetailPanel(HTMLInterface html, WFRData data, WFRSystem sis, WFRComponent component,
			ResultSet rs, PrintWriter out) throws Exception {
		super(html, data, sis, component, rs, out);
	}

	/**
	 * If the nested form already exists, it is registered as a child and given the parent's
	 * access. An exception from setAccess is swallowed, and the child stays registered.
	 */
	public void setParentForm(HTMLForm parent) {
		this.parentForm = parent;
		if (form != null) {
			parentForm.addChild(form);
			try {
				form.setAccess(parentForm.getAccess());
			} catch (Exception ex) {

			}
		}
	}

	public boolean setValue(String param) throws Exception {
		return false;
	}

	/**
	 * Acts only on fields named in PARAMETROS, and only while the parent row has data. It returns
	 * whether the field's value differs after super.setValue, with a null previous value read as
	 * "". For example, going from "5" to "7" returns true.
	 */
	public boolean setValue(String param, String value) throws Exception {
		if (hasParams && rs != null && data.hasData(rs)) {
			Criteria criteria = new Criteria(com_2.getProperty(ComponentProperty.PARAMETROS));
			if (criteria.hasValue(param)) {
				String valuePrec = rs.getString(param);
				if (valuePrec == null)
					valuePrec = "";
				super.setValue(param, value);
				return !valuePrec.equals(rs.getString(param));
			}
		}
		return false;
	}

	/**
	 * Nested offsets are the panel offset plus the component position. Element z-indexes are
	 * stacked above the panel, so panel 10 and element 2 give 13.
	 */
	public void designJsInit(String nomeFormulario) throws Exception {
		form.setAccess(parentForm.getAccess());
		form.createElements();
		form.setOffSetTop(top + com_2.getY());
		form.setOffSetLeft(left + com_2.getX());
		Iterator iterator = form.getElements().iterator();
		while (iterator.hasNext()) {
			HTMLElement element = (HTMLElement) iterator.next();
			element.setReport(report);
			element.setZIndex(getZIndex() + element.getZIndex() + 1);
		}
		form.designJsComponents(a.a("") + com_2.getCode(), tabable);
		out.println(a.a("") + com_2.getCode() + a.a("") + nomeFormulario + a.a("") + tabable + a.a(""));
	}

	/**
	 * Aligns the nested form with the parent's mode: edit when editing, include when including,
	 * and otherwise a freshly built form. Without parameters it always builds a fresh form.
	 */
	public void designJsObject() throws Exception {
		if (hasParams) {
			if (parentForm.isInEditMode())
				edit();
			else if (parentForm.isInIncludeMode())
				include(true);
			else
				initAll();
		}
		else {
			initAll();
		}
		if (!com_2.hasFormReference())
			throw new WFRException(ExceptionMessage.ERROR_ASSOCIATE_COMPONENT_TO_FORM);

		StringBuilder sb = new StringBuilder();
		form.addFormLoadInformations();

		sb
				.append(a.a("")).append(
						com_2.getCode()).append(a.a("")).append(
						getClass().getSimpleName()).append(a.a(""));
		sb.append(com_2.getForm().getSystem().getCode()).append(a.a(""));
		sb.append(com_2.getForm().getCode()).append(a.a(""));
		sb.append(com_2.getCode()).append(a.a(""));
		sb.append(getX()).append(a.a(""));
		sb.append(getY()).append(a.a(""));
		sb.append(getWidth()).append(a.a(""));
		sb.append(getHeight()).append(a.a(""));
		sb.append(Functions.stringToJs(com_2.getDescription())).append(a.a(""));
		sb.append(getJsShowValue()).append(a.a(""));
		sb.append(a.a(""));
		out.println(sb);
	}

	public void post(boolean generateINT, boolean forceLog, int logID, WFRForm logForm) throws Exception {
		init();
		if (hasParams) {
			// Deletes when the request parameter named after the component code carries a
			// particular value and either EXCLUIR_SE_INVISIVEL or a system advanced property is
			// true; otherwise it posts updates.
			if (request != null
					&& a.a("").equals(
							request.getParameter(a.a("") + com_2.getCode()))
					&& (com_2.getPropertyAsBool(ComponentProperty.EXCLUIR_SE_INVISIVEL) 
							|| Functions.stringToBoolean(sys.getAdvancedProperty(a.a(""), sys.isLegacy() ? "" : "")))) {
				form.delete(forceLog, new Int(logID), logForm, false);
				deleted = true;
			} else
				form.postUpdates(generateINT, forceLog, logID, logForm, false, false);
			includeMode = false;
		}
	}

	public void cancel() throws Exception {
		init();
		if (hasParams) {
			initAll();
			form.cancelUpdates(true, false);
			includeMode = false;
		}
	}

	/**
	 * If the parent row is saved and has data but the nested form has no rows, it switches to
	 * include so that a detail record gets created.
	 */
	public void edit() throws Exception {
		initAll();
		if (hasParams) {
			if (!data.isInInsert(rs) && data.hasData(rs) && !data.hasData(form.getResultSet()))
				include(true);
			else
				form.edit();
		}
	}

	public void startModify() throws Exception {
		init();
		if (hasParams)
			form.startModify();
	}

	public void endDelete() throws Exception {
		init();
		if (hasParams) {
			form.endDelete();
			initAll();
		}
	}

	/**
	 * Runs at most once per include cycle: it is skipped when already including or when the nested
	 * form has data. The filter taken from the parent row gives the new detail record its link
	 * values.
	 */
	public void include(boolean createDefaults) throws Exception {
		initAll();
		if (hasParams && !includeMode && !data.hasData(form.getResultSet())) {
			form.setFormFilter(data.parseMasterDetail(rs, com_2
					.getProperty(ComponentProperty.PARAMETROS), request));
			includeMode = true;
			form.include(createDefaults);
		}
	}

	public void end() throws Exception {
		init();
		if (hasParams) {
			if (deleted)
				form.endDelete();
			else
				form.end();
		}
	}

	public void delete(boolean forLog, Int logID, WFRForm logForm) throws Exception {
		init();
		if (hasParams)
			form.delete(forLog, logID, logForm, false);
	}

	public void error() throws Exception {
		init();
		form.error();
	}

	/**
	 * Closes the cached result sets of the nested form and the component, so initAll reads fresh
	 * data. It re-enters edit if the parent is editing, then rewrites the content.
	 */
	public void refresh() throws Exception {
		if (com_2.hasFormReference()) {
			data.closeFormResultSet(com_2.getProperty(ComponentProperty.CODIGO_FORM), null);
			data.closeObjectResultSet(com_2);
			initAll();
			if (data.isInEdit(rs))
				edit();
			innerHTML(new WFRPrintWriter(out), "");
		}
	}

	/**
	 * Each navigation method rebuilds the nested form and forwards the move to every element.
	 */
	public void previous() throws Exception {
		initAll();
		form.createElements();
		Iterator iterator = form.getElements().iterator();
		while (iterator.hasNext()) {
			HTMLElement element = (HTMLElement) iterator.next();
			element.previous();
		}
	}

	public void next() throws Exception {
		initAll();
		form.createElements();
		Iterator iterator = form.getElements().iterator();
		while (iterator.hasNext()) {
			HTMLElement element = (HTMLElement) iterator.next();
			element.next();
		}
	}

	public void first() throws Exception {
		initAll();
		form.createElements();
		Iterator iterator = form.getElements().iterator();
		while (iterator.hasNext()) {
			HTMLElement element = (HTMLElement) iterator.next();
			element.first();
		}
	}

	public void last() throws Exception {
		initAll();
		form.createElements();
		Iterator iterator = form.getElements().iterator();
		while (iterator.hasNext()) {
			HTMLElement element = (HTMLElement) iterator.next();
			element.last();
		}
	}

	/**
	 * An empty primaryKey rebuilds the form; otherwise the existing form is reused and created
	 * only if it is missing.
	 */
	public void innerHTML(WFRPrintWriter out, String primaryKey) throws Exception {
		if (primaryKey.length() == 0)
			initAll();
		else if (form == null) {
			init();
		}
		checkMode();
		form.createElements();
		List<HTMLElement> elements = form.getElements();
		for (int i = 0; i < form.getElements().size(); i++) {
			HTMLElement element = elements.get(i);
			// Each element gets its own writer over the panel's output, replacing the out
			// parameter.
			out = new WFRPrintWriter(this.out);
			if (data.isInInsert(form.getResultSet()) && a.a("").equals(primaryKey))
				element.innerHTML(out, a.a(""));
			else
				element.innerHTML(out, primaryKey);
		}
	}

	public void setOffSetTop(int top) {
		this.top = top;
		if (form != null)
			form.setOffSetTop(this.top + com_2.getY());
	}

	public void setOffSetLeft(int left) {
		this.left = left;
		if (form != null)
			form.setOffSetLeft(this.left + com_2.getX());
	}

	public void setHttpServletResponse(HttpServletResponse response) {
		this.response = response;
		if (form != null)
			form.setHttpServletResponse(this.response);
	}

	public void setHttpServletRequest(HttpServletRequest request) {
		this.request = request;
		if (form != null)
			form.setHttpServletRequest(this.request);
	}

	public ResultSetProperties getParentResultSetProperties() {
		return data.getResultSetProperties(rs);
	}

	/**
	 * initAll always builds a new HTMLForm, while init reuses the existing one; both refresh
	 * hasParams first.
	 */
	private void initAll() throws Exception {
		hasParams = com_2.getProperty(ComponentProperty.PARAMETROS).length() > 0;
		createForm(true);
	}

	public void init() throws Exception {
		hasParams = com_2.getProperty(ComponentProperty.PARAMETROS).length() > 0;
		createForm(false);
	}

	private void createForm(boolean createNew) throws Exception {
		if (com_2.hasFormReference()) {
			Criteria criteria = null;
			if (hasParams) {
				// Criteria field types are updated from the referenced form's definition before
				// the form is built.
				criteria = data.parseMasterDetail(rs, com_2.getProperty(ComponentProperty.PARAMETROS), request);
				criteria.updateFieldsType(sys.getForm(com_2
						.getProperty(ComponentProperty.CODIGO_FORM), data.connection()));
			}
			if (form == null || createNew)
				form = new HTMLForm(htmli, sys, com_2.getProperty(ComponentProperty.CODIGO_FORM),
						com_2.getCodeStr(), data, out, criteria, !createNew, request);
			// Stores the nested result set in data under the form's code. includeMode then follows
			// the insert state of that result set.
			data.setFormResultSet(form.getWFRForm().getCodeStr(), form.getResultSet());
			form.setOffSetTop(top + com_2.getY());
			form.setOffSetLeft(left + com_2.getX());
			form.setHttpServletRequest(request);
			includeMode = data.isInInsert(form.getResultSet());
		}
	}

	/**
	 * Combines this panel's errors, the nested form's errors and each nested element's errors.
	 */
	public List getErrors() {
		List result = new ArrayList();
		result.addAll(errors);
		if (form != null) {
			List<HTMLElement> elements = form.getElements();
			result.addAll(form.getErrors());
			if (elements != null) {
				for (int i = 0; i < elements.size(); i++) {
					HTMLElement element = elements.get(i);
					result.addAll(element.getErrors());
				}
			}
		}
		return result;
	}

	protected void setDiv(String div) throws Exception {
		this.div = div;
		if (form != null) {
			form.createElements();
			List<HTMLElement> list = form.getElements();
			if (list != null) {
				Iterator iterator = list.iterator();
				while (iterator.hasNext())
					((HTMLElement) iterator.next()).setDiv(div);
			}
		}
	}

	/**
	 * Reports one less than the component size, so a height of 200 gives 199.
	 */
	public int getHeight() {
		return com_2.getHeight() - 1;
	}

	public int getWidth() {
		return com_2.getWidth() - 1;
	}

	public HTMLForm getCreationForm() {
		return form;
	}

	/**
	 * Moves a nested form that is still browsing into the parent's edit or include mode.
	 */
	private void checkMode() throws Exception {
		ResultSetProperties rsProp = getParentResultSetProperties();
		if (rsProp != null && rsProp.isInEditMode() && form.isInBrowseMode())
			edit();
		if (rsProp != null && rsProp.isInIncludeMode() && form.isInBrowseMode())
			include(true);
	}

	/**
	 * Acts only while the parent result set is browsing; it rebuilds the form and moves every
	 * element to the given row.
	 */
	public void absolute(int row) throws Exception {
		if (data.isBrowse(rs)) {
			initAll();
			form.createElements();
			Iterator iterator = form.getElements().iterator();
			while (iterator.hasNext()) {
				HTMLElement element = (HTMLElement) iterator.next();
				element.absolute(row);
			}
		}
	}
}
