package org.json;

import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Converts between XML text and JSONObject. An element becomes a name in its
 * parent's object: its text alone, or an object of its attributes and child
 * elements, with its text under "content". Repeated names gather in an array.
 */
public class XML
{
	/**
	 * Converts XML text into a JSONObject that holds the root element
	 *
	 * @param string
	 *            XML text
	 * @return JSONObject of the document
	 * @throws JSONException
	 *             Thrown if the text is not well-formed XML
	 */
	public static JSONObject toJSONObject(String string) throws JSONException
	{
		Element root;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			root = factory.newDocumentBuilder()
					.parse(new InputSource(new StringReader(string))).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new JSONException("XML Exception", e);
		}
		JSONObject json = new JSONObject();
		json.accumulate(root.getTagName(), toValue(root));
		return json;
	}

	private static Object toValue(Element element) throws JSONException
	{
		JSONObject json = new JSONObject();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			json.accumulate(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		StringBuilder content = new StringBuilder();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if (child instanceof Element)
			{
				json.accumulate(child.getNodeName(), toValue((Element) child));
			}
			else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				content.append(child.getNodeValue());
			}
		}
		String text = content.toString().trim();
		if (json.keySet().isEmpty())
		{
			return text;
		}
		if (!text.isEmpty())
		{
			json.put("content", text);
		}
		return json;
	}

	/**
	 * Converts a JSONObject into XML text: each name becomes an element
	 *
	 * @param object
	 *            JSONObject, JSONArray or value to convert
	 * @return XML text
	 * @throws JSONException
	 *             Thrown if a value can't be read
	 */
	public static String toString(Object object) throws JSONException
	{
		return toString(object, null);
	}

	private static String toString(Object object, String tagName) throws JSONException
	{
		StringBuilder sb = new StringBuilder();
		if (object instanceof JSONObject)
		{
			JSONObject json = (JSONObject) object;
			for (String key : json.keySet())
			{
				// A JSON null is written as the text null.
				Object value = JSONArray.wrap(json.getSimpleJsonObject().get(key));
				if ("content".equals(key))
				{
					sb.append(escape(String.valueOf(value)));
				}
				else if (value instanceof JSONArray)
				{
					JSONArray array = (JSONArray) value;
					for (int i = 0; i < array.length(); i++)
					{
						sb.append(toString(array.get(i), key));
					}
				}
				else
				{
					sb.append(toString(value, key));
				}
			}
			return tagName == null ? sb.toString() : "<" + tagName + ">" + sb + "</" + tagName + ">";
		}
		if (object instanceof JSONArray)
		{
			JSONArray array = (JSONArray) object;
			for (int i = 0; i < array.length(); i++)
			{
				sb.append(toString(array.get(i), tagName == null ? "array" : tagName));
			}
			return sb.toString();
		}
		String text = escape(String.valueOf(object));
		return tagName == null ? text : "<" + tagName + ">" + text + "</" + tagName + ">";
	}

	private static String escape(String string)
	{
		return string.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
