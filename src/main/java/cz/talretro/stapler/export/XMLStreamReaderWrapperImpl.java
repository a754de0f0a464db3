package cz.talretro.stapler.export;

import cz.talretro.service.WSBusinessException;

import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/****
 * Implementation of XMLStreamReaderWrapper using
 * {@link javax.xml.stream.XMLStreamReader} and building {@link Document} when
 * required, for arbitrary document structure (not requiring schema reading)
 */
public class XMLStreamReaderWrapperImpl implements XMLStreamReaderWrapper {

	/**
	 * Internal states to keep track of stream pointer
	 */
	static enum State {
		/**
		 * IN_TAG_START means the reader is on a start element returned by findTagStart; DEFAULT
		 * means it has been stepped over.
		 */
		IN_TAG_START, DEFAULT
	}

	private XMLStreamReader reader;
	private State state = State.DEFAULT;
	private int depth = 0;
	private int rowNumber;

	/**
	 * Create XML stream reader and skip to the root tag
	 * 
	 * @param is
	 *            XML stream
	 * @throws WSBusinessException
	 */
	public XMLStreamReaderWrapperImpl(final InputStream is) throws WSBusinessException {
		try {
			reader = getXMLInputFactory().createXMLStreamReader(is);
			// nextTag skips the prolog to the root start tag, leaving state DEFAULT and depth 0,
			// so the first findTagStart returns the root's name.
			reader.nextTag(); // move to the root element
		} catch (XMLStreamException e) {
			throw new WSBusinessException(e);
		}
	}

	/**
	 * Create XML stream reader and skip to the root tag
	 * 
	 * @param in
	 *            XML reader
	 * @throws WSBusinessException
	 */
	public XMLStreamReaderWrapperImpl(final Reader in) throws WSBusinessException {
		try {
			reader = getXMLInputFactory().createXMLStreamReader(in);
			reader.nextTag(); // move to the root element
		} catch (XMLStreamException e) {
			throw new WSBusinessException(e);
		}
	}

	private XMLInputFactory getXMLInputFactory() {
		XMLInputFactory xmlInputFactory = XMLInputFactory.newDefaultFactory();
		// Coalescing delivers adjacent character data as one event, so text read later arrives
		// whole; external entities are not resolved.
		xmlInputFactory.setProperty(XMLInputFactory.IS_COALESCING, true);
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		return xmlInputFactory;
	}

	@Override
	public void finishNode() throws WSBusinessException {
		try {
			// Worked example at a child's start tag with depth 1: finishTagStart makes depth 2, a
			// nested start tag raises it to 3, its end tag lowers it to 2, and the child's end tag
			// lowers it to 1, which meets myDepth, so the reader steps past that end tag and
			// returns.
			int myDepth = depth;
			if (state == State.IN_TAG_START) {
				finishTagStart();
			}
			do {
				debug("finishNode");
				int type = reader.getEventType();
				if (type == XMLEvent.END_ELEMENT) {
					depth--;
					if (myDepth >= depth) {
						if (reader.hasNext()) {
							reader.next();
						}
						return;
					}
				}
				if (type == XMLEvent.START_ELEMENT) {
					depth++;
				}
			} while (reader.next() != 0);
		} catch (XMLStreamException e) {
			throw new WSBusinessException(e);
		}
	}

	@Override
	public void finishTagStart() throws WSBusinessException {
		try {
			// Steps off the start tag, then past any attribute or comment events, and counts the
			// element as entered.
			if (reader.getEventType() == XMLEvent.START_ELEMENT) {
				reader.next();
			}
			if (reader.getEventType() != 0) {
				do {
					debug("finishTagStart");
					int type = reader.getEventType();
					if ((type == XMLEvent.ATTRIBUTE || type == XMLEvent.COMMENT) && reader.next() != 0) {
						continue;
					}
					break;
				} while (true);
			}
			state = State.DEFAULT;
			depth++;
		} catch (XMLStreamException e) {
			throw new WSBusinessException(e);
		}
	}

