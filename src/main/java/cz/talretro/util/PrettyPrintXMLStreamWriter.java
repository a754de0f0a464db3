package cz.talretro.util;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link XMLStreamWriter} wrapper which indents multiple lines of
 * content/markup to make the XML more readable.
 * <p>
 * Warning: This is not guaranteed to work for all conceivable XML. In
 * particular it will not correctly indent for mixed content (i.e. elements
 * intermixed with characters).
 * </p>
 *
 * @see XmlStreamWriterWrapper
 *
 */
public class PrettyPrintXMLStreamWriter extends XmlStreamWriterWrapper {

	private static final Logger LOG = LoggerFactory
			.getLogger(PrettyPrintXMLStreamWriter.class);

	private static final String DEFAULT_INDENT_STR = "  ";
	private static final String NEWLINE;

	static {
		String nl = System.getProperty("line.separator");
		NEWLINE = nl == null ? "\n" : nl;
	}

	private final String indent; // the string to indent one level deeper

	private String currentIndent;
	private boolean doIndent = false;
	private boolean hasContent = false; // true if currentIndent has been used
	// since last begin() or end()

	private final Queue<Boolean> stack = new ArrayDeque<>();

	/**
	 * Create new pretty print with default indentation string (2 spaces)
	 *
	 * @param writer the object to pretty print
	 */
	public PrettyPrintXMLStreamWriter(final XMLStreamWriter writer) {
		this(writer, DEFAULT_INDENT_STR);
	}

	/**
	 * Create new pretty print with indentation string.
	 *
	 * @param writer the object to pretty print
	 * @param indent indentation string applied at each level of the depth
	 */
	public PrettyPrintXMLStreamWriter(final XMLStreamWriter writer,
			final String indent) {
		super(writer);
		LOG.trace("PrettyPrintXMLStreamWriter(writer={}, indent={})", writer, indent);
		this.indent = indent;
		this.currentIndent = NEWLINE;
	}

	private void begin() {
		currentIndent = currentIndent + this.indent;
		doIndent = true;
		stack.add(hasContent);
		hasContent = false;
	}

	private void preBegin() throws XMLStreamException {
		indentOnNewLine();
	}

	private void end() throws XMLStreamException {
		currentIndent = currentIndent.substring(0,
				currentIndent.length() - this.indent.length());
		// return tag on its own line if we are closing a child, and if
		// a literal string wasn't just output (would add whitespace)
		if (doIndent && hasContent) {
			indentOnNewLine();
		}
		hasContent = stack.remove();
		doIndent = true;
	}

	@Override
	public void writeCharacters(final String text) throws XMLStreamException {
		super.writeCharacters(text);
		hasContent = true;
		doIndent = false;
	}

	@Override
	public void writeCharacters(final char[] text, final int start, final int len)
			throws XMLStreamException {
		super.writeCharacters(text, start, len);
		hasContent = true;
		doIndent = false;
	}

	@Override
	public void writeComment(final String data) throws XMLStreamException {
		preBegin();
		// the trimmed comment text is padded with a single space on each side
		super.writeComment(" " + data.trim() + " ");
		hasContent = true;
		doIndent = false;
	}

	@Override
	public void writeDTD(final String dtd) throws XMLStreamException {
		super.writeDTD(dtd);
		hasContent = true;
	}

	@Override
	public void writeEndDocument() throws XMLStreamException {
		newline();
		super.writeEndDocument();
	}

	@Override
	public void writeEndElement() throws XMLStreamException {
		end();
		super.writeEndElement();
	}

	@Override
	public void writeStartDocument() throws XMLStreamException {
		super.writeStartDocument();
		newline();
		// signal we have content
		hasContent = true;
	}

	@Override
	public void writeStartDocument(final String version) throws XMLStreamException {
		super.writeStartDocument(version);
		newline();
	}

	@Override
	public void writeStartDocument(final String encoding, final String version)
			throws XMLStreamException {
		super.writeStartDocument(encoding, version);
		newline();
	}

	@Override
	public void writeStartElement(final String localName) throws XMLStreamException {
		hasContent = true;
		preBegin();
		super.writeStartElement(localName);
		begin();
	}

	@Override
	public void writeStartElement(final String namespaceURI, final String localName)
			throws XMLStreamException {
		hasContent = true;
		preBegin();
		super.writeStartElement(namespaceURI, localName);
		begin();
	}

	@Override
	public void writeStartElement(final String prefix, final String localName,
			final String namespaceURI) throws XMLStreamException {
		hasContent = true;
		preBegin();
		super.writeStartElement(prefix, localName, namespaceURI);
		begin();
	}

	private void newline() throws XMLStreamException {
		super.writeCharacters(NEWLINE);
	}

	private void indentOnNewLine() throws XMLStreamException {
		super.writeCharacters(currentIndent);
	}
}
