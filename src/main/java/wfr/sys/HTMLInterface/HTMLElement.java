/*
 * Turns one form component definition (com_2) into browser JavaScript and reads or writes that
 * component's value. A value comes from the current ResultSet row when rs is set and the component
 * is DB-aware; when rs is null it comes from the per-form cache in WFRData instead. A component
 * bound to several fields merges its per-field strings with Functions.createCompositeValue, and
 * setValue splits them again with Functions.extractCompositeValue. Rendering runs
 * designJsComponent, then designJs, which writes the creation script, events, state flags,
 * decoration, masks, init, hint and dependency lines to out, in that order. The argument
 * constructor has to supply the component, interface, system and writer before any of this runs,
 * because most methods use them without null checks.
 */
package wfr.sys.HTMLInterface;

import com.oreilly.servlet.Base64Decoder;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.StringDecoder;

import wfr.com.WFRAccessPermission;
import wfr.com.WFRComponent;
import wfr.com.WFRField;
import wfr.com.WFRForm;
import wfr.com.WFRGridShowInterface;
import wfr.com.WFRSystem;
import wfr.com.WFRTabable;
import wfr.com.WFRTabableField;
import wfr.database.DBConnection;
import wfr.database.WFRResultSet;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.sys.Criteria;
import wfr.sys.PreparedSQL;
import wfr.sys.WFRData;
import wfr.sys.WFRPrintWriter;
import wfr.util.Functions;
import wfr.util.Int;
import wfr.util.Logger;
import wfr.util.Resources;

/**
 * Base class for the concrete HTML element types; subclasses override the lifecycle hooks and
 * designJsObject/innerHTML, and compareTo lets a list of elements be sorted into tab order.
 */
public abstract class HTMLElement implements Comparable<HTMLElement>, Cloneable, Serializable, WFRGridShowInterface {

	/**
	 * Constantes de ContentType
	 */
	public static final int CONTENT_TYPE_FREE = 0;

	/**
	 * Content-type codes compared with contentType in designJsMask; the constructor parses the
	 * component's CONTEUDO property into one of these integers.
	 */
	public static final int CONTENT_TYPE_NUMBER = 1;

	public static final int CONTENT_TYPE_DATE = 2;

	public static final int CONTENT_TYPE_UPPERCASE = 3;

	public static final int CONTENT_TYPE_LOWERCASE = 4;

	public static final int CONTENT_TYPE_NUMBER_TWO_DECIMALS = 5;

	/**
	 * Constantes de Tipo de classe
	 */
	public static final char HIDDEN = 'Z';

	/**
	 * One-letter type codes compared against com_2.getType(); within this class only LOOKUP is
	 * tested, in getField.
	 */
	public static final char COMBOBOX = 'C';

	public static final char GRID = 'G';

	public static final char DETAILPANEL = 'D';

	public static final char BUTTON = 'B';

	public static final char LABEL = 'L';

	public static final char CHECKBOX = 'H';

	public static final char CHART = 'A';

	public static final char DUALLIST = 'U';

	public static final char EDIT = 'E';

	public static final char IMAGE = 'I';

	public static final char LOOKUP = 'K';

	public static final char MEMO = 'M';

	public static final char RADIOGROUP = 'R';

	public static final char TREEVIEWLEVEL = 'N';

	public static final char BEVEL = 'V';

	private static final long serialVersionUID = 7434101934140084726L;

	/**
	 * Função de comparação pela ordem de tabulação
	 * 
	 * @param o
	 * @return (int) 0 se forem iguais
	 */
	@Override
	public int compareTo(HTMLElement o) {
		// Sorting by tabIndex gives tab order, since the constructor encodes the tab page into the
		// index (order + (tab+1)*1000): order 7 on tab 0 gives 1007, and order 2 on tab 1 gives
		// 2002, so tab 0 elements come first.
		return tabIndex.compareTo(o.getTabIndex());
	}

	/**
	 * Função para obter o nome do componente
	 * 
	 * @param m
	 * @return String
	 */
	private String getComponentName(Matcher m) {
		// Returns the first non-null of groups 1 to 4, or null if none of them captured; the
		// pattern used with it in handleComponentDependence must therefore define at least four
		// groups.
		String ret = m.group(1);

		if (ret == null) {
			ret = m.group(2);
		}

		if (ret == null) {
			ret = m.group(3);
		}

		if (ret == null) {
			ret = m.group(4);
		}

		return ret;
	}

	/**
	 * Campos do HTMLElement
	 */
	protected WFRData data;

	protected WFRSystem sys;

	/**
	 * Component definition that nearly every method reads without a null check, so an element
	 * built by the no-argument constructor cannot render or read values until this is set.
	 */
	protected WFRComponent com_2;

	/**
	 * Created in the argument constructor; supplies the event script lists that processEvents
	 * copies and the rule-action flag used by hasRuleAction and getGridCommand.
	 */
	protected HTMLAction action;

	protected HTMLInterface htmli;

	/**
	 * When non-null, value reads and writes go to this row; when null, they go to the WFRData
	 * cache keyed by form and field.
	 */
	protected ResultSet rs;

	/**
	 * Per-user permission for this component; when null, accessEnabled, accessVisible and
	 * accessReadOnly fall back to enabled, visible and not read-only.
	 */
	protected WFRAccessPermission perm;

	/**
	 * When true, designJsComponent requires com_2 to be DB-aware and otherwise records an error
	 * instead of rendering.
	 */
	protected boolean dBAware;

	protected String name;

	/**
	 * Container passed to designJsInit when designJs runs with dependence enabled.
	 */
	protected String div = "";

	protected HttpServletRequest request;

	protected Integer tabIndex = new Integer("");

	/**
	 * Starts from the TABULAR property; designJsComponent(boolean) and designJsInit can only turn
	 * it from true to false, never back.
	 */
	protected boolean tabable = true;

	protected boolean report;

	/**
	 * Collects HTMLError records from designJsComponent, so rendering failures can be reported
	 * after the page is built.
	 */
	protected List<Object> errors = new ArrayList<Object>();

	/**
	 * Reset at the start of designJsComponent; in development access mode designJs prints the
	 * milliseconds elapsed since then.
	 */
	protected long tini = System.currentTimeMillis();

	protected PrintWriter out;

	protected HttpServletResponse response;

	protected boolean enabled = true;

	protected boolean visible = true;

	protected int contentType = CONTENT_TYPE_FREE;

	/**
	 * Offsets added by getX/getY on top of either the forced or the component coordinate.
	 */
	protected int left = 0;

	protected int top = 0;

	/**
	 * Value -1 means no override, so getX/getY/getZIndex use the component's own value.
	 */
	protected int fX = -1;

	protected int fY = -1;

	protected int fzIndex = -1;

	protected static Logger logger = Logger.getLogger(HTMLElement.class);

	private boolean gridshow = true;

	/**
	 * Each event list holds script fragments; processEvents appends the action's scripts, the
	 * addOn methods append extra ones, and doJsEvent prints them.
	 */
	protected List<String> onClick;

	protected List<String> onDblClick;

	protected boolean forceReadonly;

	protected List<String> onChange;

	protected List<String> onBlur;

	protected List<String> onFocus;

	protected List<String> onKeyPress;

	protected List<String> onGetDataList;

	protected HTMLForm parentForm;

	/**
	 * Both constructors point this at the same list object as onChange, so getOnChange returns the
	 * live onChange list.
	 */
	protected List<String> onChangeIsolated;

	protected boolean cancelEdit;

	/**
	 * Set by include and cleared by post, cancel and error; cancelEdit is set by those three.
	 */
	protected boolean includeMode;

	/**
	 * Column width in a grid, initialised from the component width and changeable through
	 * setGridWidth.
	 */
	protected int grid_width;

	/**
	 * Retorna a própria instância
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return this;
	}

	/**
	 * Evento delete do ciclo de estado do componente
	 * 
	 * @throws Exception
	 */
	public void delete(boolean forLog, Int logID, WFRForm logForm) throws Exception {
	}

	/**
	 * Evento edit do ciclo de estado do componente
	 * 
	 * @throws Exception
	 */
	public void edit() throws Exception {
	}

	/**
	 * Evento end do ciclo de estado do componente
	 * 
	 * @throws Exception
	 */
	public void end() throws Exception {
	}

	/**
	 * Evento post do ciclo de estado do componente
	 * 
	 * @throws Exception
	 */
	public void post(boolean generateINT, boolean forceLog, int logID, WFRForm logForm) throws Exception {
		// Ending an edit with post leaves include mode and marks the edit as finished; cancel and
		// error do the same.
		includeMode = false;

		cancelEdit = true;
	}

	/**
	 * Evento cancel do ciclo de estado do componente
	 * 
	 * @throws Exception
	 */
	public void cancel() throws Exception {
		includeMode = false;

		cancelEdit = true;
	}

	/**
	 * Evento first do ciclo de estado do componente
	 * 
	 * @throws Exception
	 */
	public void first() throws Exception {
	}

