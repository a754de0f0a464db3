/*
 * Streams nested data as XML through an XMLStreamWriter. The constructor writes the XML
 * declaration, and close() ends with a newline and closes the writer. Objects and named arrays
 * become elements, values become elements holding their converted text, and attribute maps become
 * real XML attributes on the element just opened. Each start method pushes an ObjectName and each
 * end method pops it; an unnamed array opens no element, so its items land directly in the parent.
 * Stream errors are rethrown as IOException.
 */
package cz.talretro.stapler.export;

import java.io.IOException;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Takes data objects and filters them based on includes. Writes to the stream
 * as XML.
 */

public class XMLDataWriter extends DataWriterHelper {

	private final XMLStreamWriter out;

	public XMLDataWriter(XMLStreamWriter out, XmlExportUrlResolver urlResolver, IncludePathMatcher includeMatcher)
			throws IOException, XMLStreamException {
		super(urlResolver, includeMatcher);
		this.out = out;
		this.out.writeStartDocument("utf-8", "1.0");
	}

	public XMLDataWriter(XMLStreamWriter out, XmlExportUrlResolver urlResolver) throws IOException, XMLStreamException {
		super(urlResolver);
		this.out = out;
		this.out.writeStartDocument("utf-8", "1.0");
	}

	@Override
	public void close() throws IOException {
		try {
			out.writeCharacters("\n");
			out.close();
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Writes element with contents.
	 */
	@Override
	public void value(String name, Object value) throws IOException {
		try {
			checkName(name);
			out.writeStartElement(name);
			// Empty quote strings keep the value as plain text; the stream writer handles
			// character escaping.
			out.writeCharacters(super.convertValue(value, "", ""));
			out.writeEndElement();
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	@Override
	public void valueWithAttribute(String name, Object value, Class<?> valueType, Map<String, Object> attributes)
			throws IOException {
		try {
			checkName(name);
			out.writeStartElement(name);
			// Attributes must be written while the start tag is still open, so this comes before
			// writeCharacters.
			if (attributes != null) {
				writeAttributes(attributes);
			}
			out.writeCharacters(super.convertValue(value, "", ""));
			out.writeEndElement();
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	private void writeAttributes(Map<String, Object> attributes) throws XMLStreamException {
		for (Map.Entry<String, Object> entry : attributes.entrySet()) {
			out.writeAttribute(entry.getKey(), super.convertValue(entry.getValue(), "", ""));
		}
	}

	@Override
	public void startArray(String name, String itemsName, Map<String, Object> attributes) throws IOException {
		// The start tag is opened first so the attributes attach to it.
		startArray(name, itemsName);
		try {
			if (attributes != null) {
				writeAttributes(attributes);
			}
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	@Override
	public void startArray(String name, String itemsName) throws IOException {
		checkName(name);
		// The push happens even for an unnamed array so that the pop in endArray stays paired.
		push(new ObjectName(name, itemsName, true));
		try {
			if (name != null) {
				out.writeStartElement(name);
			}
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	@Override
	public void endArray() throws IOException {
		ObjectName on = pop();
		try {
			// Only a named array opened an element, so only it gets an end tag.
			if (on != null && on.arrayName != null)
				out.writeEndElement();
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	@Override
	public void startObject(String name) throws IOException {
		try {
			checkName(name);
			push(new ObjectName(name, null, false));
			out.writeStartElement(name);
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	@Override
	public void endObject() throws IOException {
		try {
			out.writeEndElement();
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
		pop();
	}

	@Override
	public void writeAttribute(String name, Object val) throws IOException {
		try {
			// The value goes out through toString, not through convertValue.
			out.writeAttribute(name, val.toString());
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	@Override
	public void writeComment(String comment) throws IOException {
		try {
			out.writeComment(comment);
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	/**
	 * This writer reports true for repeated element names, attributes and comments.
	 */
	@Override
	public boolean supportsMoreElementsOfTheSameName() {
		return true;
	}

	@Override
	public boolean supportsAttributes() {
		return true;
	}

	@Override
	public boolean supportsComments() {
		return true;
	}

}
