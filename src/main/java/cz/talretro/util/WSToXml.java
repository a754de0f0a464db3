/*
 * Creates StAX writers that encode to UTF-8 and wraps them in PrettyPrintXMLStreamWriter.
 */
package cz.talretro.util;

import java.io.OutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public final class WSToXml {

	private WSToXml() {
	}

	/**
	 * An indented UTF-8 writer.
	 */
	public static XMLStreamWriter createXMLStreamWriter(OutputStream out) throws XMLStreamException {
		// The encoding only sets the bytes written; writeStartDocument must still be called to
		// emit a declaration.
		return new PrettyPrintXMLStreamWriter(XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8"));
	}
}