	/**
	 * Evento last do ciclo de estado do componente
	 * 
	 * @throws Exception
	 */
	public void last() throws Exception {
	}

	/**
	 * Evento next do ciclo de estado do componente
	 * 
	 * @throws Exception
	 */
	public void next() throws Exception {
	}

	/**
	 * Evento previous do ciclo de estado do componente
	 * 
	 * @throws Exception
	 */
	public void previous() throws Exception {
	}

	/**
	 * Retorna a descrição do componente ou, se vazia, os seus campos
	 * 
	 * @return caption
	 */
	public String getCaption() {
		// Prefers the description; otherwise a DB-aware component joins its field names with the
		// decoded separator (fields A and B give A, separator, B); a component that is not
		// DB-aware and has no description gives an empty string.
		if (com_2.getProperty(ComponentProperty.DESCRICAO).length() > 0) {
			return com_2.getProperty(ComponentProperty.DESCRICAO);
		} else if (com_2.isDBAware()) {
			String caption = "";
			for (String f : com_2.getFields()) {
				if (caption.length() > 0) {
					caption = caption.concat(StringDecoder.decode("")).concat(f);
				} else {
					caption = f;
				}
			}
			return caption;
		} else {
			return "";
		}
	}

	/**
	 * Retorna o nome do componente usado na grade
	 * 
	 * @return field
	 */
	@Override
	public String getGridField() {
		return com_2.getName();
	}

	@Override
	public String getDescription() {
		return com_2.getDescription();
	}

	/**
	 * Retorna os campos do componente
	 * 
	 * @return field
	 */
	public String getField() {
		// A lookup reports its list field property instead of its bound fields; every other type
		// joins its field names in the order getFields returns them.
		String s = "";
		if (com_2.getType() == LOOKUP) {
			s = com_2.getProperty(ComponentProperty.CAMPO_LISTA);
		} else {
			for (String f : com_2.getFields()) {
				if (s.length() > 0) {
					s = s.concat(StringDecoder.decode("")).concat(f);
				} else {
					s = f;
				}
			}
		}
		return s;
	}

	/**
	 * Retorna o valor de exibição para Javascript
	 * 
	 * @return JsShowValue
	 */
	public String getJsShowValue() {
		return toJs(getShowValue());
	}

	/**
	 * Retorna o valor para Javascript
	 * 
	 * @return JsValue
	 */
	public String getJsValue() {
		// Escapes the string form of getValue, which is an empty string rather than null in the
		// single-field branches.
		return toJs(getValue().toString());
	}

	/**
	 * Retorna o valor anterior como objeto
	 * 
	 * @return OldObjectValue
	 */
	public Object getOldObjectValue() {
		// Old values are read with WFRResultSet.getOldObject, so rs must be a WFRResultSet; a
		// failed cast or read throws inside the try block and yields an empty string. Without a
		// row, or for a component that is not DB-aware, the result stays null. The cache keeps
		// only one value, so with rs null this returns the current cached value.
		Object o = null;
		if (rs != null) {
			if (com_2.isDBAware()) {
				if (!com_2.isMultipleField()) {
					if (data != null) {
						if (data.hasData(rs)) {
							try {
								o = ((WFRResultSet) rs).getOldObject(com_2.getField());
							} catch (Exception e) {
								o = "";
							}
						}
					}
				} else {
					String[] fields = com_2.getFields();
					String[] values = new String[fields.length];
					for (int i = 0; i < fields.length; i++) {
						if (data != null) {
							if (data.hasData(rs)) {
								try {
									Object ob = ((WFRResultSet) rs).getOldObject(fields[i]);
									values[i] = (ob != null) ? ob.toString() : null;
								} catch (Exception e) {
									values[i] = "";
								}
							}
						}
						// Null and empty per-field values are both stored as empty strings, so the
						// composite value always has an entry for every field.
						if ((values[i] == null) || (values[i].length() == 0)) {
							values[i] = "";
						}
					}
					o = Functions.createCompositeValue(fields, values);
				}
			}
		} else {
			// The cache is queried twice: once to test for null, then again to return the value.
			if (!com_2.isMultipleField()) {
				if (data != null) {
					if (data.getCachedValue(com_2.getForm(), com_2.getField()) != null) {
						o = data.getCachedValue(com_2.getForm(), com_2.getField());
					}
				}
			} else {
				String[] fields = com_2.getFields();
				String[] values = new String[fields.length];
				for (int i = 0; i < fields.length; i++) {
					if (data != null) {
						Object ob = data.getCachedValue(com_2.getForm(), fields[i]);
						if (ob != null) {
							values[i] = ob.toString();
						} else {
							values[i] = "";
						}
					}
				}
				o = Functions.createCompositeValue(fields, values);
			}
		}
		return o;
	}

	/**
	 * Retorna o valor atual como objeto
	 * 
	 * @return ObjectValue
	 */
	public Object getObjectValue() {
		// Unlike getValue, this returns the raw column object, for example a
		// Criteria.AutoincValue, and returns null instead of an empty string when there is no row,
		// no data, a read error, or a component that is not DB-aware.
		if (rs != null) {
			if (com_2.isDBAware()) {
				if (com_2.isMultipleField()) {
					String[] fields = com_2.getFields();
					String[] values = new String[fields.length];
					for (int i = 0; i < fields.length; i++) {
						if (data != null) {
							if (data.hasData(rs)) {
								try {
									Object ob = rs.getObject(fields[i]);
									values[i] = (ob != null) ? ob.toString() : null;
								} catch (Exception e) {
									values[i] = "";
								}
							}
						}
						// Only null is normalised here; an empty string from the column stays as
						// it is.
						if (values[i] == null) {
							values[i] = "";
						}
					}

					return Functions.createCompositeValue(fields, values);
				}

				if (data != null) {
					if (data.hasData(rs)) {
						try {
							return rs.getObject(com_2.getField());
						} catch (Exception e) {
							return null;
						}
					}
				}
			}
		} else {
			// The cache branch does not test isDBAware, so components that are not DB-aware also
			// read cached values here.
			if (com_2.isMultipleField()) {
				String[] fields = com_2.getFields();
				String[] values = new String[fields.length];
				for (int i = 0; i < fields.length; i++) {
					if (data != null) {
						Object ob = data.getCachedValue(com_2.getForm(), fields[i]);
						if (ob != null) {
							values[i] = ob.toString();
						} else {
							values[i] = "";
						}
					}
				}
				return Functions.createCompositeValue(fields, values);
			}
			if (data != null) {
				if (data.getCachedValue(com_2.getForm(), com_2.getField()) != null) {
					return data.getCachedValue(com_2.getForm(), com_2.getField());
				}
			}
		}
		return null;
	}

	/**
	 * Retorna o valor anterior formatado para exibição
	 * 
	 * @return OldShowValue
	 */
	public String getOldShowValue() {
		// Operation code 2 makes getShowValue read the row's old values instead of the current
		// ones.
		return getShowValue(2);
	}

	/**
	 * Retorna o valor atual formatado para exibição
	 * 
	 * @return ShowValue
	 */
	public String getShowValue() {
		return getShowValue(1);
	}

	/**
	 * Retorna o valor formatado para exibição (1: atual, 2: anterior)
	 * 
	 * @return ShowValue
	 */
	private String getShowValue(int op) {
		// Reads the raw value, formats it with the field data type's getMaskedValue and trims the
		// result. Binary columns are read as bytes and turned into a String with the platform
		// default charset. In the multi-field row branch each field's failure is caught on its
		// own, so one bad column only blanks that field.
		String showvalue = "";
		if (rs != null) {
			if (com_2.isDBAware()) {
				if (!com_2.isMultipleField()) {
					if (data != null) {
						if (data.hasData(rs)) {
							try {
								Object ob;
								if (op == 1) { //showvalue
									if (WFRData.isBinary(rs, com_2.getField())) {
										ob = new String(rs.getBytes(com_2.getField()));
									} else {
										ob = rs.getObject(com_2.getField());
									}
								} else { //oldshowvalue
									// The cast fails unless rs is a WFRResultSet; the surrounding
									// catch then yields an empty display value.
									ob = WFRResultSet.class.cast(rs).getOldObject(com_2.getField());
								}
								showvalue = com_2.getDataField().getDataType().getMaskedValue(ob);
							} catch (Exception e) {
								showvalue = "";
							}
						}
					}
					if (showvalue == null) {
						showvalue = "";
					}
				} else {
					String[] fields = com_2.getFields();
					String[] values = new String[fields.length];
					for (int i = 0; i < fields.length; i++) {
						try {
							Object ob;
							if (op == 1) { //showvalue
								if (WFRData.isBinary(rs, fields[i])) {
									ob = new String(rs.getBytes(fields[i]));
								} else {
									ob = rs.getObject(fields[i]);
								}
							} else { //oldshowvalue
								ob = WFRResultSet.class.cast(rs).getOldObject(fields[i]);
							}
							values[i] = com_2.getDataFields()[i].getDataType().getMaskedValue(ob);
						} catch (Exception e) {
							values[i] = "";
						}
					}
					showvalue = Functions.createCompositeValue(fields, values);
				}
			}
		} else {
			if (!com_2.isMultipleField()) {
				if (data != null) {
					Object ob = data.getCachedValue(com_2.getForm(), com_2.getField());
					if (ob != null) {
						// Values for components that are not DB-aware are shown with plain
						// toString, because they have no data field to supply a mask.
						if (com_2.isDBAware()) {
							showvalue = com_2.getDataField().getDataType().getMaskedValue(ob);
						} else {
							showvalue = ob.toString();
						}
					}
				}
			} else {
				String[] fields = com_2.getFields();
				String[] values = new String[fields.length];
				for (int i = 0; i < fields.length; i++) {
					if (data != null) {
						Object ob = data.getCachedValue(com_2.getForm(), fields[i]);
						if (ob != null) {
							if (com_2.isDBAware()) {
								values[i] = com_2.getDataFields()[i].getDataType().getMaskedValue(ob);
							} else {
								values[i] = ob.toString();
							}
						} else {
							values[i] = "";
						}
					}
				}
				showvalue = Functions.createCompositeValue(fields, values);
			}
			if (showvalue == null) {
				showvalue = "";
			}
		}
		// An encrypted component never shows its real value; the decoded constant replaces it
		// whatever was read.
		if (com_2.isCrypt()) {
			return StringDecoder.decode("");
		} else {
			return showvalue.trim();
		}
	}

