package wfr.util;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * A sectioned XML configuration file:
 * &lt;config&gt;&lt;group name="section"&gt;&lt;item name="key"&gt;value&lt;/item&gt;...&lt;/group&gt;...&lt;/config&gt;.
 * A key given more than once holds a list of values.
 */
public class Config {
	private static Logger logger = Logger.getLogger(Config.class);

	private final String file;
	private final Map<String, Map<String, List<String>>> groups = new LinkedHashMap<String, Map<String, List<String>>>();

	public Config(String file) {
		this.file = file;
		File f = new File(file);
		if (!f.isFile())
			return;
		try {
			Element root = new SAXBuilder().build(f).getRootElement();
			for (Object g : root.getChildren("group")) {
				Element group = (Element) g;
				Map<String, List<String>> items = getOrAddGroup(group.getAttributeValue("name", ""));
				for (Object i : group.getChildren("item")) {
					Element item = (Element) i;
					String key = item.getAttributeValue("name", "");
					List<String> values = items.get(key);
					if (values == null)
						items.put(key, values = new ArrayList<String>());
					values.add(item.getText());
				}
			}
		} catch (Exception e) {
			logger.error("SYSTEM", "", file, e);
		}
	}

	private Map<String, List<String>> getOrAddGroup(String name) {
		Map<String, List<String>> items = groups.get(name);
		if (items == null)
			groups.put(name, items = new LinkedHashMap<String, List<String>>());
		return items;
	}

	/** The path of the file. */
	public String getFile() {
		return file;
	}

	public boolean exists(String section) {
		return groups.containsKey(section);
	}

	public boolean exists(String section, String key) {
		return exists(section) && groups.get(section).containsKey(key);
	}

	/** The first value of the key, or "" when it is absent. */
	public String get(String section, String key) {
		List<String> values = getList(section, key);
		return values.isEmpty() ? "" : values.get(0);
	}

	public boolean getBoolean(String section, String key) {
		return Boolean.parseBoolean(get(section, key).trim());
	}

	public int getInt(String section, String key) {
		return getInt(section, key, 0);
	}

	public int getInt(String section, String key, int defaultValue) {
		try {
			return Integer.parseInt(get(section, key).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** The values of the key (the stored list, changed in place before writeXmlFile), or an empty list. */
	public List<String> getList(String section, String key) {
		List<String> values = exists(section, key) ? groups.get(section).get(key) : null;
		return values == null ? new ArrayList<String>() : values;
	}

	/** All keys of the section with their values; empty when the section is absent. */
	public Map<String, List<String>> getList(String section) {
		Map<String, List<String>> items = getMapItems(section);
		return items == null ? new LinkedHashMap<String, List<String>>() : items;
	}

	/** All keys of the section with their values, or null when the section is absent. */
	public Map<String, List<String>> getMapItems(String section) {
		return groups.get(section);
	}

	/** All keys of the section with their first value. */
	public Map<String, String> getMapStringItems(String section) {
		Map<String, String> ret = new LinkedHashMap<String, String>();
		for (String key : getList(section).keySet())
			ret.put(key, get(section, key));
		return ret;
	}

	public List<String> getGroupsNames() {
		return new ArrayList<String>(groups.keySet());
	}

	/** Writes the configuration back to its file. */
	public void writeXmlFile() throws Exception {
		Element root = new Element("config");
		for (Map.Entry<String, Map<String, List<String>>> g : groups.entrySet()) {
			Element group = new Element("group").setAttribute("name", g.getKey());
			for (Map.Entry<String, List<String>> i : g.getValue().entrySet())
				for (String value : i.getValue())
					group.addContent(new Element("item").setAttribute("name", i.getKey()).setText(value));
			root.addContent(group);
		}
		Functions.documentToXMLFile(new Document(root), file);
	}
}
