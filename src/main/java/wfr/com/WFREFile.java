package wfr.com;

import java.io.File;
import java.io.Serializable;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import unnamed.a;

import wfr.database.DBConnection.DBConnectionProperties;
import wfr.util.Config;
import wfr.util.Functions;
import wfr.util.WFRConfig;

/**
 * O descritor de um sistema (arquivo .wfre): código, instância, tipo de banco, os parâmetros da conexão
 * e conexões nomeadas, em XML:
 * &lt;wfre code="" instance="" type=""&gt;&lt;parameter name=""&gt;valor&lt;/parameter&gt;
 * &lt;connection name=""&gt;(o mesmo formato)&lt;/connection&gt;&lt;/wfre&gt;
 */
public class WFREFile implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	private File localFile;
	private String name;
	private String realCode = "";
	private String instance = "";
	private String code = "";
	private String dbType = "";
	private Map<String, String> parameters = new LinkedHashMap<String, String>();
	private Map<String, WFREFile> connections = new LinkedHashMap<String, WFREFile>();

	/** Reads the descriptor file */
	public WFREFile(File file) throws Exception {
		this.localFile = file;
		this.name = file.getName();
		read(builder().build(file).getRootElement());
	}

	/** Reads the descriptor from its text */
	public WFREFile(StringBuilder content) throws Exception {
		read(builder().build(new StringReader(content.toString())).getRootElement());
	}

	/** A descriptor of the system's code for an open connection's properties */
	public WFREFile(WFRSystem system, DBConnectionProperties properties) {
		realCode = system.getRealCode();
		code = system.getCode();
		dbType = properties.drivername;
		Config conf = WFRConfig.database();
		setParameter(conf.get(dbType, a.a("")), properties.fullHostname);
		setParameter(conf.get(dbType, a.a("")), properties.database);
		setParameter(a.a(""), properties.port);
		setParameter(a.a(""), properties.dataSource);
		setParameter(conf.get(dbType, a.a("")), properties.user);
		setParameter(conf.get(dbType, a.a("")), properties.password);
	}

	private WFREFile(Element element) {
		read(element);
	}

	private static SAXBuilder builder() {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder;
	}

	private void read(Element root) {
		realCode = value(root.getAttributeValue("code"));
		instance = value(root.getAttributeValue("instance"));
		code = realCode + instance;
		dbType = value(root.getAttributeValue("type"));
		for (Object child : root.getChildren("parameter")) {
			Element parameter = (Element) child;
			parameters.put(parameter.getAttributeValue("name"), parameter.getText());
		}
		for (Object child : root.getChildren("connection")) {
			Element connection = (Element) child;
			WFREFile file = new WFREFile(connection);
			file.name = connection.getAttributeValue("name");
			connections.put(file.name, file);
		}
	}

	private Element toElement(String element) {
		Element root = new Element(element);
		root.setAttribute("code", realCode);
		root.setAttribute("instance", instance);
		root.setAttribute("type", dbType);
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			root.addContent(new Element("parameter").setAttribute("name", entry.getKey()).setText(entry.getValue()));
		}
		for (Map.Entry<String, WFREFile> entry : connections.entrySet()) {
			root.addContent(entry.getValue().toElement("connection").setAttribute("name", entry.getKey()));
		}
		return root;
	}

	private String content() {
		return Functions.documentToString(new Document(toElement("wfre")));
	}

	private static String value(String value) {
		return value == null ? "" : value;
	}

	private void write(File file) throws Exception {
		Functions.saveBytesToFile(content(), file.getAbsolutePath());
	}

	public void save() throws Exception {
		write(localFile);
	}

	/** Writes the descriptor to another file, which becomes its file */
	public void saveAs(File file) throws Exception {
		write(file);
		localFile = file;
	}

	/** Writes a copy to another file; the descriptor keeps its own file */
	public void saveOtherCopy(File file) throws Exception {
		write(file);
	}

	/** Writes the descriptor as a new file of the folder, named by the given code */
	public void saveNewWFREFile(String folder, String code) throws Exception {
		saveAs(new File(folder, code));
		name = code;
	}

	/** Deletes the descriptor's file */
	public void remove() {
		if (localFile != null) {
			localFile.delete();
		}
	}

	/** Saves this subconnection's own file and hands it to the system as its subconnection number */
	public void updateAsSubconnection(int number, WFRSystem system, boolean save) throws Exception {
		if (localFile != null) {
			save();
		}
		system.updateSubconection(Integer.valueOf(number), name, this, Boolean.valueOf(save));
	}

	/** MD5 of the descriptor's content as it stands in memory */
	public String caculateMemoryMD5() {
		return Functions.MD5AsString(content());
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		WFREFile copy = (WFREFile) super.clone();
		copy.parameters = new LinkedHashMap<String, String>(parameters);
		copy.connections = new LinkedHashMap<String, WFREFile>(connections);
		return copy;
	}

	/** The parameter's value, "" when absent */
	public String getParameter(String key) {
		return value(parameters.get(key));
	}

	public void setParameter(String key, String value) {
		parameters.put(key, value(value));
	}

	public boolean hasParameter(String key) {
		return parameters.containsKey(key);
	}

	public void removeParameter(String key) {
		parameters.remove(key);
	}

	public Object[] getKeys() {
		return parameters.keySet().toArray();
	}

	public Map<String, WFREFile> getConnections() {
		return connections;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getRealCode() {
		return realCode;
	}

	/** Sets the instance, which follows the real code in the system's code */
	public void setInstance(String instance) {
		this.instance = value(instance);
		this.code = realCode + this.instance;
	}

	public String getDBType() {
		return dbType;
	}

	public void setDBType(String dbType) {
		this.dbType = dbType;
	}

	public void setADO(boolean ado) {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The name of the descriptor's file */
	public String getFile() {
		return localFile != null ? localFile.getName() : name;
	}

	public File getLocalFile() {
		return localFile;
	}
}