	/**
	 * Cria o elemento oculto correspondente ao componente
	 * 
	 * @return HiddenElement
	 */
	public HTMLHidden getHiddenElement() throws Exception {
		// Builds the hidden counterpart from this element's own interface, data, component, row
		// and writer, so it reads the same value source.
		return HTMLElementFactory.getHiddenInstance(htmli, data, com_2, sys, rs, out);
	}

	/**
	 * Retorna o valor atual do componente
	 * 
	 * @return Value
	 */
	public Object getValue() {
		// Values come from the row when rs is set and the component is DB-aware, and from the
		// cache otherwise. Single-field results fall back to an empty string, so callers such as
		// getJsValue and setValue can call toString or equals on the result of the single-field
		// paths.
		Object o = "";
		if (rs != null) {
			if (com_2.isDBAware()) {
				if (!com_2.isMultipleField()) {
					if (data != null) {
						if (data.hasData(rs)) {
							try {
								o = rs.getObject(com_2.getField());
							} catch (Exception e) {
								o = "";
							}
						}
					}
					if (o == null) {
						o = "";
					}
				} else {
					String[] fields = com_2.getFields();
					String[] values = new String[fields.length];
					for (int i = 0; i < fields.length; i++) {
						if (data != null) {
							if (data.hasData(rs)) {
								try {
									// Multi-field values are read as strings, so the composite is
									// made of the columns' textual forms.
									values[i] = rs.getString(fields[i]);
								} catch (Exception e) {
									values[i] = "";
								}
							}
						}
						if ((values[i] == null) || (values[i].length() == 0)) {
							values[i] = "";
						}
					}
					o = Functions.createCompositeValue(fields, values);
				}
			}
		} else {
			if (!com_2.isMultipleField()) {
				if (data != null) {
					if (data.getCachedValue(com_2.getForm(), com_2.getField()) != null) {
						o = data.getCachedValue(com_2.getForm(), com_2.getField());
					}
				}
			} else {
				String[] fields = com_2.getFields();
				String[] values = new String[fields.length];
				for (int i = 0; i < fields.length; i++) {
					if (data != null) {
						Object ob = data.getCachedValue(com_2.getForm(), fields[i]);
						if (ob != null) {
							values[i] = ob.toString();
						} else {
							values[i] = "";
						}
					}
				}
				o = Functions.createCompositeValue(fields, values);
			}
		}
		return o;
	}

	/**
	 * Atribui o valor ao componente
	 * 
	 * @param String val
	 * @return boolean true se o valor mudou
	 */
	public boolean setValue(String val) throws Exception {
		// The string is converted with the data type's getUpdateObjectValue and written to the row
		// only when it has data; with no row it goes to the cache. data must not be null on this
		// path. The return value compares getValue before and after the write, so writing the same
		// value gives false.
		Object oldvalue = null;
		if (!com_2.isMultipleField()) {
			oldvalue = getValue();
			Object ob = com_2.getDataField().getDataType().getUpdateObjectValue(val);
			if (rs != null) {
				if (data.hasData(rs)) {
					com_2.getDataField().getDataType().updateObjectResultSet(com_2.getField(), ob, rs);
				}
			} else {
				data.setCachedValue(com_2.getForm(), com_2.getField(), ob);
			}
			return !oldvalue.equals(getValue());
		} else {
			// The old and new composite values are compared as strings, because each call to
			// createCompositeValue builds a new object.
			oldvalue = getValue().toString();
			// The incoming value is split into a field-name-to-string map; a field missing from
			// the map arrives as null at getUpdateObjectValue.
			Map map = Functions.extractCompositeValue(val);
			String[] components = com_2.getFields();
			for (String fieldName : components) {
				Object ob = com_2.getDataField(fieldName).getDataType().getUpdateObjectValue((String) map.get(fieldName));
				if (rs != null) {
					if (data.hasData(rs)) {
						com_2.getDataField(fieldName).getDataType().updateObjectResultSet(fieldName, ob, rs);
					}
				} else {
					// In the cache branch the stored value is the map entry, converted with
					// getUpdateValue only when it is non-empty; the ob computed above is used only
					// by the row branch.
					if ((map.get(fieldName) != null) && (!((String) map.get(fieldName)).equals(""))) {
						map.put(fieldName, com_2.getDataField(fieldName).getDataType().getUpdateValue((String) map.get(fieldName), true, false));
					}
					data.setCachedValue(com_2.getForm(), fieldName, map.get(fieldName));
				}
			}

			return !oldvalue.equals(getValue().toString());
		}
	}

	/**
	 * Retorna o valor anterior do componente
	 * 
	 * @return OldValue
	 */
	public Object getOldValue() {
		// Old row values are read as strings formatted with each data type's date-time pattern, so
		// dates come back in display form. As in getOldObjectValue, the cache branch returns the
		// current cached value.
		Object o = "";
		if (rs != null) {
			if (com_2.isDBAware()) {
				if (!com_2.isMultipleField()) {
					if (data != null) {
						if (data.hasData(rs)) {
							try {
								o = WFRResultSet.class.cast(rs).getOldString(com_2.getField(), com_2.getDataField().getDataType().getDateTimePattern());
							} catch (Exception e) {
								o = "";
							}
						}
					}
					if (o == null) {
						o = "";
					}
				} else {
					String[] fields = com_2.getFields();
					String[] values = new String[fields.length];
					for (int i = 0; i < fields.length; i++) {
						if (data != null) {
							if (data.hasData(rs)) {
								try {
									values[i] = WFRResultSet.class.cast(rs).getOldString(fields[i], com_2.getDataFields()[i].getDataType().getDateTimePattern());
								} catch (Exception e) {
									values[i] = "";
								}
							}
						}
						if ((values[i] == null) || (values[i].length() == 0)) {
							values[i] = "";
						}
					}
					o = Functions.createCompositeValue(fields, values);
				}
			}
		} else {
			if (!com_2.isMultipleField()) {
				if (data != null) {
					if (data.getCachedValue(com_2.getForm(), com_2.getField()) != null) {
						o = data.getCachedValue(com_2.getForm(), com_2.getField());
					}
				}
			} else {
				String[] fields = com_2.getFields();
				String[] values = new String[fields.length];
				for (int i = 0; i < fields.length; i++) {
					if (data != null) {
						Object ob = data.getCachedValue(com_2.getForm(), fields[i]);
						if (ob != null) {
							values[i] = ob.toString();
						} else {
							values[i] = "";
						}
					}
				}
				o = Functions.createCompositeValue(fields, values);
			}
		}
		return o;
	}

	/**
	 * Retorna o comando onChange do componente na grade
	 * 
	 * @param gridelement
	 * @param i
	 * @param j
	 * @return GridChangeCommand
	 */
	public String getGridChangeCommand(HTMLElement gridelement, int i, int j) throws Exception {
		// Defaults to unicode escaping, so the command is returned as a JavaScript string literal
		// body.
		return getGridChangeCommand(gridelement, i, j, true);
	}

	/**
	 * Retorna o comando onChange do componente na grade
	 * 
	 * @param gridelement
	 * @param i
	 * @param j
	 * @param unicode
	 * @return GridChangeCommand
	 */
	public String getGridChangeCommand(HTMLElement gridelement, int i, int j, boolean unicode) throws Exception {
		return getGridCommand(gridelement, onChange, i, j, unicode);
	}

