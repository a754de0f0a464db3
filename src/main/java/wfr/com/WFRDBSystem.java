package wfr.com;

import java.io.File;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import unnamed.a;

import wfr.database.DBConnection;
import wfr.sys.HTMLInterface.ComponentProperty;
import wfr.util.Functions;
import wfr.util.WFRConfig;

/**
 * Sistema cuja definição está no banco do próprio sistema: propriedades, tipos de dados, dicionário de dados,
 * ações (parâmetros em linhas nome=valor), formulários (WFRDBForm), menus (WFRMenu) e relatórios
 * (WFRReportFactory) carregados sob demanda
 */
public class WFRDBSystem extends WFRSystem {
	private static final long serialVersionUID = 1L;
	private Map<String, List<WFRAction>> actions;

	/** With forCodeGeneration the database metadata is saved for the generated system */
	public WFRDBSystem(WFREFile file, boolean forCodeGeneration) throws Exception {
		setForCodeGeneration(forCodeGeneration);
		create(file);
	}

	/** Each row of the query as properties named by its columns */
	static List<WebrunProperties> rows(DBConnection db, String sql, Object... params) throws Exception {
		List<WebrunProperties> list = new ArrayList<WebrunProperties>();
		ResultSet rs = null;
		try {
			rs = db.getResultSetParameterized(sql, params);
			ResultSetMetaData metaData = rs.getMetaData();
			while (rs.next()) {
				WebrunProperties row = new WebrunProperties();
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					if (rs.getString(i) != null) {
						row.put(metaData.getColumnLabel(i), rs.getString(i));
					}
				}
				list.add(row);
			}
		} finally {
			DBConnection.close(rs);
		}
		return list;
	}

	@Override
	protected void createSystemProperties() throws Exception {
		for (WebrunProperties row : rows(db, a.a(""), realCode)) {
			properties.putAll(row);
		}
		actions = new HashMap<String, List<WFRAction>>();
		for (WebrunProperties row : rows(db, a.a(""), realCode)) {
			WebrunProperties parameters = new WebrunProperties();
			Properties lines = new Properties();
			lines.load(new StringReader(row.getString(a.a(""), true)));
			for (String name : lines.stringPropertyNames()) {
				parameters.put(name, lines.getProperty(name));
			}
			String event = row.getString(a.a(""));
			if (!actions.containsKey(event)) {
				actions.put(event, new ArrayList<WFRAction>());
			}
			actions.get(event).add(new WFRAction(ActionType.getByCode(row.getInt(a.a(""))), event, parameters));
		}
	}

	@Override
	protected List<WebrunProperties> createSystemDataTypes() throws Exception {
		return rows(db, a.a(""), realCode);
	}

	@Override
	protected List<WebrunProperties> createSystemDataDictionary() throws Exception {
		return rows(db, a.a(""), realCode);
	}

	@Override
	public String getProperty(ComponentProperty property) {
		return properties.getString(property.getDescription(), true);
	}

	@Override
	public Map<String, List<WFRAction>> getAllActions() {
		return actions;
	}

	@Override
	public List<WFRAction> getActions(String event) {
		return getAllActions().get(event);
	}

	/** The system's main form (its CODIGO_FORM property), null when it has none */
	@Override
	public WFRForm getForm() {
		String code = getProperty(ComponentProperty.CODIGO_FORM);
		try {
			return code.length() > 0 ? getForm(code, db) : null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Forms are loaded on demand */
	@Override
	protected List<WFRForm> createFormList() throws Exception {
		return new ArrayList<WFRForm>();
	}

	/** Loads the form by its number; null when the code isn't one */
	@Override
	protected WFRForm loadForm(DBConnection db, String code) throws Exception {
		if (!Functions.isNumeric(code)) {
			return null;
		}
		WFRForm form = new WFRDBForm(this, db, Integer.parseInt(code.trim()));
		addForm(form);
		return form;
	}

	@Override
	public synchronized void reloadForm(String code, DBConnection db) throws Exception {
		WFRForm old = forms.remove(code);
		if (old != null) {
			formsByGuid.remove(old.getGuid());
		}
		loadForm(db, code);
	}

	@Override
	public WFRReport getReport(String code, DBConnection db) throws Exception {
		Map<String, Object> cache = Functions.isNumeric(code) ? reports : reportsByName;
		Object report = cache.get(code);
		if (!(report instanceof WFRReport)) {
			report = WFRReportFactory.getInstance(this, code, db);
			cache.put(code, report);
		}
		return (WFRReport) report;
	}

	@Override
	public void reloadReport(String code) throws Exception {
		reports.remove(code);
		reportsByName.remove(code);
	}

	@Override
	protected List<WFRMenu> createSystemMenus(DBConnection db) throws Exception {
		return WFRMenu.getListMenu(db, this);
	}

	/** Opens the subconnection again from the descriptor; with save, writes it where the system reads it at load */
	@Override
	public void updateSubconection(Integer number, String name, WFREFile subFile, Boolean save) throws Exception {
		if (save.booleanValue()) {
			subFile.saveOtherCopy(new File(WFRConfig.configDir() + a.a("") + getFolderSettingsCode() + a.a(""), name + a.a("")));
		}
		db.createSubconnection(name, subFile);
		subConnectionsName = new ArrayList<String>(db.getSubConnections().keySet());
	}
}
