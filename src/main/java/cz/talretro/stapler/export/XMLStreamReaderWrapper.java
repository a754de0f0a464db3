package cz.talretro.stapler.export;

import cz.talretro.service.WSBusinessException;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * Simple wrapper for {@link javax.xml.stream.XMLStreamReader} to provide easier API
 */
public interface XMLStreamReaderWrapper extends AutoCloseable {

	/***
	 * Get name of node we're currently in
	 * 
	 * @return name of node
	 * @throws WSBusinessException
	 */
	public abstract String getTagStartName() throws WSBusinessException;

	/***
	 * Find next start element for any element
	 * 
	 * @return tag name or null if end of stream is reached
	 * @throws WSBusinessException
	 */
	public abstract String findTagStart() throws WSBusinessException;

	/**
	 * Finds next start element in stream with given name
	 * 
	 * @param tagName
	 * @return
	 * @throws WSBusinessException
	 */
	public abstract String findTagStart(String tagName) throws WSBusinessException;

	/***
	 * Skip to next event
	 * 
	 * @throws WSBusinessException
	 */
	public abstract void finishTagStart() throws WSBusinessException;

	/**
	 * Skip to the end of node
	 * 
	 * @throws WSBusinessException
	 */
	public abstract void finishNode() throws WSBusinessException;

	/***
	 * Get text inside current node
	 * 
	 * @return node contents
	 * @throws WSBusinessException
	 */
	public abstract String getNodeValue() throws WSBusinessException;

	/**
	 * Get attribute of current node
	 * 
	 * @param name attribute name
	 * @return attribute value
	 * @throws WSBusinessException
	 */
	public abstract String getAttribute(String name) throws WSBusinessException;

	/**
	 * List of attributes for current node
	 * 
	 * @return map of attribute:value pairs
	 * @throws WSBusinessException
	 */
	public abstract Map<String, String> getAttributes() throws WSBusinessException;

	/***
	 * Namespace for current node
	 * 
	 * @return namespace
	 */
	public abstract String getNamespaceURI();

	/***
	 * Skip to node's end and return it as {@link Document}
	 * 
	 * @return current node as {@link Document} root element
	 * @throws WSBusinessException
	 */
	public abstract Document toDOM() throws WSBusinessException;

	/***
	 * Get number of children of root node
	 * 
	 * @return root children count
	 * @throws WSBusinessException
	 */
	public abstract int getRowNumber() throws WSBusinessException;

	/***
	 * Get current element nesting depth
	 * 
	 * @return element count
	 */
	public abstract int getDepth();

	/**
	 * Narrowed to throw only WSBusinessException, so try-with-resources callers don't have to
	 * catch Exception.
	 */
	@Override
	public abstract void close() throws WSBusinessException;

}