	/**
	 * Retorna o comando onClick do componente na grade
	 * 
	 * @param gridelement
	 * @param i
	 * @param j
	 * @return GridClickCommand
	 */
	public String getGridClickCommand(HTMLElement gridelement, int i, int j) throws Exception {
		return getGridClickCommand(gridelement, i, j, true);
	}

	/**
	 * Retorna o comando onClick do componente na grade
	 * 
	 * @param gridelement
	 * @param i
	 * @param j
	 * @param unicode
	 * @return GridClickCommand
	 */
	public String getGridClickCommand(HTMLElement gridelement, int i, int j, boolean unicode) throws Exception {
		return getGridCommand(gridelement, onClick, i, j, unicode);
	}

	/**
	 * Retorna o valor de exibição do componente na grade
	 * 
	 * @param gridelement
	 * @param i
	 * @param j
	 * @return GridShowValue
	 */
	public String getGridShowValue(HTMLElement gridelement, int i, int j) {
		// Wraps the escaped display value in single quotes, ready to drop into generated grid
		// script.
		return "'" + Functions.stringToJs(getShowValue(), true) + "'";
	}

	/**
	 * Reescreve o conteúdo do componente
	 * 
	 * @throws Exception
	 */
	public void refresh() throws Exception {
		// The base innerHTML ignores the wrapper and prints to out directly; subclasses that
		// override innerHTML write through the wrapper.
		innerHTML(new WFRPrintWriter(out), "");
	}

	/**
	 * Gera o script do componente, restringindo a tabulação
	 * 
	 * @throws Exception
	 */
	public final void designJsComponent(boolean flag) throws Exception {
		// The flag can only take away tabbing: an element already marked non-tabable stays
		// non-tabable even when true is passed.
		tabable = tabable && flag;
		designJsComponent();
	}

	/**
	 * Gera o script do componente, registrando os erros ocorridos
	 * 
	 * @throws Exception
	 */
	public final void designJsComponent() throws Exception {
		// Any exception, including the DB-aware mismatch below, is recorded in errors and logged
		// but not rethrown, so one broken component does not stop the rest of the page from
		// rendering.
		tini = System.currentTimeMillis();
		try {
			if (dBAware && !com_2.isDBAware()) {
				throw new WFRException(ExceptionMessage.ERROR_ASSOCIATE_COMPONENT_TO_SELECT_QUERY_FIELD);
			}
			designJs();
		} catch (Exception e) {
			HTMLError msg = new HTMLError();
			msg.COMPONENT = com_2;
			msg.ELEMENT = this;
			msg.FORM = com_2.getForm();
			msg.EXCEPTION = e;
			errors.add(msg);
			logger.error(htmli.getUser(), sys.getCode(), e);
		}
	}

	/**
	 * Gera o script do componente com dependências
	 * 
	 * @throws Exception
	 */
	public final void designJs() throws Exception {
		// Renders with dependencies, which means designJsInit and handleComponentDependence both
		// run.
		designJs(true);
	}

	/**
	 * Gera o script do componente
	 * 
	 * @throws Exception
	 */
	public final void designJs(boolean dependence) throws Exception {

		// These three early returns emit nothing at all, so manager-only components and
		// permission-hidden fields do not exist on the page for other users.
		if (com_2.onlyManager() && !htmli.isManager()) {
			return;
		}

		if (com_2.onlyRootManager() && !htmli.isRootManager()) {
			return;
		}

		if (securityPermissionRemoveInvisibleFields()) {
			return;
		}

		// The creation script is written first because every line printed below refers to the
		// object by com_2.getCode().
		designJsObject();

		// Copies the action's scripts into the event lists; this has to happen before the
		// doJsEvent calls that print those lists.
		processEvents();

		doJsEvent(StringDecoder.decode(""), onClick);
		doJsEvent(StringDecoder.decode(""), onKeyPress);
		doJsEvent(StringDecoder.decode(""), onDblClick);
		doJsEvent(StringDecoder.decode(""), onChange);
		doJsEvent(StringDecoder.decode(""), onBlur);
		doJsEvent(StringDecoder.decode(""), onFocus);

		// The dependence marker is left out for read-only elements.
		if (com_2.getDependence() && !isReadOnly()) {
			out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode(""));
		}

