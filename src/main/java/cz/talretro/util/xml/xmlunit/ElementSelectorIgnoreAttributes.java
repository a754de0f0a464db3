/*
 * Decides whether two elements may be paired for comparison: they must pass the by-name selector,
 * carry the same number of attributes, and agree on the value of every control attribute whose
 * local name is not ignored. canBeCompared runs the cheap checks first and leaves the
 * per-attribute loop to a static helper that compares values with null-safe equality.
 */
package cz.talretro.util.xml.xmlunit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.xmlunit.diff.ElementSelector;
import org.xmlunit.diff.ElementSelectors;
import org.xmlunit.util.Nodes;

/**
 * This class matches Element nodes by their name and by equal attribute values,
 * except for attributes whose local name is in the ignored list.
 */
public class ElementSelectorIgnoreAttributes implements ElementSelector {

    /**
     * Holds local names only, so an entry ignores that attribute name in every namespace.
     */
    private List<String> ignored = new ArrayList<>();

    public ElementSelectorIgnoreAttributes(String[] ignored) {
        this.ignored.addAll(Arrays.asList(ignored));
    }

    public boolean canBeCompared(Element controlElement, Element testElement) {
        if (!ElementSelectors.byName.canBeCompared(controlElement, testElement)) {
            return false;
        }
        Map<QName, String> cAttrs = Nodes.getAttributes(controlElement);
        Map<QName, String> tAttrs = Nodes.getAttributes(testElement);
        // Only control keys are walked below, so equal sizes stop an extra test attribute from
        // passing unseen; ignored attributes still count toward the size here.
        if (cAttrs.size() != tAttrs.size()) {
            return false;
        }
        return mapsEqualForKeysExceptIgnored(cAttrs, tAttrs, cAttrs.keySet(), ignored);
    }

    private static boolean mapsEqualForKeysExceptIgnored(Map<QName, String> control,
                                                         Map<QName, String> test,
                                                         Iterable<QName> keys,
                                                         List<String> ignored) {
        for (QName q : keys) {
            if (!ignored.contains(q.getLocalPart())
                    && !bothNullOrEqual(control.get(q), test.get(q))) {
                return false;
            }
        }
        return true;
    }

    private static boolean bothNullOrEqual(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

}
