/*
 * Hands every XMLStreamWriter call, unchanged, to the writer given at construction. It returns
 * that writer's results and lets its exceptions pass. The wrapper adds no state or buffering, so
 * output follows call order exactly. A subclass overrides only the calls it wants to change and
 * reaches the inner writer through super.
 */
package cz.talretro.util;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * An {@link XMLStreamWriter} that hands every call on to another one; subclasses change single calls.
 */
public class XmlStreamWriterWrapper implements XMLStreamWriter {

	/**
	 * Private and final, so subclasses can reach the wrapped writer only through super calls. It
	 * is not checked for null, so a null writer fails on the first call.
	 */
	private final XMLStreamWriter writer;

	public XmlStreamWriterWrapper(XMLStreamWriter writer) {
		this.writer = writer;
	}

	@Override
	public void writeStartElement(String localName) throws XMLStreamException {
		writer.writeStartElement(localName);
	}

	@Override
	public void writeStartElement(String namespaceURI, String localName) throws XMLStreamException {
		writer.writeStartElement(namespaceURI, localName);
	}

	@Override
	public void writeStartElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
		// Takes prefix, local name and then namespace URI, whereas the two-argument form takes the
		// URI first.
		writer.writeStartElement(prefix, localName, namespaceURI);
	}

	@Override
	public void writeEmptyElement(String namespaceURI, String localName) throws XMLStreamException {
		writer.writeEmptyElement(namespaceURI, localName);
	}

	@Override
	public void writeEmptyElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
		writer.writeEmptyElement(prefix, localName, namespaceURI);
	}

	@Override
	public void writeEmptyElement(String localName) throws XMLStreamException {
		writer.writeEmptyElement(localName);
	}

	@Override
	public void writeEndElement() throws XMLStreamException {
		writer.writeEndElement();
	}

	@Override
	public void writeEndDocument() throws XMLStreamException {
		// Per StAX, this closes any start tags still open in the wrapped writer.
		writer.writeEndDocument();
	}

	@Override
	public void close() throws XMLStreamException {
		// Per StAX, closing the writer does not close the underlying output stream.
		writer.close();
	}

	@Override
	public void flush() throws XMLStreamException {
		// Pushes anything the wrapped writer buffered out to its target.
		writer.flush();
	}

	@Override
	public void writeAttribute(String localName, String value) throws XMLStreamException {
		writer.writeAttribute(localName, value);
	}

	@Override
	public void writeAttribute(String prefix, String namespaceURI, String localName, String value) throws XMLStreamException {
		// Takes prefix, namespace URI and then local name, an order unlike writeStartElement's
		// three-argument form, so a subclass overriding both must not mix them up.
		writer.writeAttribute(prefix, namespaceURI, localName, value);
	}

	@Override
	public void writeAttribute(String namespaceURI, String localName, String value) throws XMLStreamException {
		writer.writeAttribute(namespaceURI, localName, value);
	}

	@Override
	public void writeNamespace(String prefix, String namespaceURI) throws XMLStreamException {
		writer.writeNamespace(prefix, namespaceURI);
	}

	@Override
	public void writeDefaultNamespace(String namespaceURI) throws XMLStreamException {
		writer.writeDefaultNamespace(namespaceURI);
	}

	@Override
	public void writeComment(String data) throws XMLStreamException {
		writer.writeComment(data);
	}

	@Override
	public void writeProcessingInstruction(String target) throws XMLStreamException {
		writer.writeProcessingInstruction(target);
	}

	@Override
	public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
		writer.writeProcessingInstruction(target, data);
	}

	@Override
	public void writeCData(String data) throws XMLStreamException {
		writer.writeCData(data);
	}

	@Override
	public void writeDTD(String dtd) throws XMLStreamException {
		writer.writeDTD(dtd);
	}

	@Override
	public void writeEntityRef(String name) throws XMLStreamException {
		writer.writeEntityRef(name);
	}

	@Override
	public void writeStartDocument() throws XMLStreamException {
		writer.writeStartDocument();
	}

	@Override
	public void writeStartDocument(String version) throws XMLStreamException {
		writer.writeStartDocument(version);
	}

	@Override
	public void writeStartDocument(String encoding, String version) throws XMLStreamException {
		writer.writeStartDocument(encoding, version);
	}

	@Override
	public void writeCharacters(String text) throws XMLStreamException {
		writer.writeCharacters(text);
	}

	@Override
	public void writeCharacters(char[] text, int start, int len) throws XMLStreamException {
		// Passes the slice as given; the range start to start+len is checked, if at all, by the
		// wrapped writer.
		writer.writeCharacters(text, start, len);
	}

	@Override
	public String getPrefix(String uri) throws XMLStreamException {
		return writer.getPrefix(uri);
	}

	@Override
	public void setPrefix(String prefix, String uri) throws XMLStreamException {
		// Namespace bindings live in the wrapped writer, so getPrefix and getNamespaceContext see
		// what was set through this wrapper.
		writer.setPrefix(prefix, uri);
	}

	@Override
	public void setDefaultNamespace(String uri) throws XMLStreamException {
		writer.setDefaultNamespace(uri);
	}

	@Override
	public void setNamespaceContext(NamespaceContext context) throws XMLStreamException {
		writer.setNamespaceContext(context);
	}

	@Override
	public NamespaceContext getNamespaceContext() {
		return writer.getNamespaceContext();
	}

	@Override
	public Object getProperty(String name) throws IllegalArgumentException {
		// Properties belong to the wrapped writer; per StAX, an unsupported name raises
		// IllegalArgumentException from it.
		return writer.getProperty(name);
	}
}
