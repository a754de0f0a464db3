/*
 * Wraps a DOM node list so each item read from it comes back as a LocalizedElement or
 * LocalizedNode carrying this list's dictionary; length and equality follow the wrapped list.
 */
package cz.talretro.util.xml;

import cz.talretro.vo.Dictionary;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LocalizedNodeList implements NodeList {

    private final NodeList wrapped;
    private final Dictionary dictionary;
    
    public LocalizedNodeList(NodeList wrapped, Dictionary dictionary) {
        this.wrapped = wrapped;
        this.dictionary = dictionary;
    }

    @Override
    public Node item(int index) {
        // A new wrapper is made on every call; an index outside the list yields null from the
        // wrapped list and so null here.
        Node item = wrapped.item(index);
        if (item != null) {
	    	if (item.getNodeType() == Node.ELEMENT_NODE) {
	    		return new LocalizedElement((Element) item, dictionary);
	    	} else {
	    		return new LocalizedNode(item, dictionary);
	    	}
    	}
        return null;
    }

    @Override
    public int getLength() {
        return wrapped.getLength();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LocalizedNodeList) {
            obj = ((LocalizedNodeList) obj).wrapped;
        }
        return wrapped.equals(obj);
    }
    
    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }
}