		if (com_2.isDBAware()) {
			if (!com_2.getHidden()) {
				if (com_2.isRequired()) {
					// A required marker is not printed when the value is an autoincrement
					// placeholder, since the user cannot fill that value in.
					if (!(getObjectValue() instanceof Criteria.AutoincValue)) {
						out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode(""));
					}
				}
			}
		}

		if (isReadOnly()) {
			out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode(""));
		}

		if (!isVisible()) {
			out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode(""));
		}

		if (!isEnabled()) {
			out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode(""));
		}

		if (isReport()) {
			out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode(""));
		}

		// The label position property is trimmed, and the line is printed only when something
		// remains.
		String labelPosition = com_2.getProperty(ComponentProperty.LABEL_POSITION).trim();
		if (labelPosition.length() > 0) {
			out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + labelPosition + StringDecoder.decode(""));
		}

		if (com_2.isDBAware()) {
			String aux = null;

			// When the security setting removes database names, a decoded constant replaces the
			// joined field names in the generated script.
			if (sys.getSecurityProperties().formRemoveDBName()) {
				aux = StringDecoder.decode("");
			} else {
				aux = "";
				for (String f : com_2.getFields()) {
					if (aux.length() > 0) {
						aux = aux.concat(StringDecoder.decode("")).concat(f);
					} else {
						aux = f;
					}
				}
			}

			out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + aux + StringDecoder.decode(""));

			// The CPF and CNPJ checks apply only to single-field components, because they read the
			// one data field's type name.
			if (!com_2.isMultipleField()) {
				if ((com_2.getDataField().getDataType().getType().compareToIgnoreCase(StringDecoder.decode("")) == 0) || (com_2.getProperty(ComponentProperty.CPF).equalsIgnoreCase(""))) {
					out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode(""));
				}

				if ((com_2.getDataField().getDataType().getType().compareToIgnoreCase(StringDecoder.decode("")) == 0) || (com_2.getProperty(ComponentProperty.CNPJ).equalsIgnoreCase(""))) {
					out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode(""));
				}
			}

		} else {
			if (com_2.getProperty(ComponentProperty.CPF).equalsIgnoreCase("")) {
				out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode(""));
			}
			if (com_2.getProperty(ComponentProperty.CNPJ).equalsIgnoreCase("")) {
				out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode(""));
			}
		}

		out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + com_2.getName() + StringDecoder.decode(""));

		// Decoration, then masks and then z-index are written after the state flags, so they
		// configure the object that the earlier lines created.
		setDecoration();

		designJsMask();

		// This prints the boolean value of the same test, which is always true inside this branch.
		if (htmli.getAccess() == AccessType.PERMISSION) {
			out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + (htmli.getAccess() == AccessType.PERMISSION) + StringDecoder.decode(""));
		}

		if (hasRestrictions()) {
			out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + hasRestrictions() + StringDecoder.decode(""));
		}

		setZIndexJS();

		// In development access mode this writes the render time in milliseconds, measured from
		// tini.
		if (htmli.getAccess() == AccessType.DEVELOPMENT) {
			out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + (System.currentTimeMillis() - tini) + StringDecoder.decode(""));
		}

		// Init and dependency lines are left out when designJs(false) is called.
		if (dependence) {
			designJsInit(getDiv());
		}

		// A non-empty hint is translated with the form's application resources and then escaped as
		// a JavaScript string.
		String dica = com_2.getProperty(ComponentProperty.DICA);

		if (dica != null) {
			if (dica.length() > 0) {
				dica = Functions.translate(dica, com_2.getForm(), sys.getApplicationResources());
				out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + Functions.stringToJs(dica, false) + StringDecoder.decode(""));
			}
		}

		// Dependencies are written last, after the object and its init line already exist.
		if (dependence) {
			handleComponentDependence();
		}
	}

	/**
	 * Monta o script padrão de criação do componente
	 * 
	 * @return DefaultScript
	 */
	protected String getDefaultScript() {
		// Builds the creation call from the element class's simple name, the system, form and
		// component codes, position, size, the escaped description and the escaped display value,
		// each joined by a decoded separator.
		StringBuilder sb = new StringBuilder();
		sb.append(StringDecoder.decode("")).append(com_2.getCode()).append(StringDecoder.decode("")).append(this.getClass().getSimpleName()).append(StringDecoder.decode(""));
		sb.append(com_2.getForm().getSystem().getCode()).append(StringDecoder.decode(""));
		sb.append(com_2.getForm().getCode()).append(StringDecoder.decode(""));
		sb.append(com_2.getCode()).append(StringDecoder.decode(""));
		sb.append(getX()).append(StringDecoder.decode(""));
		sb.append(getY()).append(StringDecoder.decode(""));
		sb.append(getWidth()).append(StringDecoder.decode(""));
		sb.append(getHeight()).append(StringDecoder.decode(""));
		sb.append(Functions.stringToJs(com_2.getDescription())).append(StringDecoder.decode(""));
		sb.append(getJsShowValue()).append(StringDecoder.decode(""));
		sb.append(StringDecoder.decode(""));
		return sb.toString();
	}

	/**
	 * Métodos que definem acesso ao componente
	 */
	
	public boolean hasRestrictions() {
		// Restrictions are only checked in permission access mode, against the form and component
		// code strings.
		return (htmli.getAccess() == AccessType.PERMISSION) ? sys.getAccess().hasComRestrictions(com_2.getForm().getCodeStr(), com_2.getCodeStr()) : false;
	}
	
	public boolean securityPermissionRemoveInvisibleFields() {
		// True only when the security setting removes invisible fields and this user's permission
		// makes the component invisible.
		return sys.getSecurityProperties().permissionRemoveInvisibleFields() && !accessVisible();
	}	

	public void absolute(int pos) throws Exception {

	}

	public void include(boolean createDefaults) throws Exception {
		// Include mode stays on until post, cancel or error clears it; createDefaults is not used
		// here.
		includeMode = true;

	}

	public void error() throws Exception {
		includeMode = false;

		cancelEdit = true;
	}

	public void startModify() throws Exception {

	}

	public void endDelete() throws Exception {

	}

	/**
	 * Switching the row also switches where every value read and write goes; passing null routes
	 * them to the cache.
	 */
	public void setResultSet(ResultSet resultSet) {
		rs = resultSet;
	}

	public void setName(String s) {
		name = s;
	}

	public String getName() {
		return name;
	}

	public boolean isDBAware() {
		return com_2.isDBAware();
	}

	/**
	 * Only DB-aware components print anything, a line that updates the shown value.
	 */
	public void innerHTML(WFRPrintWriter htmlwriter, String startType) throws Exception {
		if (com_2.isDBAware()) {
			out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + getJsShowValue() + StringDecoder.decode(""));
		}
	}

	public String transHTML(String s) {
		return Functions.stringToHTMLString(s);
	}

	protected String toJs(String s) {
		return Functions.stringToJs(s);
	}

	protected void setDiv(String s) throws Exception {
		div = s;
	}

	protected String getDiv() {
		return div;
	}

	/**
	 * isTabable is consulted only while tabable is still true, which skips the lookup for elements
	 * already excluded from tabbing.
	 */
	public void designJsInit(String s1) throws Exception {
		if (tabable) {
			tabable = isTabable();
		}

		out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + s1 + StringDecoder.decode("") + tabable + StringDecoder.decode(""));
	}

	/**
	 * Permission access mode never makes an element read-only. Otherwise the element is read-only
	 * when access, the component, setReadOnly or an autoincrement value in any bound field says
	 * so. Any exception, for example a cast or read error, gives false.
	 */
	protected boolean isReadOnly() {
		try {

			if (htmli.getAccess() == AccessType.PERMISSION) {
				return false;
			} else {
				boolean autoinc = false;

				if (rs != null) {
					if (data.hasData(rs)) {
						if (com_2.isDBAware()) {
							/* campos com valor de autoincremento ficam somente leitura */
							for (String f : com_2.getFields()) {
								// One autoincrement field is enough to make the whole component
								// read-only.
								autoinc = autoinc || (rs.getObject(f) instanceof Criteria.AutoincValue);
							}
						}
					}
				}

				return accessReadOnly() || com_2.isReadOnly() || forceReadonly || autoinc;
			}
		} catch (Exception e) {
			return false;
		}
	}

	public void setReadOnly(boolean readonly) {
		forceReadonly = readonly;
	}

	/**
	 * Permission mode always reports enabled; otherwise both the user permission and the component
	 * flag must allow it.
	 */
	protected boolean isEnabled() {
		if (htmli.getAccess() == AccessType.PERMISSION) {
			return true;
		} else {
			return accessEnabled() && com_2.isEnabled();
		}
	}

	/**
	 * Visibility follows the same rule as isEnabled: forced true in permission mode, else
	 * permission AND component.
	 */
	protected boolean isVisible() {
		if (htmli.getAccess() == AccessType.PERMISSION) {
			return true;
		} else {
			return accessVisible() && com_2.isVisible();
		}
	}

	protected int getContentType() {
		return contentType;
	}

	public void setOffSetLeft(int x) {
		left = x;
	}

	public void setOffSetTop(int y) {
		top = y;
	}

	/**
	 * With no override, component x 100 and left offset 20 give 120; after setX(50) the result is
	 * 70.
	 */
	public int getX() {
		if (fX != -1) {
			return fX + left;
		} else {
			return com_2.getX() + left;
		}
	}

	public int getY() {
		if (fY != -1) {
			return fY + top;
		} else {
			return com_2.getY() + top;
		}
	}

	public void setX(int i) {
		fX = i;
	}

	public void setY(int i) {
		fY = i;
	}

	public void setZIndex(int i) {
		fzIndex = i;
	}

	/**
	 * With no override, the ORDEM property is parsed as the z-index, and a missing or empty value
	 * gives 0; a non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
	public int getZIndex() {
		if (fzIndex != -1) {
			return fzIndex;
		} else {
			String aux = com_2.getProperty(ComponentProperty.ORDEM);
			return ((aux == null) || aux.equals("")) ? 0 : Integer.parseInt(aux);
		}
	}

	public int getWidth() {
		return com_2.getWidth();
	}

	public int getHeight() {
		return com_2.getHeight();
	}

	/**
	 * Unlike getZIndex, this prints the ORDEM text without parsing it, and prints nothing when no
	 * override is set and the property is missing or empty.
	 */
	protected void setZIndexJS() {
		// sem zIndex definido, usa a propriedade "Ordem"
		if (fzIndex == -1) {
			String aux = com_2.getProperty(ComponentProperty.ORDEM);
			if (aux != null) {
				if (!aux.equals("")) {
					out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + aux + StringDecoder.decode(""));
				}
			}
		} else {
			out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + fzIndex + StringDecoder.decode(""));
		}
	}

	/**
	 * Carrega e interpreta os eventos do componente ou tabela
	 * 
	 * @throws Exception
	 */
	public void processEvents() throws Exception {
		// Fills seven lists from the action, including onGetDataList, which designJs does not
		// print.
		processEvents(StringDecoder.decode(""), onDblClick);
		processEvents(StringDecoder.decode(""), onClick);
		processEvents(StringDecoder.decode(""), onBlur);
		processEvents(StringDecoder.decode(""), onFocus);
		processEvents(StringDecoder.decode(""), onChange);
		processEvents(StringDecoder.decode(""), onKeyPress);
		processEvents(StringDecoder.decode(""), onGetDataList);
	}

	/**
	 * Carrega e interpreta os eventos dos componentes de acordo com a action
	 * cadastrada
	 * 
	 * @param str
	 * @param list
	 * @throws Exception
	 */
	protected void processEvents(String str, List<String> list) throws Exception {
		// Nothing is added when there is no action or the action has no scripts for that event
		// name; repeated calls append the same scripts again.
		List enumeration;
		if (action != null) {
			enumeration = action.getAction(str);
			if (enumeration != null) {
				list.addAll(enumeration);
			}
		}
	}

	/**
	 * Retorna a largura do componente na grade
	 * 
	 * @return width
	 */
	@Override
	public int getGridWidth() {
		return grid_width;
	}

	/**
	 * Define a largura do componente na grade
	 * 
	 * @param i largura
	 */
	@Override
	public void setGridWidth(int i) {
		grid_width = i;
	}

	/**
	 * Fragments added here are printed in insertion order, after any the action supplied, if they
	 * are added before designJs runs.
	 */
	public void addOnChange(String s) {
		onChange.add(s);
	}

	public void addOnClick(String s) {
		onClick.add(s);
	}

	public void addOnKeyPress(String s) {
		onKeyPress.add(s);
	}

	public List<String> getOnKeyPress() {
		return onKeyPress;
	}

	/**
	 * Returns onChangeIsolated, which the constructors point at the same list as onChange, so
	 * changes to either are visible through both.
	 */
	public List<String> getOnChange() {
		return onChangeIsolated;
	}

	public List<String> getOnClick() {
		return onClick;
	}

	public List<String> getOnDblClick() {
		return onDblClick;
	}

	public List<Object> getErrors() {
		return errors;
	}

	/**
	 * This replaces the constructor's encoded index (order + (tab+1)*1000), so the caller must
	 * encode the tab page itself if tabs should stay grouped.
	 */
	public void setTabIndex(int i) {
		tabIndex = new Integer(i);
	}

	public Integer getTabIndex() {
		return tabIndex;
	}

	public void setReport(boolean flag) {
		report = flag;
	}

	public boolean isReport() {
		return report;
	}

	/**
	 * Builds a grid properties fragment holding the enabled flag, the read-only flag and the
	 * escaped hint. The hint is translated only when non-empty, and a null hint goes to stringToJs
	 * unchanged.
	 */
	protected String getGridJSONProperties() {
		String dica = com_2.getProperty(ComponentProperty.DICA);
		if (dica != null) {
			if (dica.length() > 0) {
				dica = Functions.translate(dica, com_2.getForm(), sys.getApplicationResources());
			}
		}

		StringBuilder sb = new StringBuilder();
		sb.append(StringDecoder.decode(""));
		sb.append(StringDecoder.decode("")).append(isEnabled());
		sb.append(StringDecoder.decode(""));
		sb.append(StringDecoder.decode("")).append(isReadOnly());
		sb.append(StringDecoder.decode(""));
		sb.append(StringDecoder.decode("")).append(Functions.stringToJs(dica)).append(StringDecoder.decode(""));
		sb.append(StringDecoder.decode(""));
		return sb.toString();
	}

	public boolean accessEnabled() {
		// The three access helpers give full access in permission mode and otherwise defer to
		// perm, defaulting to enabled, visible and not read-only when perm is null.
		return (htmli.getAccess() == AccessType.PERMISSION) ? true : ((perm != null) ? perm.getEnabled() : true);
	}

	public boolean accessVisible() {
		return (htmli.getAccess() == AccessType.PERMISSION) ? true : ((perm != null) ? perm.getVisible() : true);
	}

	public boolean accessReadOnly() {
		return (htmli.getAccess() == AccessType.PERMISSION) ? false : ((perm != null) ? perm.getReadOnly() : false);
	}

	/**
	 * When a font is set, every font attribute and both colours are printed in one statement, with
	 * empty values where unset. Without a font, only a non-empty component colour is printed, and
	 * with neither nothing is written.
	 */
	protected void setDecoration() {
		if (com_2.getFont() != null) {
			out.print(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode(""));
			out.print(StringDecoder.decode("") + ((com_2.getFont().FONT.length() > 0) ? com_2.getFont().FONT : "") + StringDecoder.decode(""));
			out.print(StringDecoder.decode("") + ((com_2.getFont().SIZE.length() > 0) ? com_2.getFont().SIZE : "") + StringDecoder.decode(""));
			out.print(com_2.getFont().BOLD + StringDecoder.decode(""));
			out.print(com_2.getFont().ITALIC + StringDecoder.decode(""));
			out.print(com_2.getFont().UNDERLINE + StringDecoder.decode(""));
			out.print(com_2.getFont().STRIKEOUT + StringDecoder.decode(""));
			if (com_2.getColor() != null) {
				out.print(StringDecoder.decode("") + ((com_2.getColor().length() > 0) ? com_2.getColor() : "") + StringDecoder.decode(""));
			} else {
				out.print(StringDecoder.decode(""));
			}
			out.print(StringDecoder.decode("") + ((com_2.getFont().COLOR.length() > 0) ? com_2.getFont().COLOR : "") + StringDecoder.decode(""));
			out.println(StringDecoder.decode(""));
		} else if ((com_2.getColor() != null) && (com_2.getColor().length() > 0)) {
			out.print(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode(""));
			out.print(StringDecoder.decode("") + com_2.getColor() + StringDecoder.decode(""));
			out.println(StringDecoder.decode(""));
		}
	}

	/**
	 * Read-only or disabled elements get no grid command. With a rule action, gridelement must be
	 * an HTMLGrid. Each allowed element of its creation form has its hidden element rendered into
	 * a buffer that is not flushed to out. A selected element that is not DB-aware also gets an
	 * assignment built from row i and its position in the selection list. After the event script,
	 * every allowed element gets one closing statement.
	 */
	public String getGridCommand(HTMLElement gridelement, List<String> events, int i, int j, boolean unicode) throws Exception {
		if (isReadOnly() || !isEnabled())
			return "";

		String aux = getJsEvent(events);
		StringBuffer command = new StringBuffer();
		command.append(StringDecoder.decode(""));
		if ((aux != null) && (!aux.equals(StringDecoder.decode("")))) {
			if (hasRuleAction()) {
				HTMLGrid grid = (HTMLGrid) gridelement;
				List<HTMLElement> elements = grid.getCreationForm().getElements();
				List<HTMLElement> selected = grid.getSelectedElements();
				for (HTMLElement element : elements) {
					if (HTMLGrid.isCommandAllowed(element)) {
						HTMLElement hidden = element.getHiddenElement();
						// The buffering writer captures the hidden element's script as text, so it
						// can be inlined into the command instead of going to the page.
						WFRPrintWriter sb = new WFRPrintWriter(out, false);
						hidden.setPrintWriter(sb);
						hidden.designJsComponent();
						command.append(sb.getSaida().trim().replaceAll(StringDecoder.decode(""), StringDecoder.decode("")) + StringDecoder.decode(""));
						if (!element.isDBAware()) {
							if (selected.contains(element)) {
								command.append(StringDecoder.decode("") + element.getComponent().getCode() + StringDecoder.decode("") + gridelement.getComponent().getCode() + StringDecoder.decode("") + i + StringDecoder.decode("") + selected.indexOf(element) + StringDecoder.decode(""));
							}
						}
					}
				}

				command.append(aux + StringDecoder.decode(""));

				for (HTMLElement element : elements) {
					if (HTMLGrid.isCommandAllowed(element)) {
						command.append(StringDecoder.decode("") + element.getComponent().getCode() + StringDecoder.decode(""));
					}
				}

			} else {
				command.append(aux);
			}
		}

		// With unicode the cleaned command is escaped for use inside a JavaScript string;
		// otherwise it is returned raw after the same replacement.
		return (unicode) ? Functions.stringToJs(command.toString().replaceAll(StringDecoder.decode(""), "")) : command.toString().replaceAll(StringDecoder.decode(""), "");
	}

	/**
	 * Prints nothing when the list is empty or the event name is empty. A single-fragment list
	 * gets an extra decoded prefix, and empty fragments are skipped but still count toward the
	 * size test.
	 */
	protected void doJsEvent(String evento, List<String> events) {
		if ((events.size() > 0) && (evento.length() > 0)) {
			out.print(StringDecoder.decode("") + com_2.getCodeStr() + StringDecoder.decode("") + evento + StringDecoder.decode(""));

			if (events.size() == 1) {
				out.print(StringDecoder.decode(""));
			}

			for (int i = 0; i < events.size(); i++) {
				if (events.get(i).length() > 0) {
					out.print(events.get(i) + StringDecoder.decode(""));
				}
			}

			out.println(StringDecoder.decode(""));

		}
	}

	/**
	 * Unlike doJsEvent, an empty list or event name still prints a line naming the component and
	 * event, with print rather than println.
	 */
	protected void doInnerJsEvent(String evento, List<String> events) {
		if ((events.size() > 0) && (evento.length() > 0)) {
			out.print(StringDecoder.decode("") + com_2.getCodeStr() + StringDecoder.decode("") + evento + StringDecoder.decode(""));

			for (int i = 0; i < events.size(); i++) {
				if (events.get(i).length() > 0) {
					out.print(events.get(i) + StringDecoder.decode(""));
				}
			}

			out.println(StringDecoder.decode(""));
		} else {
			out.print(StringDecoder.decode("") + com_2.getCodeStr() + StringDecoder.decode("") + evento + StringDecoder.decode(""));
		}
	}

	/**
	 * Each non-empty fragment is followed by the decoded separator; an empty list returns a
	 * decoded constant instead of an empty buffer.
	 */
	protected String getJsEvent(List<String> events) {
		if (events.size() > 0) {
			StringBuffer command = new StringBuffer();
			for (int i = 0; i < events.size(); i++) {
				if (events.get(i).length() > 0) {
					command.append(events.get(i) + StringDecoder.decode(""));
				}
			}
			return command.toString();
		}
		return StringDecoder.decode("");
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setHttpServletRequest(HttpServletRequest httpservletrequest) {
		request = httpservletrequest;
	}

	public void setHttpServletResponse(HttpServletResponse httpservletresponse) {
		response = httpservletresponse;
	}

	public WFRComponent getComponent() {
		return com_2;
	}

	public void setPrintWriter(PrintWriter printwriter) {
		out = printwriter;
	}

	public void setParentForm(HTMLForm form) {
		parentForm = form;
	}

	public HTMLForm getParentForm() {
		return parentForm;
	}

	/**
	 * The message template gets the form description, form code, component description, component
	 * code and the given text, in that order; showError throws it as a plain Exception.
	 */
	protected String formatError(String s) {
		return Functions.formatMessage(StringDecoder.decode(""), com_2.getForm().getDescription(), com_2.getForm().getCodeStr(), com_2.getDescription(), com_2.getCodeStr(), s);
	}

	protected void showError(String s) throws Exception {
		throw new Exception(formatError(s));
	}

	/**
	 * Consulta se o componente participa da tabulação
	 * 
	 * @return tabable
	 */
	public Boolean isTabable() {
		// The list of non-tabable fields is loaded once per form code and stored in the
		// interface's map for later components. A list that is stored empty is loaded again on
		// each call. Membership is tested with a WFRTabableField carrying only the component code,
		// so it relies on that class's equals. An IOException is logged and the element stays
		// tabable.
		boolean tabable = true;

		List tabablelist = (List) htmli.getTabableFieldMap().get(com_2.getForm().getCodeStr());

		try {
			if ((tabablelist == null) || (tabablelist.isEmpty())) {
				tabablelist = new ArrayList();
				new WFRTabable(htmli).loadTabableFieldMap(tabablelist, com_2.getForm().getCodeStr(), sys.getCode());
				htmli.getTabableFieldMap().put(com_2.getForm().getCodeStr(), tabablelist);
			}
			WFRTabableField tablefield = new WFRTabableField();
			tablefield.setCodigo(com_2.getCodeStr());
			if (tabablelist.contains(tablefield)) {
				tabable = false;
			}
		} catch (IOException ex) {
			logger.error(htmli.getUser(), sys.getCode(), ex.getMessage(), ex);
		}
		return tabable;
	}

	public boolean hasRuleAction() {
		if (action != null) {
			return action.hasRuleAction();
		} else {
			return false;
		}
	}

	/**
	 * Leaves com_2, data and action unset, so this instance cannot render or read values until
	 * they are supplied.
	 */
	public HTMLElement() {
		onClick = new ArrayList<String>();
		onDblClick = new ArrayList<String>();
		onChange = new ArrayList<String>();
		onBlur = new ArrayList<String>();
		onFocus = new ArrayList<String>();
		onKeyPress = new ArrayList<String>();
		onChangeIsolated = onChange;
		name = "";
	}

	public HTMLElement(HTMLInterface htmlInterface, WFRData wfrData, WFRSystem wfrSystem, WFRComponent wfrComponent, ResultSet resultset, PrintWriter printwriter) throws Exception {
		htmli = htmlInterface;
		data = wfrData;
		sys = wfrSystem;
		com_2 = wfrComponent;
		out = printwriter;
		rs = resultset;
		onClick = new ArrayList<String>();
		onDblClick = new ArrayList<String>();
		onChange = new ArrayList<String>();
		onBlur = new ArrayList<String>();
		onFocus = new ArrayList<String>();
		onKeyPress = new ArrayList<String>();
		onGetDataList = new ArrayList<String>();
		onChangeIsolated = onChange;

		/* Lê tabulação do componente */

		if (com_2 != null) {
			// The TABULAR property sets whether tabbing starts as allowed; a tab order is applied
			// only when TABULACAO is non-empty.
			tabable = com_2.getPropertyAsBool(ComponentProperty.TABULAR);

			String tabOrder = com_2.getProperty(ComponentProperty.TABULACAO);
			if (tabOrder.length() > 0) {

				// The tab page is folded in as thousands: order "5" on tab 0 gives 1005 and on tab
				// 2 gives 3005, so ordering keeps tab pages together as long as orders stay below
				// 1000.
				tabIndex = new Integer(Integer.parseInt(tabOrder) + ((com_2.getTab() + 1) * 1000));
			}
			if (htmlInterface != null) {
				// Permission is looked up only when an interface is given, using its access user
				// plus the form and component code strings.
				perm = wfrSystem.getAccess().getComponentPermission(htmlInterface.getAcessUser(), com_2.getForm().getCodeStr(), com_2.getCodeStr());
			}
			// The element name is the decoded prefix followed by the component code.
			name = StringDecoder.decode("") + com_2.getCode();
		}

		// The action is created even when com_2 is null, so hasRuleAction and processEvents always
		// have an action to ask on this path.
		action = new HTMLAction(data, sys, com_2, resultset, this);

		grid_width = (com_2 != null) ? getWidth() : 0;

		String conteudo;
		if ((com_2 != null) && ((conteudo = com_2.getProperty(ComponentProperty.CONTEUDO)) != null)) {
			if (conteudo.trim().length() > 0) {
				// A non-numeric CONTEUDO property makes Integer.parseInt throw, and the exception
				// leaves the constructor.
				contentType = Integer.parseInt(conteudo.trim());
			}
		}

	}

	@Override
	public void setGridShow(boolean show) {
		gridshow = show;
	}

	@Override
	public boolean getGridShow() {
		return gridshow;
	}

	/**
	 * The type tests return false for multi-field components and whenever the data fields, data
	 * field or data type are missing, instead of throwing.
	 */
	public boolean isTime() {
		if (com_2.isMultipleField()) {
			return false;
		} else {
			if ((com_2.getDataFields() != null) && (com_2.getDataField() != null) && (com_2.getDataField().getDataType() != null)) {
				return com_2.getDataField().getDataType().isTime();
			} else {
				return false;
			}
		}

	}

	public boolean isDate() {
		if (com_2.isMultipleField()) {
			return false;
		} else {
			if ((com_2.getDataFields() != null) && (com_2.getDataField() != null) && (com_2.getDataField().getDataType() != null)) {
				return com_2.getDataField().getDataType().isDate();
			} else {
				return false;
			}
		}
	}

	public boolean isNumeric() {
		if (com_2.isMultipleField()) {
			return false;
		} else {
			if ((com_2.getDataFields() != null) && (com_2.getDataField() != null) && (com_2.getDataField().getDataType() != null)) {
				return com_2.getDataField().getDataType().isNumeric();
			} else {
				return false;
			}
		}
	}

	/**
	 * Writes masks and regular expressions only for single-field components. A DB-aware, visible,
	 * editable component whose data type has a web mask uses that mask, with date types and mask
	 * type 1 choosing their own forms. Otherwise an editable visible component uses its MASCARA_JS
	 * property, chosen by contentType.
	 */
	private void designJsMask() throws Exception {
		if (!com_2.isMultipleField()) {
			if (!isReadOnly() && com_2.isDBAware() && !com_2.getHidden() && (com_2.getDataField().getDataType().getWebMask() != null) && (com_2.getDataField().getDataType().getWebMask().length() > 0)) {
				out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + com_2.getDataField().getDataType().getTypeName() + StringDecoder.decode(""));
				out.print(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode(""));
				// A component counts as a date when its data type is a date or its SQL type
				// property is java.sql.Types.DATE; a date-mask type then uses its lower-cased date
				// pattern.
				if (isDate() || (com_2.getSQLTypeProperty() == Types.DATE)) {
					if (com_2.getDataField().getDataType().isDateMask()) {
						out.println(StringDecoder.decode("") + com_2.getDataField().getDataType().getDatePattern().toLowerCase() + StringDecoder.decode(""));
					} else {
						out.println(StringDecoder.decode("") + com_2.getDataField().getDataType().getWebMask() + StringDecoder.decode(""));
					}
				} else {
					if (com_2.getDataField().getDataType().getMaskType() == 1) {
						out.println(StringDecoder.decode("") + com_2.getDataField().getDataType().getWebMask() + StringDecoder.decode(""));
					} else {
						out.println(StringDecoder.decode("") + com_2.getDataField().getDataType().getWebMask() + StringDecoder.decode(""));
					}
				}
			} else {
				if (!isReadOnly() && !com_2.getHidden()) {
					String mask = com_2.getProperty(ComponentProperty.MASCARA_JS);
					// The default case covers CONTENT_TYPE_FREE and any unknown code, and prints
					// only when a mask was configured. The typed cases always print, using a
					// fallback mask when none is set.
					switch (contentType) {
					default:
						if (mask != null) {
							if (mask.length() > 0) {
								out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode(""));
								out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + mask + StringDecoder.decode(""));
							}
						}
						break;
					case CONTENT_TYPE_NUMBER:
						if (mask == null || mask.length() == 0) {
							mask = StringDecoder.decode("");
						}
						out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode(""));
						out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + mask + StringDecoder.decode(""));
						break;
					case CONTENT_TYPE_DATE:
						if (mask == null || mask.length() == 0) {
							mask = "";
						}
						out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode(""));
						out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + mask + StringDecoder.decode(""));
						break;
					case CONTENT_TYPE_UPPERCASE:
						if (mask == null || mask.length() == 0) {
							mask = StringDecoder.decode("");
						}
						out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode(""));
						out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + mask + StringDecoder.decode(""));
						break;
					case CONTENT_TYPE_LOWERCASE:
						if (mask == null || mask.length() == 0) {
							mask = StringDecoder.decode("");
						}
						out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode(""));
						out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + mask + StringDecoder.decode(""));
						break;
					case CONTENT_TYPE_NUMBER_TWO_DECIMALS:
						if (mask == null || mask.length() == 0) {
							mask = StringDecoder.decode("");
						}
						out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode(""));
						out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + mask + StringDecoder.decode(""));
						break;
					}
				}
			}

			// The component's own regular expression takes precedence over the data type's one,
			// and both are escaped as JavaScript strings.
			String regex = com_2.getProperty(ComponentProperty.REGULAR_EXPRESSION);
			if (regex != null && regex.length() > 0) {
				out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + Functions.stringToJs(regex) + StringDecoder.decode(""));
			} else if (com_2.getDataField() != null && com_2.getDataField().getDataType() != null && com_2.getDataField().getDataType().getRegularExpression().length() > 0) {
				out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + Functions.stringToJs(com_2.getDataField().getDataType().getRegularExpression()) + StringDecoder.decode(""));

			}
		}
	}

	/**
	 * Escreve o script padrão do componente
	 * 
	 * @throws Exception
	 */
	public void designJsObject() throws Exception {
		out.println(getDefaultScript());
	}

	/**
	 * True as soon as any bound field reports a change on the WFRResultSet row; components that
	 * are not DB-aware always report false.
	 */
	public boolean changed() {
		if (com_2.isDBAware()) {
			for (String f : com_2.getFields()) {
				if (((WFRResultSet) rs).changed(f)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Writes one named field through the first component of the form that is grouped under that
	 * field and form code. Two marker forms of val are resolved before the write: one carries a
	 * Base64-encoded query, and the other is replaced by an MD5 of a row column plus a suffix. The
	 * return compares this element's value before and after.
	 */
	public boolean setValue(String field, String val) throws Exception {
		Object oldvalue = getValue();

		List<WFRComponent> wfrcomponents = com_2.getForm().getComponentsGroupByField2().get(field + StringDecoder.decode("") + com_2.getForm().getCode());

		if ((wfrcomponents != null) && (wfrcomponents.size() > 0)) {

			if (val.startsWith(StringDecoder.decode(""))) {

				/* valor com consulta codificada em Base64: usa a primeira coluna do resultado */
				String[] values = val.split(StringDecoder.decode(""));

				// values[1] holds the Base64 query; values[2], when present, replaces the
				// placeholder, and otherwise the placeholder is removed.
				String sql = Base64Decoder.decode(values[1]);

				if (values.length > 2) {
					sql = sql.replaceAll(StringDecoder.decode(""), values[2]);
				} else {
					sql = sql.replaceAll(StringDecoder.decode(""), "");
				}

				// This local rs hides the field only inside this branch; the MD5 branch and the
				// write loop below use the element's own row.
				ResultSet rs = null;

				try {
					rs = data.connection().getResultSet(sql, 1);
					val = "";
					// Only the first column of the first row is used, and an empty result leaves
					// val as an empty string.
					if (rs.next()) {
						val = rs.getString(1);
					}
				} finally {
					// The query's result set is closed even when the query or the read throws.
					DBConnection.close(rs);
				}

			} else if (val.equals(StringDecoder.decode(""))) {
				val = Functions.MD5AsString(rs.getString(StringDecoder.decode("")) + StringDecoder.decode(""));
			}

			/* apenas o primeiro componente que possui o campo é atualizado */
			for (WFRComponent wfrcomponent : wfrcomponents) {
				WFRField wfrfield = wfrcomponent.getDataField(field);
				if (wfrfield != null) {

					Object ob = wfrfield.getDataType().getUpdateObjectValue(val);

					if (rs != null) {
						if (data.hasData(rs)) {
							wfrfield.getDataType().updateObjectResultSet(field, ob, rs);
						}
					} else {
						data.setCachedValue(wfrcomponent.getForm(), field, ob);
					}

					break;
				}
			}
		}
		return !oldvalue.equals(getValue());
	}

	public Resources getResources() {
		// Returns null when the element has no interface, for example after the no-argument
		// constructor.
		return (htmli == null) ? null : htmli.getResources();
	}

	public boolean isInBrowseMode() {
		if (parentForm != null) {
			return parentForm.isInBrowseMode();
		} else {
			return false;
		}
	}

	/**
	 * Dependencies are switched off while the parent form is in browse mode, and also when there
	 * is no parent form.
	 */
	public boolean getDependence() {
		if (!isInBrowseMode()) {
			return com_2.getDependence();
		} else {
			return false;
		}
	}

	/**
	 * Prints one dependency line for each component of the same form that this element's queries
	 * or parameter properties refer to. The SQL sources depend on the runtime class, tested with
	 * isAssignableFrom against the grid, detail panel, dual list and chart types, with the
	 * component's SQL property as fallback. Query parameters are matched with
	 * PreparedSQL.COMPONENT_PATTERN and parameter properties with Criteria.COMPONENT_PATTERN. A
	 * name is printed only once and only if the form has that component.
	 */
	public void handleComponentDependence() throws Exception {

		if (getClass().isAssignableFrom(HTMLSerie.class)) {
			return;
		}

		List<String> sqlList = new ArrayList<String>();

		if (getClass().isAssignableFrom(HTMLGrid.class)) {

			HTMLGrid grid = (HTMLGrid) this;

			HTMLForm form = grid.getCreationForm();

			String sql = "";

			if (form != null) {
				if (form.getWFRForm() != null) {
					if (form.getWFRForm().getSQL() != null) {
						sql = form.getWFRForm().getSQL().trim();
					}
				}
			}

			sqlList.add(sql);

		} else if (getClass().isAssignableFrom(HTMLDetailPanel.class)) {

			HTMLDetailPanel dp = (HTMLDetailPanel) this;

			HTMLForm form = dp.getCreationForm();

			String sql = "";

			if (form != null) {
				if (form.getWFRForm() != null) {
					if (form.getWFRForm().getSQL() != null) {
						sql = form.getWFRForm().getSQL().trim();
					}
				}
			}

			sqlList.add(sql);

		} else if (getClass().isAssignableFrom(HTMLDualList.class)) {

			HTMLDualList dl = (HTMLDualList) this;

			String sqlp = dl.getSQL(ComponentProperty.SQL_PRINCIPAL);
			sqlList.add(sqlp);

			String sqls = dl.getSQL(ComponentProperty.SQL_SELECIONADOS);
			sqlList.add(sqls);

		} else if (getClass().isAssignableFrom(HTMLChart.class)) {

			HTMLChart chart = (HTMLChart) this;

			List<HTMLSerie> series = chart.getSeries();

			for (HTMLSerie serie : series) {
				// Each chart series contributes its own SQL, so a chart depends on the union of
				// the components its series reference.
				String sql = serie.getComponent().getProperty(ComponentProperty.SQL).trim();
				sqlList.add(sql);
			}
		} else {
			String sql = com_2.getProperty(ComponentProperty.SQL).trim();
			sqlList.add(sql);
		}

		List<String> componentesdependences = new ArrayList<String>();

		for (String sql : sqlList) {
			List<String> params = WFRData.getParams(sql);
			if (params.size() > 0) {
				for (String p : params) {
					Matcher m = PreparedSQL.COMPONENT_PATTERN.matcher(p);

					// Only the first match in each query parameter is used, while the
					// parameter-property loop below uses every match.
					if (m.find()) {
						String code = getComponentName(m);

						if (!componentesdependences.contains(code)) {
							WFRComponent comfind = com_2.getForm().getComponentByName(code);
							if (comfind != null) {
								componentesdependences.add(code);
								out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + comfind.getCode() + StringDecoder.decode(""));
							}
						}
					}
				}
			}
		}

		List<String> parameters = new ArrayList<String>();

		if (getClass().isAssignableFrom(HTMLGrid.class)) {
			parameters.add(((HTMLGrid) this).getComponent().getProperty(ComponentProperty.PARAMETROS));

		} else if (getClass().isAssignableFrom(HTMLDetailPanel.class)) {
			parameters.add(((HTMLDetailPanel) this).getComponent().getProperty(ComponentProperty.PARAMETROS));

		} else if (getClass().isAssignableFrom(HTMLDualList.class)) {
			HTMLDualList dl = (HTMLDualList) this;
			parameters.add(dl.getComponent().getProperty(ComponentProperty.PARAMETROS_PRINCIPAL));
			parameters.add(dl.getComponent().getProperty(ComponentProperty.PARAMETROS_SELECIONADOS));

		} else if (getClass().isAssignableFrom(HTMLTreeview.class)) {
			parameters.add(((HTMLTreeview) this).getComponent().getProperty(ComponentProperty.PARAMETROS));
		}

		for (String p : parameters) {

			Matcher m = Criteria.COMPONENT_PATTERN.matcher(p);

			while (m.find()) {
				// Parameter properties take the component name from group 1 only, unlike the
				// four-group lookup in getComponentName.
				String code = m.group(1);

				// The same seen-list spans both phases, so a component found in a query and again
				// in a parameter property is printed once.
				if (!componentesdependences.contains(code)) {
					WFRComponent comfind = com_2.getForm().getComponentByName(code);
					if (comfind != null) {
						componentesdependences.add(code);
						out.println(StringDecoder.decode("") + com_2.getCode() + StringDecoder.decode("") + comfind.getCode() + StringDecoder.decode(""));
					}
				}
			}
		}
	}

}
