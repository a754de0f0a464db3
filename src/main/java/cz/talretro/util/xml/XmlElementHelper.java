/*
 * Searches and extends the direct children of one DOM element. visitChildElements walks the child
 * nodes in document order, hands only element nodes to an ElementVisitor, and stops when the
 * visitor returns anything other than CONTINUE. The lookup methods are built on it, with anonymous
 * visitors that either collect matches or keep the first one. Tag names are compared exactly with
 * getTagName, so for a LocalizedElement the names given must be the translated ones.
 */
package cz.talretro.util.xml;

import cz.talretro.util.Mutable;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Helper class for XML elements inspection
 */
public class XmlElementHelper {

    private final Element element;

    public XmlElementHelper(Element e) {
        element = e;
    }

    public void visitChildElements(ElementVisitor visitor) {
        NodeList childNodes = element.getChildNodes();
        int childsCount = childNodes.getLength();
        for (int i = 0; i < childsCount; ++i) {
            Node childNode = childNodes.item(i);
            // Text, comment and other non-element children are skipped, and only direct children
            // are visited, not deeper descendants.
            if (childNode.getNodeType() == Element.ELEMENT_NODE) {
                if (visitor.visit((Element) childNode) != ElementVisitor.VisitingState.CONTINUE) {
                    break;
                }
            }
        }
    }

    public Element getFirstChildElementByTagName(final String tagName) {
        // A holder is needed because the anonymous visitor can only capture effectively final
        // locals.
        final Mutable<Element> child = new Mutable<>();
        visitChildElements(new ElementVisitor() {
            @Override
            public VisitingState visit(Element e) {
                if (e.getTagName().equals(tagName)) {
                    child.set(e);
                    return VisitingState.BREAK;
                }
                return VisitingState.CONTINUE;
            }
        });
        return child.get();
    }

    public Optional<String> getFistChildElementContent(String tagName) {
        Element firstChildElementByTagName = getFirstChildElementByTagName(tagName);
        // Empty when no matching child exists or its text content is null or empty;
        // whitespace-only text such as " " is kept.
        return Optional.ofNullable(firstChildElementByTagName).map(Node::getTextContent).filter(StringUtils::isNotEmpty);
    }

    public List<Element> getChildElementsByTagName(final String tagName) {
        // Presized to the number of child nodes, which also counts text nodes and so bounds the
        // element count.
        final List<Element> childs = new ArrayList<>(element.getChildNodes().getLength());

        visitChildElements(new ElementVisitor() {
            @Override
            public VisitingState visit(Element e) {
                if (e.getTagName().equals(tagName)) {
                    childs.add(e);
                }
                return VisitingState.CONTINUE;
            }
        });
        return childs;
    }

    public List<Element> getChildElementsByTagNameWithUnwrapArrays(String tagName) {
        List<Element> childs = getChildElementsByTagName(tagName);
        String jsonArrayItemTagName = tagName + "-item";
        // Unwraps only when exactly one child matches and its first child node is named tagName
        // plus "-item". For tagName "tag", a single tag element holding two tag-item elements
        // yields those two tag-item elements. Whitespace before the first item makes the first
        // child a text node, so no unwrapping happens then.
        if (childs.size() == 1 && childs.get(0).getFirstChild() != null
                && childs.get(0).getFirstChild().getNodeName().equals(jsonArrayItemTagName)) {
            childs = new XmlElementHelper(childs.get(0)).getChildElementsByTagName(jsonArrayItemTagName);
        }
        return childs;
    }

    public List<Element> getChildElements() {
        final List<Element> childs = new ArrayList<>(element.getChildNodes().getLength());

        visitChildElements(new ElementVisitor() {
            @Override
            public VisitingState visit(Element e) {
                childs.add(e);
                return VisitingState.CONTINUE;
            }
        });
        return childs;
    }

    public Element getFirstChildElement() {
        final Mutable<Element> childElement = new Mutable<>();
        visitChildElements(new ElementVisitor() {
            @Override
            public VisitingState visit(Element e) {
                childElement.set(e);
                return VisitingState.BREAK;
            }
        });
        return childElement.get();
    }

    public Element getElement() {
        return element;
    }

    public boolean hasChild(String tagName) {
        return getFirstChildElementByTagName(tagName) != null;
    }

    public void appendChild(String tagName, String textValue) {
        Document doc = getElement().getOwnerDocument();
        // The tag name is used as given, with no dictionary mapping, and the new element and text
        // node are created in the element's owner document.
        Element child = doc.createElement(tagName);
        child.appendChild(doc.createTextNode(textValue));
        getElement().appendChild(child);
    }
}