	private boolean useDebug = false;

	private void debug(String prefix) {
		if (useDebug) {
			if (prefix != null) {
				System.out.print(prefix + " " + depth + " ");
			}
			System.out.print("event: " + reader.getEventType());
			if (reader.hasName()) {
				System.out.print(" [" + reader.getLocalName() + "]");
			}
			if (reader.hasText()) {
				System.out.print(": " + reader.getText());
			}
			System.out.println();
		}
	}

	@Override
	public String findTagStart(String nodename) throws WSBusinessException {
		String tagName;
		// Non-matching elements are entered rather than skipped, and the search ends with null at
		// the first end tag it meets.
		while ((tagName = findTagStart()) != null) {
			if (tagName.equals(nodename)) {
				break;
			}
		}
		return tagName;
	}

	@Override
	public String findTagStart() throws WSBusinessException {
		try {
			if (state == State.IN_TAG_START) {
				finishTagStart();
			}
			while (true) {
				debug("findTagStart");
				switch (reader.getEventType()) {
				case XMLEvent.START_ELEMENT:
					state = State.IN_TAG_START;
					// Root children are counted here: once the root has been entered, depth is 1,
					// so e.g. three row elements found under the root give rowNumber 3.
					if (depth == 1) { // Count number of rows in root node
						rowNumber++;
					}
					return reader.getLocalName();
				case XMLEvent.END_ELEMENT:
				// An end tag is not consumed, so repeated calls keep returning null until
				// finishNode moves the cursor on.
				case XMLEvent.END_DOCUMENT:
					return null;
				default:
					if (reader.next() == 0) {
						return null;
					}
				}
			}
		} catch (XMLStreamException e) {
			throw new WSBusinessException(e);
		}

	}

	@Override
	public String getAttribute(String name) throws WSBusinessException {
		// A null namespace matches the attribute by local name only; this works only while the
		// reader is on a start tag.
		return reader.getAttributeValue(null, name);
	}

