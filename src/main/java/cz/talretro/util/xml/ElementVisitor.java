/*
 * Callback for element walks: visit returns CONTINUE to go on or BREAK to stop.
 */
package cz.talretro.util.xml;

import org.w3c.dom.Element;

public interface ElementVisitor {

    enum VisitingState {
        CONTINUE, BREAK,
    }
    VisitingState visit(Element e);
}
