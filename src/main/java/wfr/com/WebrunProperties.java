package wfr.com;

import java.io.File;
import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import wfr.util.Functions;

/**
 * Conjunto de propriedades (nome e valor, sem distinção de maiúsculas) lido de e gravado em XML:
 * &lt;PROPERTIES&gt;&lt;PROPERTY NAME="nome"&gt;valor&lt;/PROPERTY&gt;...&lt;/PROPERTIES&gt;
 */
public class WebrunProperties implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String ROOT = "PROPERTIES";
	private static final String ITEM = "PROPERTY";
	private static final String NAME = "NAME";

	private Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private WebrunProperties metadata;

	public void put(String key, String value) {
		values.put(key, value);
	}

	public void putAll(WebrunProperties other) {
		values.putAll(other.values);
	}

	public boolean containsKey(String key) {
		return values.containsKey(key);
	}

	public Object get(String key) {
		return values.get(key);
	}

	/** The value, or null when the key is absent */
	public String getString(String key) {
		return values.get(key);
	}

	/** The value; with notNull an absent key gives "" */
	public String getString(String key, boolean notNull) {
		String value = values.get(key);
		return value == null && notNull ? "" : value;
	}

	/** The value as a number; absent or empty gives 0 */
	public int getInt(String key) {
		String value = values.get(key);
		return value == null || value.trim().length() == 0 ? 0 : Integer.parseInt(value.trim());
	}

	public boolean getBoolean(String key) {
		return Functions.stringToBoolean(values.get(key));
	}

	public Set<String> keySey() {
		return values.keySet();
	}

	/** Descriptions of the keys (e.g. read from a code generation template) */
	public WebrunProperties getMetadata() {
		if (metadata == null) {
			metadata = new WebrunProperties();
		}
		return metadata;
	}

	/** Adds the PROPERTY children of the element */
	public void load(Element element) {
		if (element == null) {
			return;
		}
		for (Object child : element.getChildren(ITEM)) {
			Element item = (Element) child;
			values.put(item.getAttributeValue(NAME), item.getText());
		}
	}

	/** Adds the properties of an XML file whose root holds PROPERTY elements */
	public void load(String fileName) throws Exception {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = builder.build(new File(fileName));
		load(document.getRootElement());
	}

	private Element toElement() {
		Element root = new Element(ROOT);
		for (Map.Entry<String, String> entry : values.entrySet()) {
			Element item = new Element(ITEM);
			item.setAttribute(NAME, entry.getKey());
			item.setText(entry.getValue());
			root.addContent(item);
		}
		return root;
	}

	/** The properties as XML, with the XML declaration when asked */
	public String generateXML(boolean declaration) {
		XMLOutputter out = new XMLOutputter(Format.getPrettyFormat().setTextMode(Format.TextMode.PRESERVE));
		if (declaration) {
			return out.outputString(new Document(toElement()));
		}
		return out.outputString(toElement());
	}
}
