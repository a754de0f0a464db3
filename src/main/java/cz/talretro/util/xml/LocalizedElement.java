/*
 * Wraps a DOM element so its tag name is mapped through the dictionary on the way out, and mapped
 * back on tag-name searches. Attribute access goes straight to the wrapped element. Child lists
 * come back as LocalizedNodeList, so elements found through it are wrapped too and share the same
 * dictionary. Equality and hash code follow the wrapped element.
 */
package cz.talretro.util.xml;

import cz.talretro.vo.Dictionary;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

public class LocalizedElement extends LocalizedNode implements Element {

    /**
     * Kept separately as an Element because the superclass field is private and typed as Node;
     * both refer to the same object.
     */
    private Element wrapped;

    public LocalizedElement(Element wrapped, Dictionary dictionary) {
        super(wrapped, dictionary);
        this.wrapped = wrapped;
    }

    @Override
    public String getTagName() {
        final String name = wrapped.getTagName();
        // A non-null getKey result replaces the raw name, and a name with no entry is returned
        // unchanged; the cast assumes a String value and throws ClassCastException otherwise.
        final String nameCz = (String) dictionary.getKey(name);
        return nameCz != null ? nameCz : name;
    }

    @Override
    public String getAttribute(String name) {
        // Attribute names and values are neither translated nor wrapped here or in the other
        // attribute methods, so callers use the names stored in the document.
        return wrapped.getAttribute(name);
    }

    @Override
    public void setAttribute(String name, String value) throws DOMException {
        wrapped.setAttribute(name, value);
    }

    @Override
    public void removeAttribute(String name) throws DOMException {
        wrapped.removeAttribute(name);
    }

    @Override
    public Attr getAttributeNode(String name) {
        return wrapped.getAttributeNode(name);
    }

    @Override
    public Attr setAttributeNode(Attr newAttr) throws DOMException {
        return wrapped.setAttributeNode(newAttr);
    }

    @Override
    public Attr removeAttributeNode(Attr oldAttr) throws DOMException {
        return wrapped.removeAttributeNode(oldAttr);
    }

    @Override
    public NodeList getElementsByTagName(String name) {
        // Maps the requested name the other way, using get where getTagName uses getKey, so a name
        // seen through getTagName can be searched for; a name with no entry is searched as given.
        final String nameEn = (String) dictionary.get(name);
        return new LocalizedNodeList(wrapped.getElementsByTagName(nameEn != null ? nameEn : name), dictionary);
    }

    @Override
    public String getAttributeNS(String namespaceURI, String localName) throws DOMException {
        return wrapped.getAttributeNS(namespaceURI, localName);
    }

    @Override
    public void setAttributeNS(String namespaceURI, String qualifiedName, String value) throws DOMException {
        wrapped.setAttributeNS(namespaceURI, qualifiedName, value);
    }

    @Override
    public void removeAttributeNS(String namespaceURI, String localName) throws DOMException {
        wrapped.removeAttributeNS(namespaceURI, localName);
    }

    @Override
    public Attr getAttributeNodeNS(String namespaceURI, String localName) throws DOMException {
        return wrapped.getAttributeNodeNS(namespaceURI, localName);
    }

    @Override
    public Attr setAttributeNodeNS(Attr newAttr) throws DOMException {
        return wrapped.setAttributeNodeNS(newAttr);
    }

    @Override
    public NodeList getElementsByTagNameNS(String namespaceURI, String localName) throws DOMException {
        // Namespace and local name reach the wrapped element untranslated; only the resulting list
        // is wrapped.
        return new LocalizedNodeList(wrapped.getElementsByTagNameNS(namespaceURI, localName), dictionary);
    }

    @Override
    public boolean hasAttribute(String name) {
        return wrapped.hasAttribute(name);
    }

    @Override
    public boolean hasAttributeNS(String namespaceURI, String localName) throws DOMException {
        return wrapped.hasAttributeNS(namespaceURI, localName);
    }

    @Override
    public TypeInfo getSchemaTypeInfo() {
        return wrapped.getSchemaTypeInfo();
    }

    @Override
    public void setIdAttribute(String name, boolean isId) throws DOMException {
        wrapped.setIdAttribute(name, isId);
    }

    @Override
    public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException {
        wrapped.setIdAttributeNS(namespaceURI, localName, isId);
    }

    @Override
    public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException {
        wrapped.setIdAttributeNode(idAttr, isId);
    }

    @Override
    public boolean equals(Object obj) {
        // Unwraps a LocalizedElement argument, so two wrappers of one element are equal, and so is
        // a wrapper compared with its raw element.
        return wrapped.equals(obj instanceof LocalizedElement ? ((LocalizedElement) obj).wrapped : obj);
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }

}
