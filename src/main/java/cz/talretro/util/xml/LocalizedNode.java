/*
 * Wraps any DOM node so that node names read through it pass through the dictionary, and every
 * node reached by navigation or child editing comes back wrapped with the same dictionary. Element
 * nodes are wrapped as LocalizedElement and other nodes as LocalizedNode, by getLocalized here and
 * by LocalizedNodeList for child lists. The child-editing methods and the identity and position
 * checks unwrap their node arguments, so the underlying DOM receives its own nodes. Attributes and
 * the owner document are returned raw.
 */
package cz.talretro.util.xml;

import cz.talretro.vo.Dictionary;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

public class LocalizedNode implements Node {

	private final Node wrapped;
	/**
	 * Not final, so setDictionary can swap it; each wrapper this node creates copies the reference
	 * it sees at that moment.
	 */
	protected Dictionary dictionary;
    
    public LocalizedNode(Node wrapped, Dictionary dictionary) {
        this.wrapped = wrapped;
        this.dictionary = dictionary;
    }

    
    public Node unwrap() {
        return wrapped;
    }

    /** The node behind a wrapper; any other node as it is */
    private static Node unwrap(Node node) {
        return node instanceof LocalizedNode ? ((LocalizedNode) node).unwrap() : node;
    }
    
    /**
     * Affects only this wrapper and wrappers created from it afterwards; wrappers and lists it
     * already returned keep the dictionary they were given.
     */
    public void setDictionary(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public String getNodeName() {
        final String name = wrapped.getNodeName();
        // Same mapping as LocalizedElement.getTagName: a non-null getKey result replaces the name,
        // otherwise the raw name is kept.
        final String nameCz = (String) dictionary.getKey(name);
        return nameCz != null ? nameCz : name;
    }

    @Override
    public String getNodeValue() throws DOMException {
        return wrapped.getNodeValue();
    }

    @Override
    public void setNodeValue(String nodeValue) throws DOMException {
        wrapped.setNodeValue(nodeValue);
    }

    @Override
    public short getNodeType() {
        return wrapped.getNodeType();
    }

    /**
     * Wraps a raw node by its type, so element results can be cast to Element and still translate.
     * Null, as for a missing parent or sibling, stays null. Each call makes a new wrapper, so
     * compare results with equals or isSameNode, not ==.
     */
    private Node getLocalized(Node unwrapped) {
        if (unwrapped != null) {
	    	if (unwrapped.getNodeType() == Node.ELEMENT_NODE) {
	    		return new LocalizedElement((Element) unwrapped, dictionary);
	    	} else {
	    		return new LocalizedNode(unwrapped, dictionary);
	    	}
    	}
        return null;
    }


	@Override
	public Node getParentNode() {
		return getLocalized(wrapped.getParentNode());
	}

	@Override
	public NodeList getChildNodes() {
		return new LocalizedNodeList(wrapped.getChildNodes(), dictionary);
	}

	@Override
	public Node getFirstChild() {
		return getLocalized(wrapped.getFirstChild());
	}

	@Override
	public Node getLastChild() {
		return getLocalized(wrapped.getLastChild());
	}

	@Override
	public Node getPreviousSibling() {
		return getLocalized(wrapped.getPreviousSibling());
	}

	@Override
	public Node getNextSibling() {
		return getLocalized(wrapped.getNextSibling());
	}

	@Override
	public NamedNodeMap getAttributes() {
		// Returned unwrapped, so attribute nodes in the map are not translated.
		return wrapped.getAttributes();
	}

	@Override
    public Document getOwnerDocument() {
	    return wrapped.getOwnerDocument();
    }
    

    /**
     * Wrappers given as arguments are unwrapped first; the returned node is wrapped.
     */
    @Override
    public Node insertBefore(Node newChild, Node refChild) throws DOMException {
        // A null refChild stays null after unwrap, and the DOM treats a null reference child as
        // appending at the end.
        return getLocalized(wrapped.insertBefore(unwrap(newChild), unwrap(refChild)));
    }


    @Override
    public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
        // Same unwrap-then-wrap rule as insertBefore; the result is the replaced old child,
        // wrapped.
        return getLocalized(wrapped.replaceChild(unwrap(newChild), unwrap(oldChild)));
    }


    @Override
    public Node removeChild(Node oldChild) throws DOMException {
        return getLocalized(wrapped.removeChild(unwrap(oldChild)));
    }


    @Override
    public Node appendChild(Node newChild) throws DOMException {
        return getLocalized(wrapped.appendChild(unwrap(newChild)));
    }


    @Override
    public boolean hasChildNodes() {
        return wrapped.hasChildNodes();
    }


    @Override
    public Node cloneNode(boolean deep) {
        // The clone is a new raw node from the wrapped DOM, wrapped afresh with the current
        // dictionary.
        return getLocalized(wrapped.cloneNode(deep));
    }


    @Override
    public void normalize() {
        wrapped.normalize();
    }


    @Override
    public boolean isSupported(String feature, String version) {
        return wrapped.isSupported(feature, version);
    }


    @Override
    public String getNamespaceURI() {
        return wrapped.getNamespaceURI();
    }


    @Override
    public String getPrefix() {
        return wrapped.getPrefix();
    }


    @Override
    public void setPrefix(String prefix) throws DOMException {
        wrapped.setPrefix(prefix);
    }


    @Override
    public String getLocalName() {
        return wrapped.getLocalName();
    }


    @Override
    public boolean hasAttributes() {
        return wrapped.hasAttributes();
    }


    @Override
    public String getBaseURI() {
        return wrapped.getBaseURI();
    }


    @Override
    public short compareDocumentPosition(Node other) throws DOMException {
        return wrapped.compareDocumentPosition(unwrap(other));
    }


    @Override
    public String getTextContent() throws DOMException {
        return wrapped.getTextContent();
    }


    @Override
    public void setTextContent(String textContent) throws DOMException {
        wrapped.setTextContent(textContent);
    }


    @Override
    public boolean isSameNode(Node other) {
        // Unwrapping lets a wrapper match its own raw node or another wrapper of it.
        return wrapped.isSameNode(unwrap(other));
    }


    @Override
    public String lookupPrefix(String namespaceURI) {
        return wrapped.lookupPrefix(namespaceURI);
    }


    @Override
    public boolean isDefaultNamespace(String namespaceURI) {
        return wrapped.isDefaultNamespace(namespaceURI);
    }


    @Override
    public String lookupNamespaceURI(String prefix) {
        return wrapped.lookupNamespaceURI(prefix);
    }


    @Override
    public boolean isEqualNode(Node arg) {
        return wrapped.isEqualNode(arg);
    }


    @Override
    public Object getFeature(String feature, String version) {
        return wrapped.getFeature(feature, version);
    }


    @Override
    public Object setUserData(String key, Object data, UserDataHandler handler) {
        return wrapped.setUserData(key, data, handler);
    }


    @Override
    public Object getUserData(String key) {
       return wrapped.getUserData(key);
    }


    @Override
    public boolean equals(Object obj) {
        // Any Node argument is unwrapped, so equality follows the underlying node; hashCode
        // delegates too, so equal wrappers give equal hash codes.
        return this.wrapped.equals(obj instanceof Node ? unwrap((Node) obj) : obj);
    }


    @Override
    public int hashCode() {
       return wrapped.hashCode();
    }
    
}