	@Override
	public Map<String, String> getAttributes() throws WSBusinessException {
		Map<String, String> atts = new HashMap<>();
		for (int i = 0; i < reader.getAttributeCount(); i++) {
			atts.put(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
		}
		return atts;
	}

	@Override
	public String getNamespaceURI() {
		return reader.getNamespaceURI();
	}

	@Override
	public String getNodeValue() throws WSBusinessException {
		try {
			// getElementText needs the reader on a start tag and leaves it on that element's end
			// tag; state is not changed here.
			return reader.getElementText();
		} catch (XMLStreamException e) {
			throw new WSBusinessException(e);
		}
	}

	@Override
	public String getTagStartName() throws WSBusinessException {
		if (state != State.IN_TAG_START) {
			return findTagStart();
		} else {
			return reader.getLocalName();
		}
	}

	/**
	 * Reuse document object to create new nodes but remove old subtree
	 */
	private Document doc = null;

	@Override
	public Document toDOM() throws WSBusinessException {
		if (state != State.IN_TAG_START) {
			throw new WSBusinessException("Illegal use: must be in tag start state");
		}
		try {
			if (reader.hasNext() && reader.getEventType() != XMLStreamConstants.END_DOCUMENT) {
				// Initialize document
				if (doc == null) {
					DocumentBuilder db;
					try {
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						dbf.setNamespaceAware(true);
						db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					} catch (ParserConfigurationException pce) {
						throw new WSBusinessException(pce);
					}
					doc = db.newDocument();
				} else {
					// Removing the previous root keeps a single root element; a Document returned
					// earlier is the same object and changes too.
					doc.removeChild(doc.getDocumentElement());
				}
				// Worked example for <row><a>x</a></row> found at depth 1: the start of a raises
				// depth to 2 and makes a current, x becomes a text node in a, the end of a lowers
				// depth to 1 and returns to row, and the end of row meets myDepth, so the reader
				// steps past it and the Document is returned.
				int myDepth = depth;
				Element node = doc.createElement(getTagStartName());
				copyAttribsToElement(node);
				// Unlike finishTagStart, depth is not raised for the root, so the root's end tag
				// is the one seen when depth equals myDepth.
				state = State.DEFAULT;
				doc.appendChild(node);
				Node current = node;
				while (reader.hasNext()) {
					int evtType = reader.next();
					Node child = null;
					switch (evtType) {
					case XMLStreamConstants.START_ELEMENT: {
						depth++;
						String ln = reader.getLocalName();
						// Elements and attributes are created from local names, so namespace
						// prefixes and URIs are not copied.
						Element newElem = doc.createElement(ln);
						copyAttribsToElement(newElem);
						current.appendChild(newElem);
						current = newElem;
						break;
					}
					case XMLStreamConstants.END_ELEMENT:
						if (myDepth >= depth) {
							if (reader.hasNext()) {
								reader.next();
							}
							return doc;
						} else {
							depth--;
							current = current.getParentNode();
							if (current == null) {
								current = node;
							}
						}
						break;
					case XMLStreamConstants.CHARACTERS:
						child = doc.createTextNode(reader.getText());
						break;
					case XMLStreamConstants.CDATA:
						child = doc.createCDATASection(reader.getText());
						break;
					case XMLStreamConstants.SPACE:
					case XMLStreamConstants.START_DOCUMENT:
					case XMLStreamConstants.NOTATION_DECLARATION:
					case XMLStreamConstants.COMMENT:
					case XMLStreamConstants.PROCESSING_INSTRUCTION:
					case XMLStreamConstants.DTD:
						break;
					case XMLStreamConstants.ENTITY_REFERENCE:
						child = doc.createEntityReference(reader.getLocalName());
						break;
					case XMLStreamConstants.ENTITY_DECLARATION:
						break;
					case XMLStreamConstants.END_DOCUMENT:
						return doc;
					default:
						throw new WSBusinessException("Unrecognized iterator event type: " + reader.getEventType()
								+ "; should not receive such types " + "(broken stream reader?)");
					}
					if (child != null) {
						current.appendChild(child);
					}
				}
				return doc;
			}
		} catch (XMLStreamException e) {
			throw new WSBusinessException(e);
		}
		// Null when the reader has no further events or is on the end of the document.
		return null;
	}

	private void copyAttribsToElement(Element element) {
		for (int i = 0, len = reader.getAttributeCount(); i < len; ++i) {
			String ln = reader.getAttributeLocalName(i);
			element.setAttribute(ln, reader.getAttributeValue(i));
		}
	}

	@Override
	public int getRowNumber() throws WSBusinessException {
		// Counts only the root children that findTagStart has found so far, not the total in the
		// stream.
		return rowNumber;
	}

	@Override
	public int getDepth() {
		return depth;
	}

	@Override
	public void close() throws WSBusinessException {
		try {
			reader.close();
		} catch (XMLStreamException e) {
			throw new WSBusinessException(e);
		}
	}

	public boolean hasNext() throws WSBusinessException {
		try {
			return reader.hasNext();
		} catch (XMLStreamException e) {
			throw new WSBusinessException(e);
		}
	}

	/**
	 * These pass-throughs move or read the cursor without updating state or depth.
	 */
	public int next() throws WSBusinessException {
		try {
			return reader.next();
		} catch (XMLStreamException e) {
			throw new WSBusinessException(e);
		}
	}

	public String getLocalName() throws WSBusinessException {
		try {
			return reader.getLocalName();
		} catch (IllegalStateException e) {
			throw new WSBusinessException(e);
		}
	}

	public String getText() throws WSBusinessException {
		try {
			return reader.getText();
		} catch (IllegalStateException e) {
			throw new WSBusinessException(e);
		}
	}
}
