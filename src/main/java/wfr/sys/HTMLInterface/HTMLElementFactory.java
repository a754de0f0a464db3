package wfr.sys.HTMLInterface;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;

import wfr.com.WFRComponent;
import wfr.com.WFRSystem;
import wfr.sys.WFRData;
import wfr.util.Resources;

/** Creates the HTML element that draws a component, chosen by the component's type. */
public class HTMLElementFactory {

	/** Chart series and tree views have no type constant in HTMLElement: these letters are this factory's own. */
	public static final char SERIE = 'S';

	public static final char TREEVIEW = 'T';

	/** The element class of a component type, or null when no element draws it. */
	private static Class<? extends HTMLElement> getElementClass(char type) {
		switch (type) {
		case HTMLElement.HIDDEN:
			return HTMLHidden.class;
		case HTMLElement.COMBOBOX:
			return HTMLComboBox.class;
		case HTMLElement.GRID:
			return HTMLGrid.class;
		case HTMLElement.DETAILPANEL:
			return HTMLDetailPanel.class;
		case HTMLElement.CHECKBOX:
			return HTMLCheckbox.class;
		case HTMLElement.CHART:
			return HTMLChart.class;
		case HTMLElement.DUALLIST:
			return HTMLDualList.class;
		case HTMLElement.EDIT:
			return HTMLEdit.class;
		case HTMLElement.LOOKUP:
			return HTMLLookup.class;
		case HTMLElement.MEMO:
			return HTMLMemo.class;
		case HTMLElement.RADIOGROUP:
			return HTMLRadioGroup.class;
		case HTMLElement.TREEVIEWLEVEL:
			return HTMLTreeViewLevel.class;
		case SERIE:
			return HTMLSerie.class;
		case TREEVIEW:
			return HTMLTreeview.class;
		default:
			return null;
		}
	}

	private static HTMLElement create(Class<? extends HTMLElement> type, HTMLInterface htmli, WFRData data, WFRComponent com, WFRSystem sys, ResultSet rs, PrintWriter out) throws Exception {
		try {
			return type.getConstructor(HTMLInterface.class, WFRData.class, WFRSystem.class, WFRComponent.class, ResultSet.class, PrintWriter.class)
					.newInstance(htmli, data, sys, com, rs, out);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
			throw e;
		}
	}

	/** The element drawing the component, or null when its type has none. */
	public static HTMLElement getInstance(HTMLInterface htmli, WFRData data, WFRComponent com, WFRSystem sys, ResultSet rs, PrintWriter out) throws Exception {
		Class<? extends HTMLElement> type;
		if (com == null || (type = getElementClass(com.getType())) == null) return null;
		return create(type, htmli, data, com, sys, rs, out);
	}

	/** A hidden element that carries the component's value. */
	public static HTMLHidden getHiddenInstance(HTMLInterface htmli, WFRData data, WFRComponent com, WFRSystem sys, ResultSet rs, PrintWriter out) throws Exception {
		return (HTMLHidden) create(HTMLHidden.class, htmli, data, com, sys, rs, out);
	}

	/** The simple name of the element class drawing the component. */
	public static String getComponentClassName(WFRComponent com) {
		Class<? extends HTMLElement> type = getElementClass(com.getType());
		return (type != null ? type : HTMLElement.class).getSimpleName();
	}

	/** The component's kind as shown to users: its element class name, translated where the resources hold it. */
	public static String getComponentName(WFRComponent com, Resources resources) {
		String name = getComponentClassName(com);
		return resources != null ? resources.getString(name, name) : name;
	}
}
