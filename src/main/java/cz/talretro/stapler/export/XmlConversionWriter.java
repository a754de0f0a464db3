/*
 * Converts a flat DOM element into rows for a tabular output format. write collects one String[]
 * per row element, built by the subclass's toLine from a name-to-value map, and hands the whole
 * list to the subclass's writeLines. Rows are the root's child elements whose name matches the
 * first child element's name, ignoring case.
 */
package cz.talretro.stapler.export;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XmlConversionWriter {

	private static final Logger LOG = LoggerFactory.getLogger(XmlConversionWriter.class);

	protected abstract String[] toLine(Map<String, String> items);

	protected abstract void writeLines(List<String[]> lines, OutputStream out)
			throws IOException;

	/**
	 * Converts XML to specified format and writes it to output stream.
	 * Flat structure is expected.
	 * 
	 * @param rootElement
	 * @param out
	 * @throws IOException
	 */
	public void write(Element rootElement, OutputStream out) throws IOException {
		List<String[]> lines = parseNodes(rootElement);
		writeLines(lines, out);
	}

	private List<String[]> parseNodes(Element rootElement) {
		LOG.debug("parseNodes(rootElement={})", rootElement);
		List<String[]> lines = new ArrayList<>();
		NodeList nodeList = rootElement.getChildNodes();
		String firstNodeName = null;
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				boolean process = false;
				if (firstNodeName == null) {
					firstNodeName = node.getNodeName();
					process = true;
				} else {
					// E.g. under <list><item/><ITEM/><meta/></list> the first two are rows and
					// meta is skipped; text and comment children are ignored.
					if (firstNodeName.equalsIgnoreCase(node.getNodeName())) {
						process = true;
					}
				}
				if (process) {
					lines.add(toLine(toMap((Element) node)));
				}
			}
		}
		return lines;
	}

	protected Map<String, String> toMap(Element row) {
		LOG.debug("toMap(row={})", row);
		NodeList items = row.getChildNodes();
		Map<String, String> data = new LinkedHashMap<>();
		for (int j = 0; j < items.getLength(); j++) {
			Node item = items.item(j);
			if (item.getNodeType() == Node.ELEMENT_NODE) {
				String name = item.getNodeName();
				NodeList children = item.getChildNodes();
				String value;
				if (children.getLength() > 0) {
					// Only the first child node gives the value, so <name>a</name> yields "a",
					// while an element as first child yields its DOM node value, null.
					Node node = children.item(0);
					value = node.getNodeValue();
				} else {
					// there's no value (eg. <categories/>)
					value = "";
				}
				// LinkedHashMap keeps document order; a repeated name overwrites the earlier value
				// but keeps its position.
				data.put(name, value);
				// A showAs attribute adds an extra column keyed name@showAs after the value.
				Node showAsAttr = item.getAttributes().getNamedItem("showAs");
				if (showAsAttr != null) {
					data.put(name + "@showAs", showAsAttr.getNodeValue());
				}
			}
		}
		return data;
	}
}
